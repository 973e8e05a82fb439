package com.example.arcade;

import com.example.MiniGamesArcade;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Hands big wins to the separate mod {@code gamba}, when it is installed. Nothing happens
 * without it, or for a free (infinite materials) play.
 */
public final class GambaCompat {
    public enum Occasion {
        TOP_TIER
    }

    private GambaCompat() {
    }

    public static void bonus(ServerPlayer player, Occasion occasion, boolean free, Component source) {
        if (free || !FabricLoader.getInstance().isModLoaded("gamba")) {
            return;
        }
        MiniGamesArcade.LOGGER.info("Gamba bonus {} for {} from {}", occasion, player.getPlainTextName(), source.getString());
    }
}
