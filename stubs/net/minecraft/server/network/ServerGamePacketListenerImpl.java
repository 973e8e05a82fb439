// Stand-in for Minecraft's ServerGamePacketListenerImpl: the server end of the loopback connection. Not the real class.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Disconnect ignores its reason, removes the player and drops the local client at once, sending no
 * packet.
 */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final MinecraftServer server;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
        Minecraft.getInstance().connect(this);
    }

    public MinecraftServer server() {
        return server;
    }

    public void disconnect(Component reason) {
        server.getPlayerList().remove(player);
        Minecraft.getInstance().disconnect();
    }
}
