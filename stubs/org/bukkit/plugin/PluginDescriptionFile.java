// Stand-in for Bukkit's plugin.yml, read as "key: value" lines.
package org.bukkit.plugin;

import java.util.Properties;

public class PluginDescriptionFile extends Properties {

    public String getVersion() {
        return getProperty("version");
    }
}
