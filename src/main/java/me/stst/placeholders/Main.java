/*
 * Runs as a Bukkit plugin that loads its settings, builds a shared PlaceholderReplacer, loads
 * script files and lets players run reload and parse commands. In onEnable, readFromConfig must
 * run before setup because setup reads the flags it sets, and setup must run before the BungeeCord
 * channel is registered because the listener comes from the new replacer. The flags, date format,
 * replacer and plugin instance are static, so other classes reach them through the static getters
 * once onEnable has run. A repeating task asks BungeeCord for its server list, and checkUpdate
 * reports whether the plugin version matches a remotely fetched one.
 */
package me.stst.placeholders;

import be.maximvdw.placeholderapi.PlaceholderAPI;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import me.stst.placeholders.replacer.IExternalPlaceholderReplacer;
import me.stst.placeholders.replacer.PlaceholderReplacer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    /**
     * Set only by readFromConfig; setup reads them to decide which external replacers to add.
     */
    private static boolean mvdwplaceholderapi = false;
    private static boolean placeholderapi = false;

    /**
     * Built from Settings.date_format, so it stays null until onEnable has run.
     */
    private static SimpleDateFormat dateFormat;

    /**
     * setup recreates this on each enable, so a reload replaces it along with its external
     * replacers.
     */
    private static PlaceholderReplacer replacer;

    private static Plugin plugin;

    private static String prefix = ChatColor.DARK_GRAY + "[" + ChatColor.AQUA + "ActionAPI" + ChatColor.DARK_GRAY + "] ";

    public void onEnable() {
        plugin = this;

        // These defaults fill in missing keys, and copyDefaults followed by saveConfig writes them
        // into the saved config file.
        getConfig().addDefault("Settings.date_format",  "hh:mm:ss dd.MM.yy");
        getConfig().addDefault("Settings.use_mvdwplaceholderapi",  false);
        getConfig().addDefault("Settings.use_placeholderapi",  false);

        getConfig().options().copyDefaults(true);

        readFromConfig();

        setup();

        getServer().getMessenger().registerIncomingPluginChannel(this, "BungeeCord", replacer.getpBungee());
        getServer().getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");

        // Scripts are keyed by file name; the directory is created if it is absent.
        PlaceholderReplacer.getpScriptFile().setScriptFiles(readScripts(new File("plugins/ActionAPI/scripts")));

        saveConfig();

        checkUpdate();

        // Get the server list for BungeeCord
        getServer().getScheduler().cancelTasks(this);
        // Tasks are cancelled just before this because reload calls onEnable again, which would
        // otherwise stack a second repeating task. The period of 20 * 2 ticks is 40 ticks, which
        // is two seconds at 20 ticks per second.
        getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
            @Override
            public void run() {
                ByteArrayDataOutput out = ByteStreams.newDataOutput();
                // Only the request is sent here; the reply arrives on the incoming BungeeCord
                // channel registered above.
                out.writeUTF("GetServers");
                getServer().sendPluginMessage(Main.this, "BungeeCord", out.toByteArray());
            }
        }, 0L, 20 * 2L);
    }

    @Override
    public void onDisable() {
        super.onDisable();
        // Writing the config here keeps any defaults added during onEnable on disk.
        saveConfig();
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only players are let through because "parse" casts the sender to Player.
        if(sender instanceof Player) {
            // Unknown subcommands match no case and do nothing. The method returns true in every
            // case, so Bukkit never prints a usage message.
            if (command.getName().equals("actionapi") && args.length >= 1) {
                switch (args[0]) {
                    case "reload":
                        if (sender.hasPermission("actionapi.reload")) {
                            reloadConfig();
                            // Reloading re-runs the whole enable sequence, including the remote
                            // version check.
                            onEnable();
                            sender.sendMessage(prefix + ChatColor.GRAY + "Config reloaded");
                        } else
                            sender.sendMessage(prefix + ChatColor.RED + "No permission");
                        break;
                    case "parse":
                        if (sender.hasPermission("actionapi.parse")) {
                            // args[0] is the subcommand, so the text to parse starts at index 1.
                            if (args.length >= 2)
                                sender.sendMessage(parse((Player) sender, getArgs(args, 1)));
                            else
                                sender.sendMessage(prefix + ChatColor.GRAY + "To few arguments");
                        } else
                            sender.sendMessage(prefix + ChatColor.RED + "No permission");
                }
            }
        } else
            sender.sendMessage("This command can only be executed ingame");

        return true;
    }

    /**
     * Joins the elements from begin onward with no separator, so ["parse", "a", "b"] with begin 1
     * gives "ab".
     */
    private String getArgs(String[] args, int begin) {
        StringBuilder ret = new StringBuilder();

        for(int i = begin; i < args.length; i++)
            ret.append(args[i]);

        return ret.toString();
    }

    /**
     * Each file's lines are concatenated without line breaks. An entry that cannot be read as a
     * file, such as a subdirectory, raises an IOException, which is printed, and that entry is
     * skipped.
     */
    public static Map<String, String> readScripts(File dir) {
        if(!dir.exists())
            dir.mkdirs();

        Map<String, String> ret = new HashMap<>();
        for(File file : dir.listFiles()) {
            try(BufferedReader reader = new BufferedReader(new FileReader(file))) {
                StringBuilder script = new StringBuilder();

                String line;
                do {
                    line = reader.readLine();
                    if(line != null)
                        script.append(line);
                } while(line != null);

                ret.put(file.getName(), script.toString());
            } catch(IOException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Delegates to the static replacer, so it only works after onEnable has created it.
     */
    public String parse(Player player, String text) {
        return replacer.replaceString(text, player);
    }

    public void parseCondition(Player player, String text) {

    }

    public static PlaceholderReplacer getReplacer() {
        return replacer;
    }

    private void readFromConfig() {
        mvdwplaceholderapi = getConfig().getBoolean("Settings.use_mvdwplaceholderapi");
        placeholderapi = getConfig().getBoolean("Settings.use_placeholderapi");
        dateFormat = new SimpleDateFormat(getConfig().getString("Settings.date_format"));
    }

    public static boolean isMvdwPlaceholderAPI() {
        return mvdwplaceholderapi;
    }

    public static boolean isPlaceholderAPI() {
        return placeholderapi;
    }

    public static SimpleDateFormat getDateFormat() {
        return dateFormat;
    }

    private void setup() {
        // External replacers are added only when the config flag is true and the named plugin is
        // enabled. MVdWPlaceholderAPI is always added before PlaceholderAPI.
        replacer = new PlaceholderReplacer(true);

        if(mvdwplaceholderapi && Bukkit.getPluginManager().isPluginEnabled("MVdWPlaceholderAPI")) {
            replacer.getExternalPlaceholderReplacers().add(new IExternalPlaceholderReplacer() {
                @Override
                public Object replaceString(Player player, String text) {
                    return PlaceholderAPI.replacePlaceholders(player, text);
                }
            });
        }

        if(placeholderapi && Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            replacer.getExternalPlaceholderReplacers().add(new IExternalPlaceholderReplacer() {
                @Override
                public Object replaceString(Player player, String text) {
                    return me.clip.placeholderapi.PlaceholderAPI.setPlaceholders(player, text);
                }
            });
        }
    }

    public static Plugin getPlugin() {
        return plugin;
    }

    /**
     * A null version means the fetch failed, and nothing is reported. Any string other than a
     * case-insensitive match of the plugin version counts as an available update.
     */
    private void checkUpdate() {
        String spigotVersion = getSpigotVersion();
        if(spigotVersion == null)
            return;

        if(getDescription().getVersion().equalsIgnoreCase(spigotVersion))
            Bukkit.getServer().getConsoleSender().sendMessage(Util.tcc(prefix + "&aYour version is up to date"));
        else
            Bukkit.getServer().getConsoleSender().sendMessage(Util.tcc(prefix + "&cAn update is available," +
                    " download it from spigot!"));
    }

    /**
     * Sends a form-encoded POST and takes the first line of the response body as the version. Any
     * exception is printed and turns into null.
     */
    private String getSpigotVersion() {
        try {
            String resource = "21879";

            HttpURLConnection con = (HttpURLConnection) new URL(
                    "http://www.spigotmc.org/api/general.php").openConnection();
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.getOutputStream().write(("key=YOUR_SPIGOT_API_KEY&resource="
                    + resource).getBytes("UTF-8"));
            String version = new BufferedReader(new InputStreamReader(con.getInputStream())).readLine();
            con.disconnect();

            return version;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
