// Stand-in for MVdWPlaceholderAPI: fills {player}.
package be.maximvdw.placeholderapi;

import org.bukkit.entity.Player;

public class PlaceholderAPI {

    public static String replacePlaceholders(Player player, String text) {
        // Only {player} is replaced here; the real API fills every registered placeholder.
        return text.replace("{player}", player.getName());
    }
}
