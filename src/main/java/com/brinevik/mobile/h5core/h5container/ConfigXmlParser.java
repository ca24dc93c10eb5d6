/*
 * Fills a list of plugin entries from the app's plugin XML resource. Each parse clears the list
 * first, so repeated calls don't duplicate entries. getPluginEntries returns that same live list.
 */
package com.brinevik.mobile.h5core.h5container;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.brinevik.mobile.component.logging.Logs;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the plugin list res/xml/h5_plugins.xml:
 * <pre>
 * &lt;plugins&gt;
 *     &lt;plugin name="alertinfo" class="...AlertInfoPlugin" onload="true"/&gt;
 * &lt;/plugins&gt;
 * </pre>
 * name is the action the page calls; onload defaults to true. Each area adds its own lines.
 */
public class ConfigXmlParser {

    public static final String PLUGIN_LIST = "h5_plugins";

    private final List<YTPluginEntry> pluginEntries = new ArrayList<YTPluginEntry>();

    public void parse(Context context) {
        pluginEntries.clear();
        // The resource is resolved by name at runtime, so a missing file yields id 0 and an empty
        // list.
        int id = context.getResources().getIdentifier(PLUGIN_LIST, "xml", context.getPackageName());
        if (id == 0) {
            Logs.d("ConfigXmlParser", "no plugin list res/xml/" + PLUGIN_LIST + ".xml");
            return;
        }
        XmlResourceParser xml = context.getResources().getXml(id);
        try {
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                // Only plugin start tags are read; other elements, including the plugins root, are
                // passed over.
                if (event == XmlPullParser.START_TAG && "plugin".equals(xml.getName())) {
                    String name = xml.getAttributeValue(null, "name");
                    String className = xml.getAttributeValue(null, "class");
                    String onload = xml.getAttributeValue(null, "onload");
                    // An entry lacking name or class is dropped. onload is false only when the
                    // attribute is present and not exactly "true", so both "false" and "TRUE" turn
                    // it off.
                    if (name != null && className != null) {
                        pluginEntries.add(new YTPluginEntry(name, className, onload == null || "true".equals(onload)));
                    }
                }
            }
        } catch (Exception e) {
            // A parse error is logged and keeps the entries read before it; finally closes the
            // parser in every case.
            Logs.e("Exception", e.getMessage(), e);
        } finally {
            xml.close();
        }
    }

    public List<YTPluginEntry> getPluginEntries() {
        return pluginEntries;
    }
}
