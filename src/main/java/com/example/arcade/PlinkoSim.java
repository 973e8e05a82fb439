package com.example.arcade;

import java.util.Random;

/**
 * The plinko board, shared by the server, which resolves each ball, and the client, which
 * replays it. A ball dropped at x (8..152 on a 160-wide board) bounces left or right on each of
 * {@link #ROWS} rows of pegs, half a peg pitch at a time. The pegs lean it toward the middle: the
 * further out it is, the likelier it bounces back in. Every bounce is drawn from
 * {@code new Random(seed)}, so a seed always gives the same fall.
 */
public final class PlinkoSim {
    public static final float WIDTH = 160f;
    public static final int ROWS = 12;
    public static final int SLOTS = 11;
    public static final float PITCH = WIDTH / SLOTS;
    public static final float BALL_R = 4f;
    /** How hard the pegs lean a ball back toward the middle: 0 is a fair coin on every row. */
    private static final float LEAN = 0.7f;

    private PlinkoSim() {
    }

    /** The ball's x at the top and after each row: ROWS + 1 values. */
    public static float[] path(double x, long seed) {
        Random random = new Random(seed);
        float[] xs = new float[ROWS + 1];
        float bx = (float) x;
        xs[0] = bx;
        for (int row = 1; row <= ROWS; row++) {
            boolean right = random.nextDouble() < 0.5 + LEAN * (WIDTH / 2 - bx) / WIDTH;
            bx = Math.max(BALL_R, Math.min(WIDTH - BALL_R, bx + (right ? PITCH : -PITCH) / 2));
            xs[row] = bx;
        }
        return xs;
    }

    public static int slotOf(float x) {
        return Math.max(0, Math.min(SLOTS - 1, (int) (x / PITCH)));
    }

    /** The slot the ball dropped at x with this seed lands in. */
    public static int resolve(double x, long seed) {
        float[] xs = path(x, seed);
        return slotOf(xs[ROWS]);
    }
}
