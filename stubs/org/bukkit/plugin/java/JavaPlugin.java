// Stand-in for Bukkit's JavaPlugin: its config is plugins/<name>/config.yml.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.*;

public class JavaPlugin extends Plugin {

    public PluginDescriptionFile description;
    private FileConfiguration config;

    public Server getServer() {
        return Bukkit.getServer();
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public FileConfiguration getConfig() {
        if(config == null)
            reloadConfig();
        return config;
    }

    public void reloadConfig() {
        config = new FileConfiguration(new File("plugins/" + description.getProperty("name"), "config.yml"));
    }

    public void saveConfig() {
        // Bukkit saves through getConfig(), which loads the config first; here a config never
        // loaded is null.
        config.save();
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
