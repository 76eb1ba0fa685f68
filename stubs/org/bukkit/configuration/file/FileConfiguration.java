// Stand-in for Bukkit's configuration, kept as flat "path=value" lines.
package org.bukkit.configuration.file;

import java.io.*;
import java.util.Properties;

public class FileConfiguration extends Properties {

    private final File file;
    private boolean copyDefaults;

    public FileConfiguration(File file) {
        super(new Properties());
        this.file = file;
        try(Reader in = new FileReader(file)) {
            load(in);
        } catch(IOException e) {
            // No file yet: the defaults alone.
        }
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, String.valueOf(value));
    }

    // Holds its options too.
    public FileConfiguration options() {
        return this;
    }

    public void copyDefaults(boolean copyDefaults) {
        this.copyDefaults = copyDefaults;
    }

    public String getString(String path) {
        return getProperty(path);
    }

    public boolean getBoolean(String path) {
        return Boolean.parseBoolean(getProperty(path));
    }

    public void save() {
        if(copyDefaults)
            defaults.forEach(this::putIfAbsent);
        try(Writer out = new FileWriter(file)) {
            store(out, null);
        } catch(IOException e) {
            // A failed write is only printed, where Bukkit's save(File) throws an IOException.
            e.printStackTrace();
        }
    }
}
