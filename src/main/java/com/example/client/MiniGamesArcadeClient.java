/*
 * Registers the client receivers for the machines' network payloads. An open payload replaces the
 * current screen with a new pinball, plinko or garden-defense screen for the payload's position.
 * Follow-up payloads are handed on only when a screen of the matching type is open at that moment;
 * otherwise they are dropped. These are the pinball started and result payloads and the plinko
 * result payload.
 */
package com.example.client;

import com.example.network.ArcadeNetworking;
import com.example.network.PinballNetworking;
import com.example.network.PlinkoNetworking;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * The client entrypoint: opens each machine's screen on its open payload and hands the server's
 * answers to the screen that is open.
 */
public class MiniGamesArcadeClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // The pinball screen also gets the best score carried by the open payload.
        ClientPlayNetworking.registerGlobalReceiver(PinballNetworking.OpenPayload.TYPE,
                (payload, context) -> context.client().setScreen(new PinballScreen(payload.pos(), payload.best())));
        ClientPlayNetworking.registerGlobalReceiver(PinballNetworking.StartedPayload.TYPE, (payload, context) -> {
            // The pattern match guards against the player having closed or switched screens before
            // the answer arrives.
            if (context.client().screen instanceof PinballScreen screen) screen.onStarted(payload);
        });
        ClientPlayNetworking.registerGlobalReceiver(PinballNetworking.ResultPayload.TYPE, (payload, context) -> {
            if (context.client().screen instanceof PinballScreen screen) screen.onResult(payload);
        });
        ClientPlayNetworking.registerGlobalReceiver(PlinkoNetworking.OpenPayload.TYPE,
                (payload, context) -> context.client().setScreen(new PlinkoScreen(payload.pos())));
        ClientPlayNetworking.registerGlobalReceiver(PlinkoNetworking.ResultPayload.TYPE, (payload, context) -> {
            if (context.client().screen instanceof PlinkoScreen screen) screen.onResult(payload);
        });
        ClientPlayNetworking.registerGlobalReceiver(ArcadeNetworking.OpenPayload.TYPE, (payload, context) -> {
            // The screen is picked by the payload's game; this switch has a case only for
            // GARDEN_DEFENSE.
            switch (payload.game()) {
                case GARDEN_DEFENSE -> context.client().setScreen(new GardenDefenseScreen(payload.pos()));
            }
        });
    }
}
