var Fw = { stop: function () {} };
