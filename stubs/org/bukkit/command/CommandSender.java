// Stand-in for Bukkit's command sender: what it is sent is printed and kept.
package org.bukkit.command;

import org.bukkit.Bukkit;
import org.bukkit.Server;

public class CommandSender {

    private final String name;

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        message = "[" + name + "] " + message;
        Bukkit.getServer().sent.add(message);
        System.out.println(message);
    }

    public boolean hasPermission(String permission) {
        return Server.listed("ops", name);
    }
}
