package com.brinevik.mobile.h5core.h5container;

/**
 * One plugin of the plugin list (res/xml/h5_plugins.xml): the action name the page calls, the
 * plugin class and whether it is created with the container.
 */
public class YTPluginEntry {

    public final String pluginName;
    public final String pluginClass;
    public final boolean onload;

    public YTPluginEntry(String pluginName, String pluginClass, boolean onload) {
        this.pluginName = pluginName;
        this.pluginClass = pluginClass;
        this.onload = onload;
    }
}
