// Stand-in for the Bukkit server (its own plugin manager, messenger and scheduler), BungeeCord and
// SpigotMC's update API; and the start (see README).
package org.bukkit;

import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.*;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class Server {

    public final List<String> sent = new ArrayList<>();
    private final CommandSender console = new CommandSender("console");
    private final Map<String, Player> players = new HashMap<>();
    private final Map<Runnable, long[]> tasks = new HashMap<>();
    private final List<PluginMessageListener> listeners = new ArrayList<>();
    private final List<List<Object>> outgoing = new ArrayList<>();
    private final HttpServer spigot = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    private final JavaPlugin plugin;
    private long tick;

    public Server() throws Exception {
        Bukkit.server = this;
        spigot.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(System.getProperty("spigot.latest", "").getBytes());
            exchange.close();
        });
        spigot.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + spigot.getAddress().getPort());

        PluginDescriptionFile description = new PluginDescriptionFile();
        description.load(getClass().getResourceAsStream("/plugin.yml"));
        plugin = (JavaPlugin) Class.forName(description.getProperty("main")).getConstructor().newInstance();
        plugin.description = description;
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        Scanner in = new Scanner(System.in);
        while(in.hasNextLine())
            server.run(in.nextLine());
        server.stop();
    }

    public void run(String line) {
        String[] words = line.split(" ");
        // Unlike Bukkit, a player exists once named in a command and never leaves.
        var sender = words[0].equals("console") ? console : players.computeIfAbsent(words[0], Player::new);
        plugin.onCommand(sender, new Command(words[1]), words[1], Arrays.copyOfRange(words, 2, words.length));
        // Time moves only with commands: after each one, due tasks run and the tick count rises by
        // one, unlike Bukkit's clock-driven ticks.
        tasks.forEach((task, time) -> {
            if(tick >= time[0] && (tick - time[0]) % time[1] == 0)
                task.run();
        });
        tick++;
    }

    public void stop() {
        plugin.onDisable();
        spigot.stop(0);
    }

    public static boolean listed(String property, String name) {
        return Arrays.asList(System.getProperty(property, "").split(",")).contains(name);
    }

    public boolean isPluginEnabled(String name) {
        // Bukkit checks its loaded plugins; this reads the comma list in the plugins property.
        return listed("plugins", name);
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public Server getScheduler() {
        return this;
    }

    public void cancelTasks(Plugin plugin) {
        // Bukkit cancels only the given plugin's tasks; this drops every task.
        tasks.clear();
    }

    public void scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        tasks.put(task, new long[] {tick + delay, period});
    }

    public Server getMessenger() {
        return this;
    }

    public void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) {
        listeners.add(listener);
    }

    public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        outgoing.add(List.of(plugin, channel));
    }

    // The one channel is BungeeCord and its one request GetServers, answered through each player online.
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        if(!outgoing.contains(Arrays.asList(source, channel)))
            throw new IllegalArgumentException("Channel not registered");

        var answer = ByteStreams.newDataOutput();
        answer.writeUTF("GetServers");
        answer.writeUTF(System.getProperty("bungee", "").replace(",", ", "));
        for(Player player : players.values())
            for(PluginMessageListener listener : listeners)
                listener.onPluginMessageReceived(channel, player, answer.toByteArray());
    }
}
