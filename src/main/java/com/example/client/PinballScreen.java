/*
 * Runs a pinball round in a client screen tied to one arcade block position. The physics runs
 * locally in PinballTable, and the server is consulted only to start a game and to take the score.
 * requestStart sends a start request and waits in STARTING. onStarted then either shows the
 * refusal or installs a fresh table and token and enters PLAY. Each rendered frame calls update,
 * which advances the table in fixed steps, turns its queued events into sounds, particles, banners
 * and dot-matrix messages, and submits once the table reports game over. onResult then records the
 * server's verdict for display.
 */
package com.example.client;

import com.example.arcade.ArcadeEconomy;
import com.example.network.PinballNetworking;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import org.lwjgl.glfw.GLFW;

public class PinballScreen extends Screen {
    /**
     * Width of each side panel in screen pixels. drawLeftPanel and drawRightPanel each skip
     * drawing when their panel would not fit beside the table.
     */
    private static final int SIDE_W = 104;
    // DMD strip mounted above the play field
    private static final int DMD_H = 30;
    /**
     * How long a message set through dmd() holds the strip before the live score display returns,
     * measured from dmdMs.
     */
    private static final long DMD_EVENT_MS = 1900;
    // DMD animation flavours
    private static final int DMD_FLASH = 0, DMD_ZOOM = 1, DMD_WIPE = 2, DMD_SCROLL = 3;
    /**
     * ARGB colour with full alpha; most DMD messages use it unless an event picks its own tint.
     */
    private static final int DMD_AMBER = 0xFFFF9A2E;

    /**
     * Normal flow is IDLE, then STARTING once a request is sent, then PLAY, SUBMITTING and DONE.
     * Both IDLE and DONE accept a new start. STARTING drops back to IDLE on a refused start or
     * after four seconds without a reply.
     */
    private enum Phase { IDLE, STARTING, PLAY, SUBMITTING, DONE }

    private final BlockPos pos;
    /**
     * High score known when the screen opened. resultBest starts from it and is replaced by the
     * server's value after each result, and the DMD high-score page shows the larger of the two.
     */
    private final int best;

    private Phase phase = Phase.IDLE;
    /**
     * Replaced by a fresh instance on every accepted start. This initial instance lets the panels
     * and table draw before any game has begun.
     */
    private PinballTable table = new PinballTable();
    /**
     * Token from the accepted start, echoed back in the submit payload. Zero means no unsubmitted
     * round is outstanding, which removed() checks before submitting.
     */
    private long token;
    private long startRequestMs;
    /**
     * -1 marks "no previous frame", so the first PLAY frame after a start simulates zero time.
     * Otherwise the wait for the server reply would be simulated as elapsed play time.
     */
    private long lastNanos = -1;
    /**
     * Simulated time not yet consumed, in seconds; after each update it holds less than one
     * PinballTable.STEP.
     */
    private float acc;

    // play-field mapping
    private int tx, ty;
    /**
     * Table-to-screen factor, set in init and applied as a pose scale when drawing the table. tx
     * and ty above hold the table's top-left corner in screen pixels.
     */
    private float scale = 0.6f;

    // effects
    private record Floater(float x, float y, String text, int color, long born, float scale) {}
    /**
     * Particle with a velocity in table units per second, a birth time from ArcadeFrame.now() and
     * a lifetime in milliseconds. drawTable removes it once its age exceeds that lifetime.
     */
    private record Spark(float x, float y, float vx, float vy, int color, long born, long life) {}
    private final List<Floater> floaters = new ArrayList<>();
    private final List<Spark> sparks = new ArrayList<>();
    private String banner = "";
    private int bannerColor = 0xFFFFD54F;
    /**
     * Time the current banner was set. The overlay shows big banners for 1800 ms from it, and the
     * cabinet lights all glow for the first 600 ms.
     */
    private long bannerMs;
    /**
     * Only big banners reach drawOverlay; plain ones still update banner and bannerColor but are
     * not drawn by the code here.
     */
    private boolean bannerBig;
    /**
     * Screen shake state: start time, duration and peak amplitude. The offset decays linearly to
     * zero over shakeLen, which starts at 1 so the divisions in shake() and extractRenderState
     * never see zero.
     */
    private long shakeMs;
    private long shakeLen = 1;
    private float shakeAmp;

    // dot-matrix display
    private String dmdText = "", dmdSub = "";
    /**
     * One of the DMD_ animation constants; drawDmdEvent treats any value it does not list,
     * including DMD_SCROLL, as the sliding scroll.
     */
    private int dmdAnim;
    private int dmdColor = DMD_AMBER;
    private long dmdMs;
    /**
     * Last score drawn on the DMD and when it changed; the score flashes a lighter colour for 120
     * ms after every change.
     */
    private long dmdLastScore = -1, dmdScoreMs;

    // combos / feel
    private int combo;
    /**
     * Time of the last scoring event. combo, declared just above, counts consecutive scoring
     * events each within 1500 ms of the one before.
     */
    private long comboMs;
    /**
     * Count of rapid bumper hits, used to raise the pling pitch; see the BUMPER case.
     */
    private int bumperChain;
    private long lastBumperMs;
    /**
     * Each flipper's angle as drawn last frame, index 0 left and 1 right. drawFlipper compares
     * against it to draw motion ghosts.
     */
    private final float[] flipPrev = {PinballTable.FLIP_REST, PinballTable.FLIP_REST};
    /**
     * Recent positions per ball, newest first, keyed by object identity rather than equals.
     * Entries for balls that left the table are pruned after each draw.
     */
    private final Map<PinballTable.Ball, ArrayDeque<float[]>> trails = new IdentityHashMap<>();
    private String message = "";
    /**
     * Chooses the warning colour over the rainbow colour when the start panel shows message.
     */
    private boolean messageBad;
    private long resultScore;
    /**
     * -1 until a result arrives; onStarted resets it for each new round.
     */
    private int resultTickets = -1;
    private int resultBest;
    private boolean resultAccepted;

    /**
     * Held state of the three keys bound to each flipper (slot 0 A or D, 1 the arrow key, 2 the
     * shift key). A flipper stays raised while any of its three keys is still down.
     */
    private final boolean[] leftKeys = new boolean[3];
    private final boolean[] rightKeys = new boolean[3];

    /**
     * The screen title is the pinball machine block's translated name; best also seeds resultBest
     * so the panel has a best score before any result.
     */
    public PinballScreen(BlockPos pos, int best) {
        super(Component.translatable("block.minigamesarcade.pinball_machine"));
        this.pos = pos;
        this.best = best;
        this.resultBest = best;
    }

    /**
     * Computes the table's scale and position from the screen size. It runs before the first frame
     * and again whenever the screen is resized.
     */
    @Override
    protected void init() {
        // Scale the table to fit the screen height below the DMD.
        float fit = (height - 20f - DMD_H) / PinballTable.H;
        // Clamped to 0.35..1, so short windows still get a usable table and tall ones never
        // enlarge it beyond its native size.
        scale = Math.max(0.35f, Math.min(1f, fit));
        // Table width in screen pixels, used only to centre it horizontally here; the render
        // methods recompute the same value each frame.
        int tw = Math.round(PinballTable.W * scale);
        tx = width / 2 - tw / 2;
        // Centres the table together with the DMD strip above it, but never above 44. At 44 the
        // cabinet top, drawn at ty - DMD_H - 14, lands exactly at screen row 0.
        ty = Math.max(44, (height - Math.round(PinballTable.H * scale) + DMD_H + 8) / 2);
    }

    /**
     * Plays a non-positional UI sound, so volume does not depend on where the player stands.
     */
    private void play(SoundEvent sound, float pitch, float volume) {
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(sound, pitch, volume));
    }

    /**
     * A client-side check only: free play, or a local wallet copy of at least one coin. The
     * server's reply in onStarted has the final say.
     */
    private boolean canPlay() {
        return ClientArcadeState.freePlay() || ClientArcadeState.wallet() >= 1;
    }

    /**
     * Ignored unless idle or finished, so repeated Space or Enter presses cannot send a second
     * request while one is pending or a round is running.
     */
    private void requestStart() {
        if (phase != Phase.IDLE && phase != Phase.DONE) return;
        if (!canPlay()) {
            message = Component.translatable("minigamesarcade.coin.need", 1).getString();
            messageBad = true;
            play(SoundEvents.NOTE_BLOCK_BASS.value(), 0.6f, 0.8f);
            return;
        }
        phase = Phase.STARTING;
        // update compares against this to give up after 4000 ms without a reply.
        startRequestMs = ArcadeFrame.now();
        message = "";
        play(SoundEvents.EXPERIENCE_ORB_PICKUP, 1.6f, 0.5f);
        ClientPlayNetworking.send(new PinballNetworking.StartPayload(pos));
    }

    /**
     * Drops replies for another machine and replies arriving when no start is pending. This
     * includes a late reply after the four-second timeout has already returned the screen to IDLE.
     */
    public void onStarted(PinballNetworking.StartedPayload payload) {
        if (!payload.pos().equals(pos) || phase != Phase.STARTING) return;
        if (!payload.ok()) {
            phase = Phase.IDLE;
            // START_NO_FUNDS shows the not-enough-coins text; any other failure status shows the
            // invalid text.
            message = Component.translatable(payload.status() == PinballNetworking.START_NO_FUNDS
                    ? "minigamesarcade.coin.need" : "minigamesarcade.coin.invalid",
                    1).getString();
            messageBad = true;
            play(SoundEvents.NOTE_BLOCK_BASS.value(), 0.6f, 0.8f);
            return;
        }
        // Everything from here on resets per-round state so nothing from a previous game, such as
        // old particles, trails or combo count, leaks into the new one.
        token = payload.token();
        table = new PinballTable();
        phase = Phase.PLAY;
        // Forces the first PLAY frame to use dt = 0; see lastNanos.
        lastNanos = -1;
        floaters.clear();
        sparks.clear();
        trails.clear();
        combo = 0;
        resultTickets = -1;
        showBanner(Component.translatable("minigamesarcade.pinball.ball", 1).getString(), 0xFF3EF0FF);
        dmd(Component.translatable("minigamesarcade.pinball.ball", 1).getString(), "", DMD_WIPE, DMD_AMBER);
        // Four quick rising notes as a start jingle, all queued in the same frame.
        for (float n : new float[]{1.0f, 1.26f, 1.5f, 2.0f}) {
            play(SoundEvents.NOTE_BLOCK_BIT.value(), n, 0.35f);
        }
    }

    /**
     * Runs only from PLAY, and the phase change makes it run at most once per round even though
     * update and removed both call it.
     */
    private void submit() {
        if (phase != Phase.PLAY) return;
        phase = Phase.SUBMITTING;
        resultScore = table.score;
        // The payload takes an int, so scores above Integer.MAX_VALUE are clamped. resultScore
        // keeps the full long value for display.
        int sc = (int) Math.min(Integer.MAX_VALUE, table.score);
        ClientPlayNetworking.send(new PinballNetworking.SubmitPayload(pos, token, sc, table.jackpots));
        // Clears the token so removed() sees no outstanding round after this submission.
        token = 0;
    }

    /**
     * Checks only the position, not the phase, so any result for this machine moves the screen to
     * DONE and overwrites the shown outcome.
     */
    public void onResult(PinballNetworking.ResultPayload payload) {
        if (!payload.pos().equals(pos)) return;
        phase = Phase.DONE;
        resultAccepted = payload.accepted();
        resultTickets = payload.tickets();
        resultBest = payload.best();
        // A rejected submission shows the rejection text and leaves the ticket fanfare unplayed;
        // resultTickets and resultBest still take whatever the payload carried.
        if (!resultAccepted) {
            message = Component.translatable("minigamesarcade.pinball.rejected").getString();
            messageBad = true;
        } else {
            message = Component.translatable("minigamesarcade.pinball.result", resultScore,
                    resultTickets).getString();
            messageBad = false;
            // The fanfare plays only when the accepted result awarded at least one ticket.
            if (resultTickets > 0) {
                for (float n : new float[]{1.0f, 1.26f, 1.5f, 2.0f, 2.0f}) {
                    play(SoundEvents.NOTE_BLOCK_PLING.value(), n, 0.4f);
                }
            }
        }
    }

    /**
     * Closing the screen mid-round submits the score reached so far rather than dropping the
     * round. The token check skips this when no round is outstanding.
     */
    @Override
    public void removed() {
        if (phase == Phase.PLAY && token != 0) submit();
        super.removed();
    }

    /**
     * Maps a key code to its slot in leftKeys, or -1 when the key is not a left-flipper key;
     * rightIndex mirrors it for rightKeys.
     */
    private static int leftIndex(int key) {
        return switch (key) {
            case GLFW.GLFW_KEY_LEFT -> 1;
            case GLFW.GLFW_KEY_LEFT_SHIFT -> 2;
            case GLFW.GLFW_KEY_A -> 0;
            default -> -1;
        };
    }

    private static int rightIndex(int key) {
        return switch (key) {
            case GLFW.GLFW_KEY_RIGHT -> 1;
            case GLFW.GLFW_KEY_RIGHT_SHIFT -> 2;
            case GLFW.GLFW_KEY_D -> 0;
            default -> -1;
        };
    }

    /**
     * True while any of a side's three keys is held, which decides whether that flipper drops on
     * release.
     */
    private static boolean any(boolean[] keys) {
        return keys[0] || keys[1] || keys[2];
    }

    /**
     * Escape always closes the screen. During PLAY every other key is consumed, handled or not, so
     * it never reaches the base screen handling. Outside PLAY only Space and the two Enter keys
     * are taken, to request a start.
     */
    @Override
    public boolean keyPressed(KeyEvent event) {
        int key = event.key();
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            onClose();
            return true;
        }
        int li = leftIndex(key);
        int ri = rightIndex(key);
        if (phase == Phase.PLAY) {
            if (li >= 0) {
                leftKeys[li] = true;
                // The first argument picks the left flipper and the second raises it; the matching
                // slot is marked held so keyReleased knows which keys still keep it up.
                table.setFlipper(true, true);
                return true;
            }
            if (ri >= 0) {
                rightKeys[ri] = true;
                table.setFlipper(false, true);
                return true;
            }
            if (key == GLFW.GLFW_KEY_SPACE) {
                table.setPlunger(true);
                return true;
            }
            if (key == GLFW.GLFW_KEY_W || key == GLFW.GLFW_KEY_UP) {
                table.nudge();
                return true;
            }
            // Swallows unbound keys during play.
            return true;
        }
        if (key == GLFW.GLFW_KEY_SPACE || key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
            requestStart();
            return true;
        }
        return super.keyPressed(event);
    }

    /**
     * Handled in every phase, so a key held across the end of a round still clears its slot.
     * Releasing one of two held keys on a side leaves the flipper up: holding A and Left, then
     * releasing A, keeps any(leftKeys) true.
     */
    @Override
    public boolean keyReleased(KeyEvent event) {
        int key = event.key();
        int li = leftIndex(key);
        int ri = rightIndex(key);
        if (li >= 0) {
            leftKeys[li] = false;
            table.setFlipper(true, any(leftKeys));
            return true;
        }
        if (ri >= 0) {
            rightKeys[ri] = false;
            table.setFlipper(false, any(rightKeys));
            return true;
        }
        // Ends the plunger hold started by Space in keyPressed.
        if (key == GLFW.GLFW_KEY_SPACE) {
            table.setPlunger(false);
            return true;
        }
        return super.keyReleased(event);
    }

    /**
     * Called once per rendered frame from extractRenderState, so simulation only advances while
     * the screen is drawn.
     */
    private void update(long now) {
        long nanos = System.nanoTime();
        // A start request unanswered for more than 4000 ms is abandoned, returning to IDLE with a
        // no-response message. A reply arriving afterwards is ignored by onStarted.
        if (phase == Phase.STARTING && now - startRequestMs > 4000) {
            phase = Phase.IDLE;
            message = Component.translatable("minigamesarcade.coin.no_response").getString();
            messageBad = true;
        }
        if (phase == Phase.PLAY) {
            // The first frame after a start uses dt = 0. Later frames use wall-clock time capped
            // at 0.05 s, so a long stall advances the ball by at most 50 ms instead of jumping.
            float dt = lastNanos < 0 ? 0 : Math.min(0.05f, (nanos - lastNanos) / 1_000_000_000f);
            acc += dt;
            // fixed physics steps
            int steps = (int) (acc / PinballTable.STEP);
            // Only whole steps of PinballTable.STEP (1/720 s) are simulated, and the remainder stays
            // in acc for the next frame. A 20 ms frame runs 14 steps and carries 0.4 of a step; at
            // the 0.05 s cap it is about 36 steps.
            if (steps > 0) {
                // Consumes only the whole steps actually simulated; the fractional leftover stays
                // in acc.
                acc -= steps * PinballTable.STEP;
                table.advance(steps * PinballTable.STEP);
            }
            // Runs after advance so every event raised during this frame's steps gets its sound
            // and effects in the same frame.
            handleEvents(now);
            // The table's game-over flag triggers submission here; the phase change inside submit
            // stops later frames from repeating it.
            if (table.gameOver) submit();
        }
        // Updated in every phase; onStarted resets it to -1 anyway, so the idle gap before a round
        // is never simulated.
        lastNanos = nanos;
    }

    private void showBanner(String text, int color) {
        showBanner(text, color, false);
    }

    /**
     * Restarts the banner clock; a new banner replaces the current one outright rather than
     * queueing behind it.
     */
    private void showBanner(String text, int color, boolean big) {
        bannerBig = big;
        banner = text;
        bannerColor = color;
        bannerMs = ArcadeFrame.now();
    }

    /**
     * At most 24 floaters are kept; when full, the oldest is dropped first.
     */
    private void floater(float x, float y, String text, int color, float scale) {
        floaters.add(new Floater(x, y, text, color, ArcadeFrame.now(), scale));
        if (floaters.size() > 24) floaters.remove(0);
    }

    /**
     * Emits n particles in uniformly random directions, each at 0.4 to 1.2 times the given speed
     * and living 350 to 649 ms. The list is trimmed from the oldest end to 220 entries.
     */
    private void sparks(float x, float y, int n, int color, float speed) {
        long now = ArcadeFrame.now();
        for (int i = 0; i < n; i++) {
            double a = Math.random() * Math.PI * 2;
            float sp = speed * (0.4f + (float) Math.random() * 0.8f);
            sparks.add(new Spark(x, y, (float) Math.cos(a) * sp, (float) Math.sin(a) * sp,
                    color, now, 350 + (long) (Math.random() * 300)));
        }
        while (sparks.size() > 220) sparks.remove(0);
    }

    /**
     * A new shake replaces the current one only if its amplitude is at least what the current one
     * still has. A 6-strength, 650 ms jackpot shake has 3 left at 325 ms, so a 1.2 bumper shake is
     * ignored while a 4-strength multiball shake takes over.
     */
    private void shake(long now, long ms, float amp) {
        if (now - shakeMs < shakeLen) {
            float left = shakeAmp * (1 - (float) (now - shakeMs) / shakeLen);
            if (amp < left) return;  // don't override a stronger shake
        }
        shakeMs = now;
        // Kept at least 1 ms so the decay divisions never divide by zero.
        shakeLen = Math.max(1, ms);
        shakeAmp = amp;
    }

    /**
     * Restarting dmdMs means each call replaces the strip message and replays its animation from
     * the start.
     */
    private void dmd(String text, String sub, int anim, int color) {
        dmdText = text;
        dmdSub = sub;
        dmdAnim = anim;
        dmdColor = color;
        dmdMs = ArcadeFrame.now();
    }

    /**
     * Advances the combo for a scoring hit at table position x, y and announces milestone counts.
     */
    private void scored(long now, float x, float y) {
        // Hits within 1500 ms of each other extend the combo; a longer gap restarts it at 1.
        combo = now - comboMs < 1500 ? combo + 1 : 1;
        comboMs = now;
        int c = combo;
        // Milestones are 3, 5, 8 and 12, then every fourth count from 16 (16, 20, 24, ...).
        if (c == 3 || c == 5 || c == 8 || c == 12 || (c >= 16 && c % 4 == 0)) {
            String s = Component.translatable("minigamesarcade.pinball.combo", c).getString();
            floater(x, y - 22, s, ArcadeFrame.rainbow(now, 0), 1.1f);
            dmd(s, "", DMD_SCROLL, DMD_AMBER);
            // Pitch rises 0.06 per combo step: 0.9 + 5 * 0.06 = 1.2 at combo 5, reaching the 2.0
            // cap from combo 19 on.
            play(SoundEvents.NOTE_BLOCK_CHIME.value(), Math.min(2f, 0.9f + c * 0.06f), 0.5f);
        }
    }

    /**
     * Reacts to every event the table queued since the last call, then empties the queue. Event
     * coordinates are in table units, which is the space sparks and floaters are drawn in.
     */
    private void handleEvents(long now) {
        for (PinballTable.Event e : table.events) {
            switch (e.type()) {
                case BUMPER -> {
                    // Bumper hits under 700 ms apart raise the chain, capped at 14; a slower hit
                    // resets it to 0.
                    bumperChain = now - lastBumperMs < 700 ? Math.min(bumperChain + 1, 14) : 0;
                    lastBumperMs = now;
                    play(SoundEvents.NOTE_BLOCK_SNARE.value(), 1.3f + (float) Math.random() * 0.2f, 0.35f);
                    // The pling climbs 0.06 per chain step; at the chain cap of 14, 1.2 + 0.84 =
                    // 2.04 is clamped to 2.0.
                    play(SoundEvents.NOTE_BLOCK_PLING.value(), Math.min(2f, 1.2f + bumperChain * 0.06f), 0.25f);
                    sparks(e.x(), e.y(), 10, 0xFF7CFF5A, 90);
                    sparks(e.x(), e.y(), 4, 0xFFFFFFFF, 130);
                    floater(e.x(), e.y() - 14, "+" + e.value(), 0xFF7CFF5A, 0.8f);
                    shake(now, 90, 1.2f);
                    scored(now, e.x(), e.y());
                }
                case SLING -> {
                    play(SoundEvents.NOTE_BLOCK_HAT.value(), 1.2f, 0.4f);
                    play(SoundEvents.NOTE_BLOCK_SNARE.value(), 1.9f, 0.15f);
                    sparks(e.x(), e.y(), 6, 0xFFFF4F9A, 80);
                }
                case FLIP -> {
                    play(SoundEvents.PISTON_EXTEND, 1.9f, 0.12f);
                    play(SoundEvents.NOTE_BLOCK_BASEDRUM.value(), 1.4f, 0.12f);
                }
                case LANE -> {
                    // Pitch rises with the event's x beyond 70: x = 70 or less gives 1.2, and x =
                    // 136 gives 1.2 + (66 / 28) * 0.25, about 1.79.
                    play(SoundEvents.NOTE_BLOCK_BIT.value(),
                            1.2f + Math.max(0f, (e.x() - 70f) / 28f) * 0.25f, 0.4f);
                    sparks(e.x(), e.y(), 8, 0xFFFF5252, 60);
                    floater(e.x(), e.y() + 14, "+" + e.value(), 0xFFFF5252, 0.8f);
                    scored(now, e.x(), e.y());
                }
                case LANES_DONE -> {
                    play(SoundEvents.GENERIC_EXPLODE.value(), 1.4f, 0.3f);
                    showBanner(Component.translatable("minigamesarcade.pinball.tnt",
                            table.multiplier).getString(), 0xFFFF5252);
                    dmd("TNT!", Component.translatable("minigamesarcade.pinball.mult",
                            table.multiplier).getString(), DMD_FLASH, 0xFFFF5A3A);
                    // Fixed burst point in table units, near the TNT lane lamps drawn around y =
                    // 56..66.
                    sparks(110, 44, 40, 0xFFFF7043, 160);
                    shake(now, 300, 3f);
                }
                case DROP -> {
                    play(SoundEvents.STONE_BREAK, 1.2f, 0.5f);
                    // Pitch follows the event's height: y = 190 plays 1.0 and y = 234 plays 1.5.
                    play(SoundEvents.NOTE_BLOCK_XYLOPHONE.value(),
                            1f + (e.y() - 190f) / 44f * 0.5f, 0.35f);
                    sparks(e.x(), e.y(), 12, 0xFF4DD0E1, 70);
                    floater(e.x() + 16, e.y(), "+" + e.value(), 0xFF4DD0E1, 0.8f);
                    scored(now, e.x() + 16, e.y());
                }
                case BANK -> {
                    play(SoundEvents.PLAYER_LEVELUP, 1.6f, 0.4f);
                    showBanner(Component.translatable("minigamesarcade.pinball.diamonds").getString(),
                            0xFF4DD0E1);
                    dmd(Component.translatable("minigamesarcade.pinball.diamonds").getString(),
                            "+3000", DMD_SCROLL, 0xFF7FF3FF);
                    // Fixed burst point beside the drop-target bank on the left wall.
                    sparks(16, 215, 30, 0xFF80DEEA, 120);
                }
                case PORTAL_IN -> {
                    play(SoundEvents.ENDERMAN_TELEPORT, 0.7f, 0.35f);
                    sparks(e.x(), e.y(), 18, 0xFFB04DFF, 80);
                    floater(e.x() + 14, e.y(), Component.translatable("minigamesarcade.pinball.portal").getString(),
                            0xFFB04DFF, 0.7f);
                    dmd(Component.translatable("minigamesarcade.pinball.portal").getString(),
                            Component.translatable("minigamesarcade.pinball.portals",
                                    table.portals).getString(), DMD_SCROLL, 0xFFD58CFF);
                    scored(now, e.x(), e.y());
                }
                case PORTAL_OUT -> {
                    play(SoundEvents.ENDERMAN_TELEPORT, 1.3f, 0.25f);
                    sparks(e.x(), e.y(), 10, 0xFFD58CFF, 60);
                }
                case MULTIBALL -> {
                    showBanner(Component.translatable("minigamesarcade.pinball.multiball").getString(),
                            0xFFFF3EC8, true);
                    dmd(Component.translatable("minigamesarcade.pinball.multiball").getString(),
                            Component.translatable("minigamesarcade.pinball.dmd_shoot").getString(),
                            DMD_FLASH, DMD_AMBER);
                    for (float n : new float[]{1.0f, 1.26f, 1.5f, 1.68f, 2.0f}) {
                        play(SoundEvents.NOTE_BLOCK_CHIME.value(), n, 0.4f);
                    }
                    shake(now, 350, 4f);
                }
                case JACKPOT -> {
                    showBanner(Component.translatable("minigamesarcade.pinball.jackpot",
                            e.value()).getString(), 0xFFFFD54F, true);
                    // Formats with digit grouping from the default locale, so 250000 becomes
                    // 250,000 under an English locale.
                    dmd("JACKPOT", String.format("%,d", e.value()), DMD_ZOOM, 0xFFFFD54F);
                    play(SoundEvents.ENDER_DRAGON_GROWL, 1.2f, 0.35f);
                    play(SoundEvents.PLAYER_LEVELUP, 1.0f, 0.5f);
                    sparks(e.x(), e.y(), 70, 0xFFFFD54F, 190);
                    sparks(e.x(), e.y(), 30, 0xFFB04DFF, 140);
                    shake(now, 650, 6f);
                }
                case DRAGON -> {
                    play(SoundEvents.NOTE_BLOCK_BASS.value(), 1.6f, 0.4f);
                    sparks(e.x(), e.y(), 8, 0xFFB04DFF, 70);
                    floater(e.x(), e.y() - 12, "+" + e.value(), 0xFFB04DFF, 0.8f);
                    scored(now, e.x(), e.y());
                }
                case DRAIN -> {
                    play(SoundEvents.NOTE_BLOCK_BASS.value(), 0.6f, 0.6f);
                    play(SoundEvents.LAVA_POP, 0.8f, 0.6f);
                    // A drain breaks the combo, so the next scoring hit starts again at 1.
                    combo = 0;
                }
                case SAVED -> {
                    showBanner(Component.translatable("minigamesarcade.pinball.saved").getString(),
                            0xFF39FF6A);
                    dmd(Component.translatable("minigamesarcade.pinball.saved").getString(),
                            "", DMD_WIPE, 0xFF9CFF7A);
                    play(SoundEvents.NOTE_BLOCK_CHIME.value(), 1.5f, 0.4f);
                }
                case TILT_WARN -> {
                    showBanner(Component.translatable("minigamesarcade.pinball.danger").getString(),
                            0xFFFFB74D);
                    dmd(Component.translatable("minigamesarcade.pinball.danger").getString(),
                            "", DMD_FLASH, DMD_AMBER);
                    play(SoundEvents.NOTE_BLOCK_DIDGERIDOO.value(), 1.2f, 0.5f);
                }
                case TILT -> {
                    showBanner(Component.translatable("minigamesarcade.pinball.tilt").getString(),
                            0xFFFF5252, true);
                    dmd(Component.translatable("minigamesarcade.pinball.tilt").getString(),
                            "", DMD_FLASH, 0xFFFF4A2A);
                    play(SoundEvents.ANVIL_LAND, 0.6f, 0.4f);
                    shake(now, 500, 5f);
                }
                case BALL_END -> {
                    showBanner(Component.translatable("minigamesarcade.pinball.bonus",
                            e.value()).getString(), 0xFFFFD54F);
                    dmd("BONUS", String.format("%,d", e.value()), DMD_SCROLL, DMD_AMBER);
                    for (float n : new float[]{1.5f, 1.26f, 1.0f}) {
                        play(SoundEvents.NOTE_BLOCK_BIT.value(), n, 0.35f);
                    }
                }
                case NEW_BALL -> {
                    String s = Component.translatable("minigamesarcade.pinball.ball", e.value()).getString();
                    showBanner(s, 0xFF3EF0FF);
                    dmd(s, "", DMD_WIPE, DMD_AMBER);
                }
                case GAME_OVER -> {
                    showBanner(Component.translatable("minigamesarcade.pinball.game_over").getString(),
                            0xFFFF5252, true);
                    dmd(Component.translatable("minigamesarcade.pinball.game_over").getString(),
                            String.format("%,d", table.score), DMD_FLASH, DMD_AMBER);
                }
                // Pitch scales with the event value: a value of 100 plays at 1.2 + 0.5 = 1.7.
                case PLUNGE -> play(SoundEvents.PISTON_CONTRACT, 1.2f + e.value() / 200f, 0.35f);
                case SKILL -> {
                    showBanner(Component.translatable("minigamesarcade.pinball.skill",
                            e.value()).getString(), 0xFF39FF6A, true);
                    dmd(Component.translatable("minigamesarcade.pinball.skill").getString(),
                            "+" + String.format("%,d", e.value()), DMD_WIPE, 0xFF9CFF7A);
                    play(SoundEvents.NOTE_BLOCK_BELL.value(), 2f, 0.5f);
                    play(SoundEvents.NOTE_BLOCK_BELL.value(), 1.5f, 0.4f);
                    sparks(e.x(), e.y(), 30, 0xFF39FF6A, 140);
                    shake(now, 250, 2.5f);
                }
                case HIT -> {
                    // Positive values show a score floater; zero or negative values only play a
                    // soft thud.
                    if (e.value() > 0) {
                        floater(e.x(), e.y(), "+" + e.value(), 0xFFB04DFF, 0.9f);
                    } else {
                        play(SoundEvents.NOTE_BLOCK_BASEDRUM.value(), 1.6f, 0.15f);
                    }
                }
                case NUDGE -> {
                    play(SoundEvents.WOOD_HIT, 0.6f, 0.4f);
                    shake(now, 140, 2f);
                }
                // Event types without a case here are ignored but still cleared below.
                default -> {
                }
            }
        }
        // Clearing after the loop ensures each event is handled exactly once.
        table.events.clear();
    }

    /**
     * The per-frame hook. It first runs update, then paints back to front: background, the shaken
     * cabinet and DMD, the clipped and scaled table, the side panels and finally the overlay.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        long now = ArcadeFrame.now();
        update(now);

        int tw = Math.round(PinballTable.W * scale);
        int th = Math.round(PinballTable.H * scale);

        g.fillGradient(0, 0, width, height, 0xD0050310, 0xE0100420);

        // Shake offsets use sine and cosine at different periods so the wobble wanders instead of
        // moving along a line. The vertical part is 0.7 of the horizontal, and both fade linearly
        // to zero over shakeLen.
        float sx = 0, sy = 0;
        if (now - shakeMs < shakeLen) {
            float k = 1f - (float) (now - shakeMs) / shakeLen;
            sx = (float) Math.sin(now / 15.0) * shakeAmp * k;
            sy = (float) Math.cos(now / 21.0) * shakeAmp * 0.7f * k;
        }

        // cabinet and DMD shake by whole pixels; the play field shakes smoothly below
        g.pose().pushMatrix();
        // The cabinet and DMD move by rounded pixel offsets, while the table below uses the
        // fractional ones.
        g.pose().translate(Math.round(sx), Math.round(sy));
        drawCabinet(g, tw, th, now);
        drawDmd(g, tx - 6, ty - DMD_H - 9, tw + 12, DMD_H, now);
        g.pose().popMatrix();

        // Clips the table to its scaled rectangle, so sparks, floaters and balls that stray
        // outside are cut at the edge.
        g.enableScissor(tx, ty, tx + tw, ty + th);
        g.pose().pushMatrix();
        // The table origin moves to tx, ty plus the shake, then scales, so drawTable works purely
        // in table units.
        g.pose().translate(tx + sx, ty + sy);
        g.pose().scale(scale, scale);
        drawTable(g, now);
        g.pose().popMatrix();
        g.disableScissor();

        // Placed 12 pixels left of the table; the panel hides itself when this puts it too close
        // to the screen edge.
        drawLeftPanel(g, tx - 12 - SIDE_W, ty, now);
        drawRightPanel(g, tx + tw + 12, ty, now);
        drawOverlay(g, tw, th, now);

        // Called last so any widgets of the base screen draw over the pinball scene.
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    /**
     * Draws the cabinet body around the DMD and the table, using the same offsets from tx and ty
     * that drawDmd uses so the two line up.
     */
    private void drawCabinet(GuiGraphicsExtractor g, int tw, int th, long now) {
        int x0 = tx - 9;
        int x1 = tx + tw + 9;
        int y0 = ty - DMD_H - 14;
        int y1 = ty + th + 5;
        // outer glow
        g.fill(x0 - 2, y0 - 2, x1 + 2, y1 + 2, ArcadeFrame.withAlpha(0x7CFF5A, 40 + (int) (24 * Math.sin(now / 500.0))));
        // Cabinet body; the glow fill before it has alpha swinging between 16 and 64 on a 500 ms
        // sine.
        g.fill(x0, y0, x1, y1, 0xFF1A0B2A);
        // side rails
        g.fillGradient(x0, ty - 4, x0 + 6, y1, 0xFFE0E6EA, 0xFF546E7A);
        g.fillGradient(x1 - 6, ty - 4, x1, y1, 0xFFE0E6EA, 0xFF546E7A);
        g.fill(x0 + 2, ty - 4, x0 + 3, y1, 0x80FFFFFF);
        g.fill(x1 - 4, ty - 4, x1 - 3, y1, 0x80FFFFFF);
        // chase lights
        int n = 0;
        // One light every 10 pixels down each rail. n numbers the lights, so the lit pattern
        // shifts one light every 100 ms.
        for (int y = ty + 2; y < y1 - 4; y += 10, n++) {
            // One light in six is lit at a time. All are lit for the first 600 ms after a big
            // banner.
            boolean lit = (n + now / 100) % 6 == 0 || (now - bannerMs < 600 && bannerBig);
            int c = lit ? (n % 2 == 0 ? 0xFF7CFF5A : 0xFFFF3EC8) : 0xFF2A3A30;
            g.fill(x0 + 2, y, x0 + 4, y + 3, c);
            g.fill(x1 - 4, y, x1 - 2, y + 3, c);
        }
        // marquee border
        g.outline(x0, y0, x1 - x0, y1 - y0, ArcadeFrame.lerpColor(0xFFFF3EC8, 0xFF7CFF5A,
                (float) (0.5 + 0.5 * Math.sin(now / 400.0))));
    }

    /** One string scaled about its horizontal center. */
    private void dmdString(GuiGraphicsExtractor g, String s, float cx, float y, float scale, int color) {
        // Text is drawn at minus half its width after the scale, so it stays centred on cx at any
        // scale.
        g.pose().pushMatrix();
        g.pose().translate(cx, y);
        g.pose().scale(scale, scale);
        g.text(font, s, -font.width(s) / 2, 0, color, false);
        g.pose().popMatrix();
    }

    /** Scale a string down (only down) until it fits the strip at the given unit scale. */
    private float fit(String s, int w, float max) {
        // The Math.max guard keeps an empty string from dividing by zero. For w = 140 and a
        // 100-pixel string with max 2.0, the scale is min(2.0, 132 / 100) = 1.32.
        return Math.min(max, (w - 8f) / Math.max(1, font.width(s)));
    }

    /**
     * Paints the dot-matrix strip in layers: bezel, dim dot grid, clipped content, then a mesh and
     * glare on top. The content is an event message, the live score, or the idle marquee,
     * depending on phase and message age.
     */
    private void drawDmd(GuiGraphicsExtractor g, int x, int y, int w, int h, long now) {
        g.fill(x - 3, y - 3, x + w + 3, y + h + 3, 0xFF3A3F4A);
        g.fill(x - 2, y - 2, x + w + 2, y + h + 2, 0xFF050505);
        g.fill(x, y, x + w, y + h, 0xFF140904);
        // Lights every other pixel in both directions dimly so unlit LEDs show through.
        for (int yy = y; yy < y + h; yy += 2) {
            for (int xx = x; xx < x + w; xx += 2) g.fill(xx, yy, xx + 1, yy + 1, 0xFF2C1508);
        }
        // Keeps sliding and zooming text inside the strip.
        g.enableScissor(x, y, x + w, y + h);
        float cx = x + w / 2f;
        long age = now - dmdMs;
        boolean playing = phase == Phase.PLAY || phase == Phase.SUBMITTING;
        // During play or while submitting, a message younger than DMD_EVENT_MS takes the strip;
        // once it ages out, the ball number, multiplier and score return.
        if (playing && !dmdText.isEmpty() && age < DMD_EVENT_MS) {
            drawDmdEvent(g, x, y, w, h, cx, age, now);
        } else if (playing) {
            PinballTable t = table;
            // player info: ball up top-left, playfield multiplier top-right
            String left = Component.translatable("minigamesarcade.pinball.ball", t.ball).getString();
            String right = t.multiplier + "X";
            g.pose().pushMatrix();
            g.pose().translate(x + 3, y + 2);
            g.pose().scale(0.7f, 0.7f);
            g.text(font, left, 0, 0, 0xFFB86A1E, false);
            // Computed in the 0.7-scaled space, so the usable width is divided by 0.7 before
            // subtracting the text width to right-align it.
            g.text(font, right, (int) ((w - 6) / 0.7f) - font.width(right), 0, 0xFFB86A1E, false);
            g.pose().popMatrix();
            // While multiball is active, its label blinks between two ambers every 200 ms at the
            // top centre.
            if (t.multiball()) {
                dmdString(g, "MULTIBALL", cx, y + 2, 0.7f,
                        (now / 200) % 2 == 0 ? DMD_AMBER : 0xFFB86A1E);
            }
            // the big score, flashing while it climbs
            if (t.score != dmdLastScore) {
                // Recording the change time here is what lets col below flash for 120 ms after
                // each score change.
                dmdLastScore = t.score;
                dmdScoreMs = now;
            }
            String s = String.format("%,d", t.score);
            float sc = fit(s, w, 2.0f);
            int col = now - dmdScoreMs < 120 ? 0xFFFFE0B0 : DMD_AMBER;
            // Text lines are 9 units tall at scale 1, so this puts the score's bottom edge one
            // pixel above the strip's bottom at any fitted scale.
            dmdString(g, s, cx, y + h - 9 * sc - 1, sc, col);
        } else {
            // idle marquee: title -> insert coin -> high score, looping
            int page = (int) ((now / 2600) % 3);
            // Pages rotate every 2600 ms through three states. Each new page slides in over its
            // first 350 ms with offset (1 - in)^2 * w: at 175 ms, in = 0.5 and the text sits a
            // quarter of the width to the right.
            float in = Math.min(1f, (now % 2600) / 350f);
            float off = (1f - in) * (1f - in) * w;  // ease the new page in from the right
            String top;
            String sub;
            // After a scored round, pages 0 and 1 both show game over with the final score; page 2
            // still shows the high score.
            if (phase == Phase.DONE && resultScore > 0 && page != 2) {
                top = Component.translatable("minigamesarcade.pinball.game_over").getString();
                sub = String.format("%,d", resultScore);
            } else if (page == 0) {
                top = "CREEPER";
                sub = "PINBALL";
            } else if (page == 1) {
                top = Component.translatable(ClientArcadeState.freePlay()
                        ? "minigamesarcade.pinball.dmd_free" : "minigamesarcade.pinball.dmd_insert").getString();
                sub = Component.translatable("minigamesarcade.pinball.per_token",
                        PinballTable.BALLS).getString();
            } else {
                top = Component.translatable("minigamesarcade.pinball.dmd_high").getString();
                // Whichever is higher, the opening best or the latest server-reported best.
                sub = String.format("%,d", Math.max(best, resultBest));
            }
            dmdString(g, top, cx + off, y + 2, fit(top, w, 1.4f), DMD_AMBER);
            dmdString(g, sub, cx + off, y + 16, fit(sub, w, 1.2f), 0xFFD8862A);
        }
        g.disableScissor();
        // single dark-dot mesh over everything, faking LED pixels in both directions
        for (int xx = x + 1; xx < x + w; xx += 2) g.fill(xx, y, xx + 1, y + h, 0xB0140904);
        for (int yy = y + 1; yy < y + h; yy += 2) g.fill(x, yy, x + w, yy + 1, 0xB0140904);
        // thin glass highlight along the top edge
        g.fill(x, y, x + w, y + 1, 0x20FFFFFF);
    }

    /** A DMD event through one of the four animation flavours. */
    private void drawDmdEvent(GuiGraphicsExtractor g, int x, int y, int w, int h, float cx,
                              long age, long now) {
        // A sub-line lowers the main text's maximum scale from 2.2 to 1.7 and moves it to the top
        // of the strip. Without one, the main text is vertically centred.
        boolean sub = !dmdSub.isEmpty();
        float big = fit(dmdText, w, sub ? 1.7f : 2.2f);
        float ty = sub ? y + 1 : y + (h - 9 * big) / 2f;
        int col = dmdColor;
        switch (dmdAnim) {
            case DMD_FLASH -> {
                // Blinks every 110 ms for the first 600 ms, then stays on; the sub-line appears
                // after 300 ms.
                boolean on = age > 600 || (age / 110) % 2 == 0;
                if (on) dmdString(g, dmdText, cx, ty, big, col);
                if (age > 300 && sub) dmdString(g, dmdSub, cx, y + h - 9, 0.8f, 0xFFD8862A);
            }
            case DMD_ZOOM -> {
                // u runs from 0 to 1 over 320 ms, and e goes from 0 at u = 0 to 1 at u = 1 with an
                // overshoot between: at u = 0.7, e is about 1.08. The text scale s therefore grows
                // from 0.3 to slightly past big before settling on it.
                float u = Math.min(1f, age / 320f);
                float v = u - 1f;
                float e = 1f + 2.7f * v * v * v + 1.7f * v * v;  // easeOutBack overshoot
                float s = 0.3f + (big - 0.3f) * e;
                // Eighteen dots spiral outward on a flattened ellipse, their radii growing with
                // age and wrapping back to the centre at half the strip width.
                for (int i = 0; i < 18; i++) {
                    double ang = i * (2 * Math.PI) / 18 + age / 900.0;
                    float r = (age / 6f + i * 7) % (w / 2f);
                    int dx = Math.round(cx + (float) Math.cos(ang) * r);
                    int dy = Math.round(y + h / 2f + (float) Math.sin(ang) * r * 0.35f);
                    g.fill(dx, dy, dx + 2, dy + 2, (i + now / 80) % 3 == 0 ? 0xFFFFE0B0 : col);
                }
                dmdString(g, dmdText, cx, y + (sub ? 1 : (h - 9 * s) / 2f), s,
                        (now / 90) % 2 == 0 ? col : 0xFFFFF3C0);
                if (age > 350 && sub) dmdString(g, dmdSub, cx, y + h - 9, 0.8f, 0xFFD8862A);
            }
            case DMD_WIPE -> {
                // The message is uncovered left to right over 380 ms by narrowing the clip to the
                // reveal edge. A bright two-pixel bar marks that edge until the wipe completes.
                float reveal = Math.min(1f, age / 380f);
                int edge = x + Math.round(w * reveal);
                g.enableScissor(x, y, edge, y + h);
                dmdString(g, dmdText, cx, ty, big, col);
                if (sub) dmdString(g, dmdSub, cx, y + h - 9, 0.8f, 0xFFD8862A);
                g.disableScissor();
                if (reveal < 1f) g.fill(edge - 2, y, edge, y + h, 0xFFFFE0B0);
            }
            default -> {
                // The scroll branch: the main text slides in from the right and the sub-line from
                // the left, both settling over 300 ms with the same squared ease as the marquee.
                float in = Math.min(1f, age / 300f);
                float off = (1f - in) * (1f - in) * w;
                dmdString(g, dmdText, cx + off, ty, big, col);
                if (sub) dmdString(g, dmdSub, cx - off, y + h - 9, 0.8f, 0xFFD8862A);
            }
        }
    }

    // ---- table rendering: vector lines via oriented fills ----

    private void line(GuiGraphicsExtractor g, float x0, float y0, float x1, float y1, int halfW, int color) {
        // Draws a thick segment as one rectangle, halfW either side of the axis, rotated from x0,
        // y0 toward x1, y1. The length is at least 1, so a zero-length segment still shows as a
        // dot.
        float len = (float) Math.hypot(x1 - x0, y1 - y0);
        g.pose().pushMatrix();
        g.pose().translate(x0, y0);
        g.pose().rotate((float) Math.atan2(y1 - y0, x1 - x0));
        g.fill(0, -halfW, Math.max(1, Math.round(len)), halfW, color);
        g.pose().popMatrix();
    }

    /**
     * Scanline fill of a triangle. For each pixel row it samples the row centre, intersects each
     * edge that spans it, and fills between the smallest and largest crossing. The half-open span
     * test skips horizontal edges. For apex 0,0 with base corners -6,9 and 6,9, the row at y = 4
     * samples 4.5 and fills from -3 to 3.
     */
    private void tri(GuiGraphicsExtractor g, float ax, float ay, float bx, float by, float cx, float cy, int color) {
        float minY = Math.min(ay, Math.min(by, cy));
        float maxY = Math.max(ay, Math.max(by, cy));
        for (int y = (int) minY; y < (int) maxY; y++) {
            float yy = y + 0.5f;
            float lo = Float.MAX_VALUE;
            float hi = -Float.MAX_VALUE;
            float[][] es = {{ax, ay, bx, by}, {bx, by, cx, cy}, {cx, cy, ax, ay}};
            for (float[] e : es) {
                if ((yy >= e[1] && yy < e[3]) || (yy >= e[3] && yy < e[1])) {
                    float x = e[0] + (yy - e[1]) / (e[3] - e[1]) * (e[2] - e[0]);
                    lo = Math.min(lo, x);
                    hi = Math.max(hi, x);
                }
            }
            if (hi > lo) g.fill(Math.round(lo), y, Math.round(hi), y + 1, color);
        }
    }

    /** Tiny pixel-art sprite: rows of digit-coded color cells drawn as chunky fills. */
    private void pixelArt(GuiGraphicsExtractor g, String[] rows, int cx, int cy, int cell, int[] palette) {
        // Cells '1' to '9' pick palette entries 0 to 8, and any other character is left
        // transparent. The sprite is centred on cx, cy, with its width taken from the first row.
        int w = rows[0].length() * cell;
        int h = rows.length * cell;
        int x0 = cx - w / 2;
        int y0 = cy - h / 2;
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length(); c++) {
                char ch = rows[r].charAt(c);
                if (ch < '1' || ch > '9') continue;
                g.fill(x0 + c * cell, y0 + r * cell, x0 + (c + 1) * cell, y0 + (r + 1) * cell,
                        palette[ch - '1']);
            }
        }
    }

    // floating island sprite, 8x5; 1 = top stone, 2 = underside
    private static final String[] ISLAND = {
            "..1111..",
            ".111211.",
            "11122111",
            ".222222.",
            "..2..2..",
    };

    // chorus plant sprite, 3x5
    private static final String[] CHORUS = {
            ".1.",
            "121",
            ".1.",
            ".2.",
            ".2.",
    };

    /** Backdrop: End sky at the top, overworld green through the middle, Nether down to the lava drain. */
    private void drawZones(GuiGraphicsExtractor g, long now) {
        // Works in table units. W and H are literal here, and the band boundaries at 118, 150, 262
        // and 292 are rows within those 415 units.
        int W = 220;
        int H = 415;
        // End sky, lifting into the overworld band
        g.fillGradient(0, 0, W, 118, 0xFF0C0520, 0xFF1C0B34);
        g.fillGradient(0, 118, W, 150, 0xFF1C0B34, 0xFF15361D);
        // overworld
        g.fillGradient(0, 150, W, 262, 0xFF15361D, 0xFF1E4A22);
        // Nether, darkening toward the drain
        g.fillGradient(0, 262, W, 292, 0xFF1E4A22, 0xFF4A140C);
        g.fillGradient(0, 292, W, H, 0xFF4A140C, 0xFF2A0806);
        // stars
        for (int i = 0; i < 46; i++) {
            // Star positions come from fixed multipliers of i, so the same 46 stars appear each
            // frame. Only their alpha twinkles, between 40 and 220.
            int x = (i * 73 + 11) % W;
            int y = (i * 151) % 128;
            float tw = (float) Math.abs(Math.sin(now / 500.0 + i * 1.7));
            g.fill(x, y, x + 1, y + 1, ArcadeFrame.withAlpha(0xFFFFFF, (int) (40 + 180 * tw * tw)));
        }
        // two floating End islands, gently bobbing
        int[] isl = {0xFFDCD89A, 0xFFB0AC70};
        // The two islands bob on different periods and phases so they never move in step; each
        // chorus sprite uses its island's bob so the plant rides with it.
        int bobA = Math.round((float) Math.sin(now / 900.0) * 1.5f);
        int bobB = Math.round((float) Math.sin(now / 1100.0 + 2) * 1.5f);
        pixelArt(g, ISLAND, 36, 72 + bobA, 3, isl);
        pixelArt(g, ISLAND, 170, 58 + bobB, 2, isl);
        // chorus plants on the islands
        int[] cho = {0xFFC58CE0, 0xFF7A4A8A};
        pixelArt(g, CHORUS, 36, 58 + bobA, 2, cho);
        pixelArt(g, CHORUS, 172, 48 + bobB, 2, cho);
        // hashed grass speckles in the overworld band
        for (int y = 150; y < 262; y += 6) {
            // Grass speckles sit on a 6-unit grid, with every other row shifted by 3.
            for (int x = (y / 6 % 2) * 3; x < W; x += 6) {
                // Precedence makes this (x*31 + y*17) & 7. Values 0 to 2 draw a speck, about three
                // cells in eight: 0 is a light speck and 1 or 2 a dark one. At x = 0, y = 150 the
                // value is 6, so nothing is drawn there.
                int h = x * 31 + y * 17 & 7;
                if (h < 3) {
                    g.fill(x, y, x + 3, y + 3, h == 0 ? 0x1A9CFF6A : 0x14000000);
                }
            }
        }
        // faint creeper face watermark behind the play field
        pixelArt(g, CREEPER_FACE, 101, 212, 10,
                new int[]{0x22000000});
        // hashed netherrack speckles
        for (int y = 294; y < H - 24; y += 4) {
            // Netherrack specks follow the same scheme on a finer grid: masking with 15 and
            // keeping values below 2 draws about one cell in eight.
            for (int x = (y / 4) % 3; x < W; x += 5) {
                int h = x * 13 + y * 29 & 15;
                if (h < 2) {
                    g.fill(x, y, x + 2, y + 2, h == 0 ? 0x30FF7043 : 0x30000000);
                }
            }
        }
        // embers rising from the lava
        for (int i = 0; i < 18; i++) {
            // Each ember loops from the lava upward over about 2.86 s (1 / 0.35), offset per
            // index. It rises 110 units and fades out as t approaches 1.
            float t = (float) ((now / 1000.0 * 0.35 + i * 0.137) % 1.0);
            float x = i * 47 % W + (float) Math.sin(now / 400.0 + i) * 3;
            float y = H - 22 - t * 110f;
            int al = (int) (200 * (1 - t));
            g.fill(Math.round(x), Math.round(y), Math.round(x) + 1, Math.round(y) + 1,
                    ArcadeFrame.withAlpha(i % 3 == 0 ? 0x6FE8FF : 0xFFA040, al));
        }
        // lava drain floor with a rolling surface and popping bubbles
        g.fillGradient(0, H - 24, W, H, 0xFFFF6A00, 0xFF9A2000);
        // Two sine waves summed give the lava crest a rolling offset of up to 3.5 units.
        for (int x = 0; x < W; x += 2) {
            int wv = Math.round((float) (Math.sin(x * 0.15 + now / 300.0) * 2
                    + Math.sin(x * 0.07 - now / 500.0) * 1.5));
            g.fill(x, H - 26 + wv, x + 2, H - 23 + wv, 0xFFFFB03A);
        }
        for (int i = 0; i < 5; i++) {
            // Each of the five bubble spots shows in one 700 ms slot out of every five, and the
            // offsets stagger them.
            long cyc = (now / 700 + i * 3) % 5;
            if (cyc == 0) {
                int bx = (i * 53 + 20) % W;
                ArcadeFrame.disc(g, bx, H - 14, 2f, 0xFFFFE082);
            }
        }
    }

    // creeper face watermark sprite
    private static final String[] CREEPER_FACE = {
            "........",
            ".11..11.",
            ".11..11.",
            "...11...",
            "..1111..",
            "..1111..",
            "..1..1..",
            "........",
    };

    /** Playfield insert lamps: center arrow ladder, drop-target arrows and save-lane arrows. */
    private void drawInserts(GuiGraphicsExtractor g, long now) {
        // Draws the lamp inserts; they read table flags but change nothing.
        PinballTable t = table;
        int cx = 101;
        // center ladder of five arrows, chasing upward
        for (int i = 0; i < 5; i++) {
            float y = 334 - i * 15;
            // The lit index steps through 0..6 every 110 ms, so the five arrows chase upward (y
            // shrinks as i grows) with a two-step dark gap between passes.
            boolean lit = now / 110 % 7 == i;
            if (lit) ArcadeFrame.disc(g, cx, y, 8f, 0x40FFD54F);
            tri(g, cx, y - 6, cx - 6, y + 3, cx + 6, y + 3,
                    lit ? 0xFFFFD54F : 0x44FFD54F);
        }
        // arrows beside the drop targets, blinking while the target is still up
        for (int i = 0; i < 3; i++) {
            float y = 197 + i * 22;
            boolean open = !t.dropDown[i];
            // Only standing targets blink, dark one step in three; a knocked-down target keeps its
            // arrow dim.
            boolean lit = open && (now / 220 + i) % 3 != 0;
            if (lit) ArcadeFrame.disc(g, 28, y, 6f, 0x304DD0E1);
            tri(g, 23, y, 32, y - 5, 32, y + 5, lit ? 0xFF4DD0E1 : 0x334DD0E1);
        }
        // outlane arrows, alternating while ball save is active
        boolean save = t.time < t.saveUntil && !t.tilted;
        for (int side = 0; side < 2; side++) {
            float x = side == 0 ? 18 : 184;
            boolean lit = save && now / 160 % 2 == side;
            tri(g, x, 300, x - 4, 308, x + 4, 308, lit ? 0xFF7CFF5A : 0x337CFF5A);
        }
    }

    /**
     * Draws the whole play field in table units. extractRenderState has already translated and
     * scaled the pose and set the clip.
     */
    private void drawTable(GuiGraphicsExtractor g, long now) {
        PinballTable t = table;
        int H = 415;

        // ---- backdrop zones + title ----
        drawZones(g, now);
        ArcadeFrame.scaledText(g, font, "CREEPER", 101, 236, 1.0f,
                ArcadeFrame.withAlpha(0x7CFF5A, 112), false);
        ArcadeFrame.scaledText(g, font, "PINBALL", 101, 246, 1.0f,
                ArcadeFrame.withAlpha(0xFF3EC8, 112), false);

        // ---- plunger lane ----
        g.fillGradient(194, 150, 212, H, 0xFF120822, 0xFF220A10);
        // The plunger tip moves from PLUNGER_Y by pull times PLUNGER_PULL, and the spring coils
        // below it are drawn every 3 units down to the floor.
        float py = PinballTable.PLUNGER_Y + t.pull * PinballTable.PLUNGER_PULL;
        g.fill(197, Math.round(py), 209, Math.round(py) + 3, 0xFFE0E6EA);
        g.fill(197, Math.round(py), 209, Math.round(py) + 1, 0xFFFFFFFF);
        for (float y = py + 4; y < H - 2; y += 3) {
            g.fill(199, Math.round(y), 207, Math.round(y) + 1, 0xFF90A4AE);
        }
        // pull charge meter: green -> red as the plunger is drawn back
        if (t.waitingPlunge && t.pull > 0.02f) {
            // The meter shows only while a launch is pending and pull exceeds 0.02. It grows to 60
            // units at full pull while blending from green to red.
            int pc = ArcadeFrame.lerpColor(0xFF7CFF5A, 0xFFFF5252, t.pull);
            g.fill(196, 150, 198, 150 + Math.round(t.pull * 60), pc);
        }

        // ---- inserts, TNT rollover lanes ----
        drawInserts(g, now);
        String[] tnt = {"T", "N", "T"};
        for (int i = 0; i < 3; i++) {
            int cx = 80 + i * 28;
            // While a launch is pending, the skill-shot lane blinks green every 150 ms unless it
            // is already lit.
            boolean skill = t.waitingPlunge && t.skillLane == i && now / 150 % 2 == 0;
            int col = t.lanes[i] ? 0xFFFF5252 : (skill ? 0xFF39FF6A : 0xFF4A1A1A);
            // Masking off the alpha byte lets withAlpha apply the halo's own alpha of 80.
            if (t.lanes[i] || skill) ArcadeFrame.disc(g, cx, 61, 10f, ArcadeFrame.withAlpha(col & 0xFFFFFF, 80));
            g.fill(cx - 5, 56, cx + 5, 66, col);
            g.fill(cx - 5, 56, cx + 5, 57, 0x60FFFFFF);
            g.outline(cx - 5, 56, 10, 10, 0xFF000000);
            g.centeredText(font, tnt[i], cx, 57, t.lanes[i] ? 0xFFFFFFFF : 0xFF8A5050);
        }
        // multiplier indicator: 2X..5X lamps light as the multiplier climbs
        for (int m = 2; m <= 5; m++) {
            int cx = 62 + (m - 2) * 26;
            boolean lit = t.multiplier >= m;
            if (lit) ArcadeFrame.disc(g, cx, 300, 10f, 0x40FFD54F);
            ArcadeFrame.disc(g, cx, 300, 7f, lit ? 0xFFFFD54F : 0xFF3A3020);
            ArcadeFrame.disc(g, cx - 2, 298, 2f, lit ? 0xFFFFF3C0 : 0xFF4A4030);
            ArcadeFrame.scaledText(g, font, m + "X", cx, 297, 0.6f, lit ? 0xFF000000 : 0xFF6A5A40, false);
        }
        // SAVE lamp, blinking when ball save is about to run out
        boolean save = t.time < t.saveUntil && !t.tilted;
        // With less than two seconds of save left the lamp blinks every 120 ms; otherwise it stays
        // steady while save is active.
        boolean blink = t.saveUntil - t.time < 2f ? now / 120 % 2 == 0 : true;
        if (save && blink) ArcadeFrame.disc(g, 101, 389, 9f, 0x307CFF5A);
        ArcadeFrame.scaledText(g, font, "SAVE", 101, 386, 0.7f, save && blink ? 0xFF39FF6A : 0xFF1F3A26, false);

        // portal progress arrows (in multiball they show the jackpot state)
        for (int i = 0; i < 3; i++) {
            // In multiball all three arrows follow the jackpot-lit flag. Otherwise the first
            // portalsThisMultiball arrows are lit and the next unlit one blinks.
            boolean lit = t.multiball() ? t.jackpotLit : i < t.portalsThisMultiball;
            int col = lit ? 0xFFB04DFF : 0xFF2A1640;
            if (!lit && i == t.portalsThisMultiball && now / 250 % 2 == 0) col = 0xFF6A2A9A;
            if (lit) ArcadeFrame.disc(g, 30, 165 - i * 12, 7f, 0x30B04DFF);
            tri(g, 30, 170 - i * 12, 22, 160 - i * 12, 38, 160 - i * 12, col);
        }

        // ---- portal frame (left) with swirling particles ----
        g.fill(8, 99, 42, 131, 0xFF0A0512);
        g.fill(9, 100, 41, 130, 0xFF1C0F2E);
        g.fill(12, 103, 38, 127, 0xFF5E1DA0);
        for (int i = 0; i < 6; i++) {
            int yy = 103 + (int) ((now / 60 + i * 4) % 24);
            g.fill(12, yy, 38, yy + 1, 0x80D58CFF);
        }
        for (int i = 0; i < 8; i++) {
            double a = now / 400.0 + i * 0.785;
            int fx = Math.round(25 + (float) Math.cos(a) * 9);
            int fy = Math.round(115 + (float) Math.sin(a) * 9);
            g.fill(fx, fy, fx + 1, fy + 1, 0xFFE7C4FF);
        }

        // ---- portal path (faint) ----
        for (int i = 0; i <= 24; i++) {
            // Samples the portal path at 25 evenly spaced parameters from 0 to 1 to draw a faint
            // guide.
            float[] p = PinballTable.portalPath(i / 24f);
            ArcadeFrame.disc(g, p[0], p[1], 5f, 0x305E1DA0);
        }

        // ---- walls ----
        for (PinballTable.Seg s : t.walls) {
            // Sling faces draw white, and plain walls starting at the listed x values draw magenta.
            // All others are cyan, each over a wider faint copy.
            int col = s.id() == PinballTable.SLING_L || s.id() == PinballTable.SLING_R ? 0xFFFFFFFF : 0xFF3EF0FF;
            if (s.id() == PinballTable.WALL && (s.x0() == 28 || s.x0() == 174
                    || s.x0() == 44 || s.x0() == 158 || s.x0() == 60 || s.x0() == 142)) col = 0xFFFF3EC8;
            line(g, s.x0(), s.y0(), s.x1(), s.y1(), 2, ArcadeFrame.withAlpha(col & 0xFFFFFF, 64));
            line(g, s.x0(), s.y0(), s.x1(), s.y1(), 1, col);
        }
        // slingshots, flashing white on contact
        float fl0 = t.slingFlash[0] / 0.15f;
        // Each sling flash timer is divided by 0.15 to give the blend toward white for that
        // sling's triangles.
        float fl1 = t.slingFlash[1] / 0.15f;
        tri(g, 45, 283, 45, 317, 58, 327, ArcadeFrame.lerpColor(0xFFD81B60, 0xFFFFFFFF, fl0));
        tri(g, 157, 283, 157, 317, 144, 327, ArcadeFrame.lerpColor(0xFFD81B60, 0xFFFFFFFF, fl1));
        tri(g, 47, 292, 47, 312, 54, 318, ArcadeFrame.withAlpha(0xFFFFFF, 48 + (int) (128 * fl0)));
        tri(g, 155, 292, 155, 312, 148, 318, ArcadeFrame.withAlpha(0xFFFFFF, 48 + (int) (128 * fl1)));
        // drop targets: diamond ore blocks, a dark slot once knocked down
        for (int i = 0; i < 3; i++) {
            // Each drop target's top edge comes from its segment's y0; the x extent is fixed at
            // the left wall.
            PinballTable.Seg d = t.drops[i];
            int y0 = Math.round(d.y0());
            if (t.dropDown[i]) {
                g.fill(10, y0, 16, y0 + 15, 0xFF101010);  // knocked down
            } else {
                g.fill(9, y0, 18, y0 + 15, 0xFF7D7D7D);       // stone
                g.fill(9, y0, 18, y0 + 1, 0xFFA0A0A0);         // top edge
                boolean glint = (now / 140 + i * 5) % 12 == 0;
                g.fill(11, y0 + 2, 13, y0 + 4, glint ? 0xFFFFFFFF : 0xFF4DD0E1);
                g.fill(14, y0 + 7, 16, y0 + 9, 0xFF4DD0E1);
                g.fill(11, y0 + 11, 13, y0 + 13, 0xFF80DEEA);
            }
        }

        // ---- bumpers ----
        for (PinballTable.Circle c : t.bumpers) {
            // A bumper flash is normalised to at most 1 and swells the bumper by up to 28 percent.
            // The creeper face below uses the same factor through the pose scale.
            float f = Math.min(1f, t.bumperFlash[c.id()] / 0.15f);
            float s = 1f + 0.28f * f;
            float r = c.r() * s;
            if (f > 0) {
                ArcadeFrame.disc(g, c.x(), c.y(), r + 8f, ArcadeFrame.withAlpha(0x7CFF5A, (int) (96 * f)));  // halo
                ArcadeFrame.disc(g, c.x(), c.y(), r + 5f, ArcadeFrame.withAlpha(0xCCFFB0, (int) (144 * f)));
            }
            ArcadeFrame.disc(g, c.x(), c.y(), r + 4f, 0x287CFF5A);     // idle glow
            ArcadeFrame.disc(g, c.x(), c.y(), r + 2f, f > 0 ? 0xFFFFFFFF : 0xFF1B5E20);  // rim
            // chasing bulbs
            for (int k = 0; k < 8; k++) {
                // Eight bulbs rotate slowly around the rim, one in four lit in a chase; all light
                // while the bumper is flashing.
                double a = k * Math.PI / 4 + now / 700.0;
                boolean lit = f > 0 || (k + now / 120) % 4 == 0;
                int lx = Math.round(c.x() + (float) Math.cos(a) * (r + 1));
                int ly = Math.round(c.y() + (float) Math.sin(a) * (r + 1));
                g.fill(lx - 1, ly - 1, lx + 1, ly + 1, lit ? 0xFFFFFF8D : 0xFF2E7D32);
            }
            ArcadeFrame.disc(g, c.x(), c.y(), r, ArcadeFrame.lerpColor(0xFF4CAF50, 0xFFB9F6CA, f));
            ArcadeFrame.disc(g, c.x() - r * 0.3f, c.y() - r * 0.35f, r * 0.35f, 0x40FFFFFF);
            // creeper face, with glinting eyes on hits
            g.pose().pushMatrix();
            g.pose().translate(c.x(), c.y());
            g.pose().scale(s, s);
            // The face is drawn in local units around the bumper centre, so it grows with the
            // flash scale.
            g.fill(-6, -5, -2, -1, 0xFF0B1F0B);
            g.fill(2, -5, 6, -1, 0xFF0B1F0B);
            g.fill(-2, -1, 2, 3, 0xFF0B1F0B);
            g.fill(-4, 1, -2, 6, 0xFF0B1F0B);
            g.fill(2, 1, 4, 6, 0xFF0B1F0B);
            if (f > 0) {
                g.fill(-5, -4, -4, -3, 0xFFFFFFFF);
                g.fill(3, -4, 4, -3, 0xFFFFFFFF);
            }
            g.pose().popMatrix();
        }

        // ---- dragon ----
        boolean jl = t.jackpotLit && t.multiball();
        // The pulsing halo and the rainbow eyes appear only when the jackpot is lit during
        // multiball.
        if (jl) {
            ArcadeFrame.disc(g, t.dragon.x(), t.dragon.y(), 16f + (float) Math.sin(now / 90.0) * 2f, 0x40B04DFF);
            ArcadeFrame.disc(g, t.dragon.x(), t.dragon.y(), 12f + (float) Math.sin(now / 90.0) * 2f, 0x60B04DFF);
        }
        drawDragonArt(g, Math.round(t.dragon.x()), Math.round(t.dragon.y()), 1, 0xFF151515,
                jl ? ArcadeFrame.rainbow(now, 0) : 0xFFB04DFF);
        if (jl) {
            ArcadeFrame.scaledText(g, font, "JACKPOT", t.dragon.x(), t.dragon.y() + 10, 0.55f,
                    now / 120 % 2 == 0 ? 0xFFFFD54F : 0xFFFFFFFF, false);
        }

        // ---- flippers ----
        drawFlipper(g, t.left, 0);
        drawFlipper(g, t.right, 1);

        // ---- balls + trails ----
        for (PinballTable.Ball b : t.balls) {
            // Creates a trail on a ball's first sighting, so newly added multiball balls get one
            // automatically.
            ArrayDeque<float[]> tr = trails.computeIfAbsent(b, k -> new ArrayDeque<>());
            // A ball inside the portal draws as a glow along the portal path instead, at portalT
            // divided by 0.75. Its trail is cleared so no streak joins the entry and exit points.
            if (b.portal) {
                tr.clear();
                float[] p = PinballTable.portalPath(b.portalT / 0.75f);
                ArcadeFrame.disc(g, p[0], p[1], 8f, 0x60B04DFF);
                ArcadeFrame.disc(g, p[0], p[1], 5f, 0xFFE1BEE7);
                continue;
            }
            // Keeps the nine most recent positions, newest first, dropping the oldest beyond that.
            tr.addFirst(new float[]{b.x, b.y});
            while (tr.size() > 9) tr.removeLast();
            int i = 0;
            for (float[] p : tr) {
                // Index 0 is the current position, hidden under the ball body. Older entries
                // shrink and fade with f, the share of the trail still ahead of them.
                if (i > 0) {
                    float f = 1f - (float) i / tr.size();
                    ArcadeFrame.disc(g, p[0], p[1], 6f * (0.4f + 0.5f * f), ArcadeFrame.withAlpha(0xB0E0FF, (int) (90 * f * f)));
                }
                i++;
            }
            // reflection tint matching the zone the ball is in
            int tint = b.y < 130 ? 0x40B04DFF : (b.y < 270 ? 0x404CAF50 : 0x50FF7043);
            ArcadeFrame.disc(g, b.x + 1.5f, b.y + 2f, 6f, 0x50000000);         // drop shadow
            ArcadeFrame.disc(g, b.x, b.y, 6f, 0xFF5F6A72);                    // steel body
            ArcadeFrame.disc(g, b.x - 0.3f, b.y - 0.3f, 5.2f, 0xFFB0BEC5);
            ArcadeFrame.disc(g, b.x - 0.8f, b.y - 0.8f, 3.8f, 0xFFE0E6EA);
            // The tint under the ball follows its height: purple above y = 130, green above 270,
            // and orange lower down, matching the backdrop bands.
            g.fill(Math.round(b.x - 3), Math.round(b.y + 2), Math.round(b.x + 3), Math.round(b.y + 4), tint);
            ArcadeFrame.disc(g, b.x - 2.2f, b.y - 2.2f, 1.6f, 0xFFFFFFFF);     // specular
            g.fill(Math.round(b.x + 1.5f), Math.round(b.y + 1.5f), Math.round(b.x + 2.5f), Math.round(b.y + 2.5f), 0xA0FFFFFF);
        }
        // Drops trails for balls no longer on the table, such as drained ones, so the map does not
        // grow across a round.
        trails.keySet().retainAll(t.balls);

        // ---- sparks (chunky pixels, gravity + short streak while fresh) ----
        for (int i = sparks.size() - 1; i >= 0; i--) {
            // Walking backwards lets expired sparks be removed by index without skipping the next
            // one.
            Spark s = sparks.get(i);
            long age = now - s.born();
            if (age > s.life()) {
                sparks.remove(i);
                continue;
            }
            float f = age / 1000f;
            float x = s.x() + s.vx() * f;
            // Position is linear in velocity plus a 60 * t^2 downward drift in seconds, so sparks
            // arc down. Fresh sparks draw 2 units wide, with a faint streak during their first
            // quarter of life.
            float y = s.y() + s.vy() * f + 60f * f * f;
            float life = 1f - (float) age / s.life();
            int alpha = (int) (255 * life);
            int sz = life > 0.6f ? 2 : 1;
            g.fill(Math.round(x), Math.round(y), Math.round(x) + sz, Math.round(y) + sz,
                    ArcadeFrame.withAlpha(s.color() & 0xFFFFFF, alpha));
            if (life > 0.75f) {
                g.fill(Math.round(x) - 1, Math.round(y), Math.round(x) + sz + 1, Math.round(y) + 1,
                        ArcadeFrame.withAlpha(s.color() & 0xFFFFFF, alpha / 3));
            }
        }

        // ---- floating numbers ----
        for (int i = floaters.size() - 1; i >= 0; i--) {
            // Floaters rise 1 unit per 30 ms for up to 900 ms, fully opaque until 600 ms and then
            // fading, with alpha never below 10.
            Floater f = floaters.get(i);
            long age = now - f.born();
            if (age > 900) {
                floaters.remove(i);
                continue;
            }
            int alpha = age > 600 ? (int) (255 * (1f - (age - 600) / 300f)) : 255;
            // pop in, then settle
            float pop = age < 100 ? 0.6f + age / 100f * 0.5f : 1.1f - Math.min(0.1f, (age - 100) / 1000f);
            // The pop scale grows from 0.6 to 1.1 over the first 100 ms, then eases back to 1.0 by
            // 200 ms.
            ArcadeFrame.scaledText(g, font, f.text(), f.x(), f.y() - age / 30f, f.scale() * pop,
                    ArcadeFrame.withAlpha(f.color() & 0xFFFFFF, Math.max(10, alpha)), true);
        }

        // While tilted, a large TILT blinks over the field every 200 ms.
        if (t.tilted) {
            ArcadeFrame.scaledText(g, font, "TILT", 101, 200, 3.0f,
                    now / 200 % 2 == 0 ? 0xFFFF5252 : 0xFF600000, true);
        }
    }

    /**
     * Draws one flipper and records its angle for the next frame. If it moved more than 0.04
     * radians since the last draw, three fading ghosts fill in the swing.
     */
    private void drawFlipper(GuiGraphicsExtractor g, PinballTable.Flipper f, int idx) {
        float prev = flipPrev[idx];
        float d = f.angle - prev;
        if (Math.abs(d) > 0.04f) {
            // fade motion trail (a few interpolated ghosts)
            for (int k = 3; k >= 1; k--) {
                // Ghosts sit one third, two thirds and all the way back toward last frame's angle;
                // k = 3 is the oldest and faintest.
                float ang = f.angle - d * k / 3f;
                // side mirrors the ghost horizontally; it reaches FLIP_LEN from the pivot.
                float gx = f.px + f.side * (float) Math.cos(ang) * PinballTable.FLIP_LEN;
                float gy = f.py + (float) Math.sin(ang) * PinballTable.FLIP_LEN;
                line(g, f.px, f.py, gx, gy, 4, ArcadeFrame.withAlpha(0xFFD54F, 96 - k * 20));
                ArcadeFrame.disc(g, gx, gy, 4.5f, ArcadeFrame.withAlpha(0xFF5252, 80 - k * 16));
            }
        }
        // Updated on every draw, so the ghost threshold compares consecutive frames, not physics
        // steps.
        flipPrev[idx] = f.angle;
        float tx = f.tipX();
        float ty = f.tipY();
        // A wider, faint glow marks a flipper that is held up.
        if (f.held) line(g, f.px, f.py, tx, ty, 7, 0x30FFD54F);  // held-flip glow
        ArcadeFrame.disc(g, f.px, f.py, 6f, 0xFFFFD54F);
        line(g, f.px, f.py, tx, ty, 4, 0xFFFFB300);
        line(g, f.px, f.py, tx, ty, 2, 0xFFFFF59D);
        ArcadeFrame.disc(g, tx, ty, 4.5f, 0xFFD32F2F);
        ArcadeFrame.disc(g, tx - 1f, ty - 1f, 1.2f, 0xFFFF8A80);
        ArcadeFrame.disc(g, f.px, f.py, 2f, 0xFF5D4037);
        g.fill(Math.round(f.px), Math.round(f.py) - 1, Math.round(f.px) + 1, Math.round(f.py), 0xFFBCAAA4);
    }

    /** Tiny dragon pixel silhouette; 'E' cells are the eyes. */
    private void drawDragonArt(GuiGraphicsExtractor g, int cx, int cy, int cell, int body, int eyes) {
        // Cells marked '1' use the body colour and 'E' the eye colour. The loop reads exactly
        // eight columns per row, so every row must be at least eight characters.
        String[] rows = {
            "1.1..1.1",
            "11111111",
            "1E1111E1",
            "11111111",
            ".111111.",
            ".1.11.1.",
        };
        int w = 8 * cell;
        int h = rows.length * cell;
        int x0 = cx - w / 2;
        int y0 = cy - h / 2;
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < 8; c++) {
                char ch = rows[r].charAt(c);
                if (ch == '.') continue;
                g.fill(x0 + c * cell, y0 + r * cell, x0 + (c + 1) * cell, y0 + (r + 1) * cell,
                        ch == 'E' ? eyes : body);
            }
        }
    }

    // ---- panels ----

    private void drawLeftPanel(GuiGraphicsExtractor g, int x, int y, long now) {
        // Skipped when the panel would start within two pixels of the left screen edge.
        if (x < 2) return;
        PinballTable t = table;
        g.fill(x, y, x + SIDE_W, y + 132, 0xE0100818);
        g.outline(x, y, SIDE_W, 132, 0xFFFF3EC8);
        ArcadeFrame.glowTextCentered(g, font, Component.translatable("minigamesarcade.pinball.title").getString(),
                x + SIDE_W / 2, y + 5, ArcadeFrame.rainbow(now, 0), 64);
        // After play ends, the panel shows the score captured at submission rather than the live
        // table, which keeps its last state.
        long shown = phase == Phase.DONE || phase == Phase.SUBMITTING ? resultScore : t.score;
        ArcadeFrame.scaledText(g, font, String.format("%,d", shown), x + SIDE_W / 2f, y + 20, 1.4f, 0xFFFFD54F, true);
        g.text(font, Component.translatable("minigamesarcade.pinball.ball_n", t.ball, PinballTable.BALLS).getString(),
                x + 6, y + 40, 0xFFE6ECFF, true);
        g.text(font, Component.translatable("minigamesarcade.pinball.mult", t.multiplier).getString(),
                x + 6, y + 52, 0xFFFFD54F, true);
        g.text(font, Component.translatable("minigamesarcade.pinball.portals", t.portals).getString(),
                x + 6, y + 64, 0xFFB04DFF, true);
        // tilt meter
        g.text(font, Component.translatable("minigamesarcade.pinball.tilt_meter").getString(),
                x + 6, y + 78, 0xFF8A93A8, false);
        int mw = SIDE_W - 12;
        g.fill(x + 6, y + 88, x + 6 + mw, y + 93, 0xFF202030);
        // The bar fills in proportion to tilt over TILT_LIMIT, capped at full. It is green below
        // TILT_WARN, orange above it and red once tilted.
        float f = Math.min(1f, t.tilt / PinballTable.TILT_LIMIT);
        int col = t.tilted ? 0xFFFF5252 : (t.tilt >= PinballTable.TILT_WARN ? 0xFFFFB74D : 0xFF39FF6A);
        g.fill(x + 6, y + 88, x + 6 + Math.round(mw * f), y + 93, col);
        // next ticket tier for the shown score
        String next = Component.translatable("minigamesarcade.pinball.max_tier").getString();
        // Takes the first tier, in list order, whose minimum the shown score has not reached. If
        // no such tier exists, the max-tier text stays.
        for (ArcadeEconomy.Tier tier : ArcadeEconomy.PINBALL_TIERS) {
            if (shown < tier.minScore()) {
                next = Component.translatable("minigamesarcade.pinball.next_tier",
                        String.format("%,d", tier.minScore()), tier.tickets()).getString();
                break;
            }
        }
        g.pose().pushMatrix();
        g.pose().translate(x + 6, y + 100);
        g.pose().scale(0.75f, 0.75f);
        g.text(font, next, 0, 0, 0xFF8A93A8, true);
        g.text(font, Component.translatable("minigamesarcade.pinball.best",
                String.format("%,d", resultBest)).getString(), 0, 12, 0xFF3EF0FF, true);
        g.pose().popMatrix();
        ArcadeFrame.drawWallet(g, font, x + 6, y + 136, 58,
                ClientArcadeState.wallet(), ClientArcadeState.freePlay());
    }

    private void drawRightPanel(GuiGraphicsExtractor g, int x, int y, long now) {
        // Skipped when the panel would run within two pixels of the right screen edge.
        if (x + SIDE_W > width - 2) return;
        g.fill(x, y, x + SIDE_W, y + 150, 0xE0100818);
        g.outline(x, y, SIDE_W, 150, 0xFF3EF0FF);
        ArcadeFrame.glowTextCentered(g, font, Component.translatable("minigamesarcade.pinball.controls_title").getString(),
                x + SIDE_W / 2, y + 5, 0xFF3EF0FF, 64);
        // Lines are looked up by suffix under the pinball help key prefix. The rules lines draw
        // grey and the control lines white.
        String[] keys = {"flip_l", "flip_r", "plunger", "nudge", "rules1", "rules2", "rules3", "rules4", "rules5"};
        g.pose().pushMatrix();
        g.pose().translate(x + 5, y + 18);
        g.pose().scale(0.7f, 0.7f);
        int yy = 0;
        for (String k : keys) {
            g.text(font, Component.translatable("minigamesarcade.pinball.help." + k).getString(),
                    0, yy, k.startsWith("rules") ? 0xFF8A93A8 : 0xFFE6ECFF, true);
            // A wider gap after the nudge line separates the controls from the rules.
            yy += k.equals("nudge") ? 18 : 13;
        }
        g.pose().popMatrix();
    }

    /**
     * Draws text over the table: big banners during play, the start panel when no round is
     * running, and a counting notice while the score is being submitted.
     */
    private void drawOverlay(GuiGraphicsExtractor g, int tw, int th, long now) {
        int cx = tx + tw / 2;
        // big in-play banners
        long age = now - bannerMs;
        // Big banners show for 1800 ms, and only during play or submission, so a game-over banner
        // stays visible while the score is sent.
        if (bannerBig && !banner.isEmpty() && age < 1800 && (phase == Phase.PLAY || phase == Phase.SUBMITTING)) {
            // The banner pops from scale 0.6 to 1.4 over 150 ms, then holds, blinking between its
            // colour and white every 120 ms.
            float pop = age < 150 ? 0.6f + age / 150f * 0.8f : 1.4f;
            int y = ty + th / 3;
            g.fill(tx, y - 6, tx + tw, y + 16, 0xA0000000);
            ArcadeFrame.scaledText(g, font, banner, cx, y, pop, now / 120 % 2 == 0 ? bannerColor : 0xFFFFFFFF, true);
        }
        // start prompt
        if (phase == Phase.IDLE || phase == Phase.STARTING || phase == Phase.DONE) {
            // The prompt box is 60 pixels tall, centred on the table's midline.
            int top = ty + th / 2 - 30;
            g.fill(tx + 4, top, tx + tw - 4, top + 60, 0xD0000000);
            g.outline(tx + 4, top, tw - 8, 60, ArcadeFrame.withAlpha(0xFFFF3EC8, 160));
            if (phase == Phase.STARTING) {
                // One to three trailing dots, or none, cycle every 250 ms while waiting for the
                // start reply.
                g.centeredText(font, Component.translatable("minigamesarcade.coin.inserting").getString()
                        + ".".repeat((int) (now / 250 % 4)), cx, top + 8, 0xFF39FF6A);
            } else {
                if (!message.isEmpty()) {
                    ArcadeFrame.scaledText(g, font, message, cx, top + 6,
                            Math.min(1f, (tw - 12f) / Math.max(1, font.width(message))),
                            messageBad ? 0xFFFFB74D : ArcadeFrame.rainbow(now, 0), true);
                } else {
                    ArcadeFrame.scaledText(g, font, Component.translatable("minigamesarcade.pinball.title").getString(),
                            cx, top + 6, 1.2f, ArcadeFrame.rainbow(now, 0), true);
                }
                // When a game can be started, the start hint blinks every 450 ms; otherwise the
                // need-a-coin warning shows steadily.
                if (canPlay() && now / 450 % 2 == 0) {
                    String key = ClientArcadeState.freePlay()
                            ? "minigamesarcade.pinball.start_free" : "minigamesarcade.pinball.start";
                    ArcadeFrame.scaledText(g, font, Component.translatable(key, 1).getString(),
                            cx, top + 24, 0.8f, 0xFF7CFF5A, true);
                } else if (!canPlay()) {
                    ArcadeFrame.scaledText(g, font, Component.translatable("minigamesarcade.coin.need",
                            1).getString(), cx, top + 24, 0.8f, 0xFFFFB74D, true);
                }
                ArcadeFrame.scaledText(g, font, Component.translatable("minigamesarcade.pinball.per_token",
                        PinballTable.BALLS).getString(), cx, top + 40, 0.7f, 0xFF8A93A8, true);
            }
        }
        // The counting notice stays up until onResult moves the screen to DONE.
        if (phase == Phase.SUBMITTING) {
            g.centeredText(font, Component.translatable("minigamesarcade.pinball.counting").getString(),
                    cx, ty + th / 2 + 20, 0xFFFFD54F);
        }
    }

    /**
     * Returning false keeps the game running while this screen is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean isInGameUi() {
        return true;
    }
}
