/*
 * Keeps per-game top lists in the overworld's saved data. get() fetches or creates the single
 * instance, submit() updates one list and marks the data dirty so it is written, and top() hands
 * out a copy. The codec saves the map from game name to entry list as it stands.
 */
package com.example.arcade;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * The server-wide top lists, one per game, kept with the overworld's saved data. Each list is
 * best-first and holds one entry per name, its best score, and at most {@link #MAX_ENTRIES}.
 */
public class ArcadeGlobalScoresSavedData extends SavedData {
    public static final int MAX_ENTRIES = 10;

    /**
     * Decoding goes through the private constructor, so loaded lists end up as ArrayLists that
     * submit can change.
     */
    private static final Codec<ArcadeGlobalScoresSavedData> CODEC =
            Codec.unboundedMap(Codec.STRING, ScoreEntry.CODEC.listOf())
                    .xmap(ArcadeGlobalScoresSavedData::new, data -> data.scores);

    /**
     * Saved under the id minigamesarcade_scores; when nothing is stored yet, the no-argument
     * constructor makes an empty instance.
     */
    private static final SavedDataType<ArcadeGlobalScoresSavedData> TYPE = new SavedDataType<>(
            "minigamesarcade_scores", ArcadeGlobalScoresSavedData::new, CODEC, null);

    private final Map<String, List<ScoreEntry>> scores = new HashMap<>();

    public ArcadeGlobalScoresSavedData() {
    }

    private ArcadeGlobalScoresSavedData(Map<String, List<ScoreEntry>> loaded) {
        // Each list is copied because a decoded list may not accept add or remove.
        loaded.forEach((game, entries) -> scores.put(game, new ArrayList<>(entries)));
    }

    public static ArcadeGlobalScoresSavedData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    public List<ScoreEntry> top(String game) {
        // An unknown game gives an empty list, and the copy keeps callers from changing the stored
        // one.
        return List.copyOf(scores.getOrDefault(game, List.of()));
    }

    /** Records the score unless the name already holds a better or equal one. */
    public void submit(String game, String name, int score, Level level) {
        // For example, if Alex holds 5,000, submitting 3,000 returns at once, while submitting
        // 8,000 removes the old entry and adds the new one. The break right after remove stops the
        // for-each before the changed list would throw ConcurrentModificationException.
        List<ScoreEntry> entries = scores.computeIfAbsent(game, g -> new ArrayList<>());
        for (ScoreEntry e : entries) {
            if (e.name().equals(name)) {
                if (e.score() >= score) {
                    return;
                }
                entries.remove(e);
                break;
            }
        }
        entries.add(new ScoreEntry(name, score));
        // Highest first. List.sort is stable and the new entry was added last, so it ranks below
        // equal scores already there. With ten entries whose lowest is 1,000, a new 1,000 lands
        // eleventh and is cut, yet setDirty still runs.
        entries.sort(Comparator.comparingInt(ScoreEntry::score).reversed());
        if (entries.size() > MAX_ENTRIES) {
            entries.subList(MAX_ENTRIES, entries.size()).clear();
        }
        setDirty();
    }
}
