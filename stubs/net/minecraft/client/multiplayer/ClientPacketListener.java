// Stand-in for Minecraft's ClientPacketListener: the client end of the loopback connection. Not the real class.
package net.minecraft.client.multiplayer;

import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class ClientPacketListener {
    private final ServerGamePacketListenerImpl serverSide;

    public ClientPacketListener(ServerGamePacketListenerImpl serverSide) {
        this.serverSide = serverSide;
    }

    /** Stand-in: the server end this connection is looped back to. */
    public ServerGamePacketListenerImpl serverSide() {
        return serverSide;
    }
}
