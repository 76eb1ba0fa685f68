/*
 * Passes text through fixed steps: script files, the BungeeCord server list, %date%, each outside
 * replacer in list order, then optional colour translation. The script step is static and shared
 * by all instances, while each instance owns its PBungee and its outside list, which callers fill
 * through its getter.
 */
package me.stst.placeholders.replacer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.stst.placeholders.Main;
import me.stst.placeholders.Util;

import org.bukkit.entity.Player;

public class PlaceholderReplacer {

    // One for all replacers: Main sets its scripts after building a replacer.
    private static PScriptFile pScriptFile = new PScriptFile();

    private boolean translateColors;
    private PBungee pBungee = new PBungee();
    private List<IExternalPlaceholderReplacer> externalPlaceholderReplacers = new ArrayList<>();

    public PlaceholderReplacer(boolean translateColors) {
        this.translateColors = translateColors;
    }

    public String replaceString(String text, Player player) {
        // Scripts first, so the placeholders inside a script are filled in too.
        text = pScriptFile.replaceString(text);
        text = pBungee.replaceString(text);
        // The format is fetched from Main on every call, so a changed format applies at once.
        text = text.replace("%date%", Main.getDateFormat().format(new Date()));

        for(IExternalPlaceholderReplacer external : externalPlaceholderReplacers)
            text = String.valueOf(external.replaceString(player, text));

        return translateColors ? Util.tcc(text) : text;
    }

    public List<IExternalPlaceholderReplacer> getExternalPlaceholderReplacers() {
        return externalPlaceholderReplacers;
    }

    public PBungee getpBungee() {
        return pBungee;
    }

    public static PScriptFile getpScriptFile() {
        return pScriptFile;
    }
}
