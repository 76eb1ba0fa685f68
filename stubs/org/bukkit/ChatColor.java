// Stand-in for Bukkit's colour codes.
package org.bukkit;

public class ChatColor {

    public static final String AQUA = "\u00a7b", DARK_GRAY = "\u00a78", GRAY = "\u00a77", RED = "\u00a7c";

    public static String translateAlternateColorCodes(char code, String text) {
        // Unlike Bukkit, this keeps the letter's case.
        return text.replaceAll("\\Q" + code + "\\E(?=[0-9a-fk-orA-FK-OR])", "\u00a7");
    }
}
