/*
 * A hook for outside placeholder plugins to fill a player's text; PlaceholderReplacer turns the
 * returned Object into text.
 */
package me.stst.placeholders.replacer;

import org.bukkit.entity.Player;

public interface IExternalPlaceholderReplacer {

    Object replaceString(Player player, String text);
}
