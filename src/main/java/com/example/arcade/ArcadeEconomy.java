package com.example.arcade;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * What the machines cost and pay: a gold nugget is the coin, paper is the ticket.
 */
public final class ArcadeEconomy {
    /** A pinball score of at least {@code minScore} pays {@code tickets}. */
    public record Tier(int minScore, int tickets) {
    }

    /** Ascending by minScore; the last entry is the top tier. */
    public static final List<Tier> PINBALL_TIERS = List.of(
            new Tier(5_000, 1),
            new Tier(15_000, 3),
            new Tier(40_000, 8),
            new Tier(100_000, 15),
            new Tier(250_000, 30));

    /** The ball counts a plinko drop may have; the payload's list codec holds at most 16. */
    public static final int[] PLINKO_DROPS = {1, 5, 10};

    /** Tickets per ball for each of PlinkoSim's slots, symmetric, with the jackpot at both edges. */
    public static final int[] PLINKO_MULTIPLIERS = {100, 15, 5, 2, 1, 0, 1, 2, 5, 15, 100};

    private ArcadeEconomy() {
    }

    public static Item playItem() {
        return Items.GOLD_NUGGET;
    }

    public static Item prizeItem() {
        return Items.PAPER;
    }

    /** The tickets of the highest tier the score reaches, or 0 below the first tier. */
    public static int pinballTickets(int score) {
        int tickets = 0;
        for (Tier tier : PINBALL_TIERS) {
            if (score >= tier.minScore()) {
                tickets = tier.tickets();
            }
        }
        return tickets;
    }

    /** The slot's multiplier, doubled for a golden ball. */
    public static int plinkoTickets(int slot, boolean golden) {
        int tickets = PLINKO_MULTIPLIERS[slot];
        return golden ? tickets * 2 : tickets;
    }
}
