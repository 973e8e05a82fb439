package com.example.arcade;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/** One line of a game's top list: a player's name and best score. */
public record ScoreEntry(String name, int score) {
    public static final Codec<ScoreEntry> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("name").forGetter(ScoreEntry::name),
            Codec.INT.fieldOf("score").forGetter(ScoreEntry::score)
    ).apply(i, ScoreEntry::new));
}
