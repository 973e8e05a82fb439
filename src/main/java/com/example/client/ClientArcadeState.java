package com.example.client;

import com.example.arcade.ArcadeEconomy;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/** What the client knows of the local player's means to play. */
public final class ClientArcadeState {
    private ClientArcadeState() {
    }

    /** Players with infinite materials play without paying. */
    public static boolean freePlay() {
        LocalPlayer player = Minecraft.getInstance().player;
        return player != null && player.hasInfiniteMaterials();
    }

    /** The coins (play items) in the local player's inventory. */
    public static int wallet() {
        LocalPlayer player = Minecraft.getInstance().player;
        return player == null ? 0 : player.getInventory().countItem(ArcadeEconomy.playItem());
    }
}
