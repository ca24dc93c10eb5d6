var App = { name: "mbank-h5", version: "2" };
