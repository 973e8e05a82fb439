/*
 * Defines six custom player statistics, registers them and records them from game events: a
 * pinball start, a pinball finish and a plinko drop. register() must run before any award, since
 * it puts each id in the custom stat registry and creates its stat with the default formatter.
 * Tokens spent rise by one per paid pinball game and by the ball count per paid plinko drop; a
 * free play skips only that counter.
 */
package com.example.arcade;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.StatFormatter;
import net.minecraft.stats.Stats;

/** The players' arcade statistics, named in the lang file as {@code stat.minigamesarcade.<name>}. */
public final class ArcadeProgress {
    public static final Identifier TOKENS_SPENT = stat("tokens_spent");
    public static final Identifier PINBALL_GAMES = stat("pinball_games");
    public static final Identifier PINBALL_POINTS = stat("pinball_points");
    public static final Identifier JACKPOTS = stat("jackpots");
    public static final Identifier PLINKO_BALLS = stat("plinko_balls");
    public static final Identifier TICKETS_WON = stat("tickets_won");

    private ArcadeProgress() {
    }

    private static Identifier stat(String name) {
        // For example, stat("tokens_spent") gives minigamesarcade:tokens_spent.
        return Identifier.fromNamespaceAndPath("minigamesarcade", name);
    }

    public static void register() {
        for (Identifier id : List.of(TOKENS_SPENT, PINBALL_GAMES, PINBALL_POINTS, JACKPOTS, PLINKO_BALLS, TICKETS_WON)) {
            Registry.register(BuiltInRegistries.CUSTOM_STAT, id, id);
            // Asking Stats.CUSTOM for the id creates the stat, with the default plain-number
            // formatter.
            Stats.CUSTOM.get(id, StatFormatter.DEFAULT);
        }
    }

    public static void onPinballStarted(ServerPlayer player, boolean free) {
        player.awardStat(PINBALL_GAMES, 1);
        if (!free) {
            player.awardStat(TOKENS_SPENT, 1);
        }
    }

    public static void onPinballFinished(ServerPlayer player, int score, int jackpots, int tickets) {
        // The raw score is added, so this stat is a running total of points over all games.
        player.awardStat(PINBALL_POINTS, score);
        player.awardStat(JACKPOTS, jackpots);
        player.awardStat(TICKETS_WON, tickets);
    }

    public static void onPlinkoDropped(ServerPlayer player, int balls, boolean free, int tickets, boolean jackpot) {
        player.awardStat(PLINKO_BALLS, balls);
        if (!free) {
            player.awardStat(TOKENS_SPENT, balls);
        }
        // Tickets count even for a free drop, and a drop adds at most one jackpot however many
        // balls hit one.
        player.awardStat(TICKETS_WON, tickets);
        if (jackpot) {
            player.awardStat(JACKPOTS, 1);
        }
    }
}
