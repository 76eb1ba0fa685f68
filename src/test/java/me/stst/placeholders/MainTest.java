/*
 * Drives the plugin through the Server stub: each command is a "<sender> <command> <args>" line,
 * and replies are read from the messages the stub records. Each test's new Server enables the
 * plugin, so files written before it are read at enable and files written later only on reload.
 */
package me.stst.placeholders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.time.Year;
import java.util.List;

import org.bukkit.Server;
import org.junit.Before;
import org.junit.Test;

public class MainTest {

    private Server server;

    @Before
    public void setUp() throws Exception {
        System.setProperty("ops", "Steve");
        System.setProperty("bungee", "lobby,game");
        System.setProperty("spigot.latest", "1.0");
        System.setProperty("plugins", "PlaceholderAPI");
        new File("plugins/ActionAPI/config.yml").delete();
        new File("plugins/ActionAPI/scripts").mkdirs();
        // A two-line script; the expected text later shows its lines joined with nothing between
        // them.
        write("scripts/hi", "Hi %date%\n!");
    }

    private void write(String name, String text) throws Exception {
        Files.writeString(new File("plugins/ActionAPI", name).toPath(), text);
    }

    private String run(String line) {
        server.run(line);
        // The newest message sent to any sender, not only to the one who ran the command.
        return server.sent.get(server.sent.size() - 1);
    }

    private String parse(String text) {
        return run("Steve actionapi parse " + text);
    }

    @Test
    public void enableWritesDefaultsAndDisableSavesConfig() throws Exception {
        server = new Server();
        File config = new File("plugins/ActionAPI/config.yml");
        // Deleting succeeds only if enabling wrote the file, so stop must write it again.
        assertTrue(config.delete());
        server.stop();
        // Properties puts a backslash before each colon when storing, hence the expected lines.
        assertTrue(Files.readAllLines(config.toPath()).containsAll(List.of("Settings.date_format=hh\\:mm\\:ss dd.MM.yy",
                "Settings.use_mvdwplaceholderapi=false", "Settings.use_placeholderapi=false")));
    }

    @Test
    public void parseFillsScriptServersEvery40TicksDateAndColours() throws Exception {
        write("config.yml", "Settings.date_format=yyyy");
        server = new Server();
        // Steve comes online with this tick-0 command, so the refresh that runs after it gets
        // lobby, game.
        parse("x");
        System.setProperty("bungee", "hub");
        for(int tick = 1; tick < 40; tick++)
            parse("x");
        // At tick 40 the command runs before that tick's refresh, so the old list shows; the words
        // join without spaces and &a becomes a colour code.
        assertEquals("[Steve] \u00a7aHi " + Year.now() + "!lobby, game", parse("&a%script_hi% %bungee_servers%"));
        assertEquals("[Steve] hub", parse("%bungee_servers%"));
    }

    @Test
    public void externalPlaceholdersNeedTheirFlagAndPlugin() throws Exception {
        write("config.yml", "Settings.use_placeholderapi=true\nSettings.use_mvdwplaceholderapi=true");
        server = new Server();
        // Both flags are on, but only PlaceholderAPI is enabled, so {player} stays.
        assertEquals("[Steve] Steve{player}", parse("%player_name%{player}"));
        write("config.yml", "Settings.use_mvdwplaceholderapi=true");
        System.setProperty("plugins", "MVdWPlaceholderAPI,PlaceholderAPI");
        run("Steve actionapi reload");
        // After the reload only the MVdW flag is on, so now %player_name% stays.
        assertEquals("[Steve] %player_name%Steve", parse("%player_name%{player}"));
    }

    @Test
    public void reloadRereadsConfigAndScripts() throws Exception {
        server = new Server();
        write("config.yml", "Settings.date_format=yyyy");
        write("scripts/hi", "Bye");
        assertTrue(run("Steve actionapi reload").endsWith("Config reloaded"));
        assertEquals("[Steve] Bye" + Year.now(), parse("%script_hi%%date%"));
    }

    @Test
    public void updateCheckComparesTheSpigotVersion() throws Exception {
        server = new Server();
        System.setProperty("spigot.latest", "2.0");
        run("Steve actionapi reload");
        // The first message comes from the check at enable, when the answer was 1.0, and the
        // second from the reload's check after it changed to 2.0.
        assertTrue(server.sent.get(0).endsWith("Your version is up to date"));
        assertTrue(server.sent.get(1).contains("An update is available"));
    }

    @Test
    public void commandsRefuseConsoleUnpermittedAndEmptyParse() throws Exception {
        server = new Server();
        assertEquals("[console] This command can only be executed ingame", run("console actionapi parse x"));
        assertTrue(run("Alex actionapi reload").endsWith("No permission"));
        assertTrue(run("Alex actionapi parse x").endsWith("No permission"));
        assertTrue(run("Steve actionapi parse").endsWith("To few arguments"));
    }
}
