// Stand-in for Minecraft's ServerPlayer: a player on the server, its connection, statistics and chat. Not the real class.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.world.entity.player.Player;

/**
 * System messages are only kept in a list here, not sent to the client as Minecraft sends them.
 * Awarding a stat updates no scoreboard objectives.
 */
public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    private final MinecraftServer server;
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private final List<Component> systemMessages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerStatsCounter getStats() {
        return stats;
    }

    @Override
    public void awardStat(Stat<?> stat, int amount) {
        stats.increment(this, stat, amount);
    }

    public void sendSystemMessage(Component message) {
        systemMessages.add(message);
    }

    /** Stand-in: the system messages this player was sent, oldest first. */
    public List<Component> systemMessages() {
        return systemMessages;
    }
}
