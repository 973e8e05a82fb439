/*
 * Registers the mod's content when the loader calls its main entrypoint: blocks, entities, network
 * payloads for the cabinet, pinball and plinko, and statistics, in that order.
 */
package com.example;

import com.example.arcade.ArcadeProgress;
import com.example.entity.ModEntities;
import com.example.network.ArcadeNetworking;
import com.example.network.PinballNetworking;
import com.example.network.PlinkoNetworking;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's main entrypoint: registers the blocks, entities, payloads and statistics.
 */
public class MiniGamesArcade implements ModInitializer {
    /**
     * The same string that ArcadeProgress and the example spell out as the namespace of their
     * identifiers.
     */
    public static final String MOD_ID = "minigamesarcade";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        ModBlocks.register();
        ModEntities.register();
        ArcadeNetworking.register();
        PinballNetworking.register();
        PlinkoNetworking.register();
        ArcadeProgress.register();
    }
}
