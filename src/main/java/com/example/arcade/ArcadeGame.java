/*
 * Lists the cabinet games, each with a translation key and a network codec.
 */
package com.example.arcade;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** The games an arcade cabinet can run. */
public enum ArcadeGame {
    GARDEN_DEFENSE("garden_defense");

    /**
     * Each game is sent as its ordinal in a VarInt, so reordering the constants changes what a
     * number means. A number outside the range throws ArrayIndexOutOfBoundsException when decoded.
     */
    public static final StreamCodec<ByteBuf, ArcadeGame> STREAM_CODEC =
            ByteBufCodecs.VAR_INT.map(i -> values()[i], ArcadeGame::ordinal);

    private final String id;

    ArcadeGame(String id) {
        this.id = id;
    }

    public Component title() {
        // For GARDEN_DEFENSE the key is minigamesarcade.game.garden_defense.
        return Component.translatable("minigamesarcade.game." + id);
    }
}
