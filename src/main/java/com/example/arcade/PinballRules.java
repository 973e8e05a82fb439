package com.example.arcade;

/**
 * The server's check of a submitted pinball score against the time the game took. The bounds
 * follow the table's point values: a jackpot is worth at most 25,000 at the 5x multiplier, and
 * each one needs the ball to ride the vortex first, which takes 750 ms; everything else the
 * table pays comes far slower than {@link #POINTS_PER_SECOND}, plus the one-off awards of
 * {@link #ALLOWANCE} (skill shots and the multiball award).
 */
public final class PinballRules {
    private static final long JACKPOT_MAX = 25_000L * 5;
    private static final long VORTEX_MS = 750L;
    private static final long POINTS_PER_SECOND = 25_000L;
    private static final long ALLOWANCE = 20_000L;

    private PinballRules() {
    }

    public static boolean plausible(int score, int jackpots, long elapsedMs) {
        if (score < 0 || jackpots < 0 || elapsedMs < 0) {
            return false;
        }
        if (jackpots * VORTEX_MS > elapsedMs) {
            return false;
        }
        return score <= ALLOWANCE + POINTS_PER_SECOND * elapsedMs / 1000 + jackpots * JACKPOT_MAX;
    }
}
