/*
 * Turns &-codes in text into Minecraft colour codes through Bukkit's ChatColor.
 */
package me.stst.placeholders;

import org.bukkit.ChatColor;

public class Util {

    public static String tcc(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
