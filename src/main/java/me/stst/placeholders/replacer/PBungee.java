/*
 * Keeps the server list from the latest GetServers answer on a plugin channel and puts it in place
 * of %bungee_servers%.
 */
package me.stst.placeholders.replacer;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteStreams;

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class PBungee implements PluginMessageListener {

    private String servers = "";

    @Override
    public void onPluginMessageReceived(String channel, Player player, byte[] message) {
        // BungeeCord answers GetServers with the server names joined by ", ".
        ByteArrayDataInput in = ByteStreams.newDataInput(message);
        // Any other subchannel is ignored, and the reads follow the answer's write order:
        // subchannel name first, then the list.
        if(in.readUTF().equals("GetServers"))
            servers = in.readUTF();
    }

    public String replaceString(String text) {
        return text.replace("%bungee_servers%", servers);
    }
}
