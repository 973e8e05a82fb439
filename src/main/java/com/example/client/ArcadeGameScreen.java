/*
 * Every frame the screen lets the game tick, plays any queued sounds that have come due, then
 * draws the background, the HUD, the field and its effects, and an overlay when not playing.
 * Effects are timed by wall-clock milliseconds from ArcadeFrame.now() rather than by ticks, so
 * they are computed from their age and not stepped each frame. A subclass sets the field size in
 * layoutField, then runs its game through the hooks. From those hooks it calls addScore, burst,
 * confetti, shake, flash and queueSound, and calls finishRun to end a run.
 */
package com.example.client;

import com.example.arcade.ArcadeGame;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import org.lwjgl.glfw.GLFW;

/**
 * Base of a cabinet game: lays the field out under a HUD, runs the ready, playing and over
 * states, ticks and draws the game through its hooks, and draws the score, the effects and the
 * overlays. Space or Enter starts a run, or a click on the field when {@link #clickToStart()};
 * while playing, keys and clicks go to the game, clicks in field pixels. Escape closes.
 */
public abstract class ArcadeGameScreen extends Screen {
    /**
     * READY is only the initial state; begin moves READY or OVER to PLAYING, and finishRun moves
     * PLAYING to OVER.
     */
    protected enum State { READY, PLAYING, OVER }

    /**
     * Height of the top bar; the field always starts below it, and drawHud fills only HUD_H - 2
     * rows.
     */
    private static final int HUD_H = 24;

    /**
     * Shared by the effect helpers; subclasses may use it for game randomness too.
     */
    protected final Random random = new Random();
    protected State state = State.READY;
    /** Field size and top-left corner, in GUI pixels. */
    protected int fw, fh, gx0, gy0;
    /**
     * Reset to zero by begin before startGame runs; addScore adds to it.
     */
    protected int score;
    /**
     * Highest score seen by this screen instance, updated once per run in finishRun.
     */
    private int best;

    /**
     * Position is worked out from age: x + vx*age, y + vy*age + gravity*age². For example, gravity
     * 0.0002 adds 50 pixels of drop after 500 ms.
     */
    private record Particle(float x, float y, float vx, float vy, float gravity, int color, long born, long life) {}
    private record Floater(float x, float y, String text, int color, long born) {}
    /**
     * at is an absolute time on the ArcadeFrame clock.
     */
    private record QueuedSound(long at, Holder<SoundEvent> sound, float pitch, float volume) {}
    private final List<Particle> particles = new ArrayList<>();
    private final List<Floater> floaters = new ArrayList<>();
    private final List<QueuedSound> queued = new ArrayList<>();
    /**
     * Start time of the current shake; with the initial 0, now - shakeMs far exceeds shakeLen, so
     * no shake shows.
     */
    private long shakeMs;
    /** Starts at 1 so the shake check never divides by zero. */
    private long shakeLen = 1;
    private float shakeAmp;
    /**
     * The flash works like the shake: flashLen starts at 1 so the fade can divide by it, and
     * flashMs 0 leaves no tint before the first flash().
     */
    private int flashRgb, flashAlpha;
    private long flashMs, flashLen = 1;

    /**
     * The title, shown in the HUD and the ready overlay, is the game's title.
     */
    protected ArcadeGameScreen(BlockPos cabinetPos, ArcadeGame game) {
        super(game.title());
    }

    /* ---- the game's hooks ---- */
    /** Sets fw and fh for a screen of w by h. */
    protected abstract void layoutField(int w, int h);

    /**
     * Translation key of the blinking hint shown in the READY overlay.
     */
    protected abstract String startHintKey();

    /**
     * When true, a left click inside the field starts a run from READY or OVER.
     */
    protected abstract boolean clickToStart();

    /**
     * Drawn at the HUD's centre every frame, whatever the state.
     */
    protected abstract String hudCenter(long now);

    /**
     * Shown in the game-over overlay under the final and best score.
     */
    protected abstract String overDetail();

    /**
     * Called from init only while READY, after layoutField, so fw and fh are already set.
     */
    protected abstract void resetGame();

    /**
     * Called by begin after the score and all effects are cleared.
     */
    protected abstract void startGame(long now);

    /**
     * Called only while PLAYING; Escape never reaches it.
     */
    protected abstract boolean gameKeyPressed(KeyEvent event);

    /** A click at field pixels (fx, fy). */
    protected abstract boolean gameMouseClicked(double fx, double fy, int button);

    /**
     * Called once per rendered frame while PLAYING, just before drawing, so the step rate follows
     * the frame rate; games should go by now.
     */
    protected abstract void tickGame(long now);

    /**
     * Drawn in screen coordinates under the shake translation and clipped to the field, so the
     * game adds gx0 and gy0 itself; the mouse position is shifted back by the shake.
     */
    protected abstract void drawField(GuiGraphicsExtractor g, long now, int mouseX, int mouseY);

    @Override
    protected void init() {
        layoutField(width, height);
        // Centred horizontally; gy0 centres the field in the space below the HUD, at least 4
        // pixels down. Example: height 240, fh 180 gives (240-24-180)/2 = 18, so gy0 = 42.
        gx0 = (width - fw) / 2;
        gy0 = HUD_H + Math.max(4, (height - HUD_H - fh) / 2);
        // Resizing re-runs init; resetting only while READY keeps a run in progress or its final
        // state.
        if (state == State.READY) {
            resetGame();
        }
    }

    private void begin(long now) {
        state = State.PLAYING;
        score = 0;
        // Clearing the queue stops sounds queued in the last run from playing in this one.
        particles.clear();
        floaters.clear();
        queued.clear();
        startGame(now);
        playSound(SoundEvents.NOTE_BLOCK_PLING, 1.5f, 0.5f);
    }

    /** Ends the run: the screen shows the score and the game's overDetail(). */
    protected void finishRun() {
        // A second call in the same run does nothing, so best and the bass sound happen once.
        if (state != State.PLAYING) return;
        state = State.OVER;
        best = Math.max(best, score);
        playSound(SoundEvents.NOTE_BLOCK_BASS, 0.6f, 0.6f);
    }

    /* ---- effects ---- */
    protected void playUi(SoundEvent sound, float pitch, float volume) {
        // A UI sound, not tied to a position in the world.
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(sound, pitch, volume));
    }

    protected void playSound(Holder<SoundEvent> sound, float pitch, float volume) {
        playUi(sound.value(), pitch, volume);
    }

    /** Plays the sound delayMs from now. */
    protected void queueSound(int delayMs, Holder<SoundEvent> sound, float pitch, float volume) {
        // Played by extractRenderState on the first frame at or after this time, so it only sounds
        // while the screen is being drawn.
        queued.add(new QueuedSound(ArcadeFrame.now() + delayMs, sound, pitch, volume));
    }

    /** Shakes the field for ms, fading from amp pixels; a weaker shake never cuts a stronger one short. */
    protected void shake(long ms, float amp) {
        long now = ArcadeFrame.now();
        // Example: a shake of amp 6 over 300 ms, 150 ms in, has 6*(1-0.5) = 3 left; a new amp 2 is
        // ignored, while amp 4 replaces it.
        if (now - shakeMs < shakeLen && amp < shakeAmp * (1 - (float) (now - shakeMs) / shakeLen)) return;
        shakeMs = now;
        // At least 1 ms so the fade never divides by zero.
        shakeLen = Math.max(1, ms);
        shakeAmp = amp;
    }

    /** n sparks from field pixel (x, y), at up to speed pixels per ms, living about lifeMs. */
    protected void burst(float x, float y, int n, int color, float speed, int lifeMs) {
        long now = ArcadeFrame.now();
        for (int i = 0; i < n; i++) {
            double a = random.nextDouble() * Math.PI * 2;
            // Each spark gets a uniform random direction and 40 to 100 percent of speed.
            float sp = speed * (0.4f + random.nextFloat() * 0.6f);
            // Life is lifeMs/2 plus up to lifeMs/2, so 600 gives 300 to 600 ms; the +1 keeps
            // nextInt's bound positive when lifeMs is 0 or 1.
            particles.add(new Particle(x, y, (float) Math.cos(a) * sp, (float) Math.sin(a) * sp, 0.0002f,
                    color, now, lifeMs / 2 + random.nextInt(lifeMs / 2 + 1)));
        }
        while (particles.size() > 400) particles.remove(0);
    }

    /** n pieces of confetti falling from the top of the field. */
    protected void confetti(int n) {
        long now = ArcadeFrame.now();
        for (int i = 0; i < n; i++) {
            // Each piece starts at a random x on the top edge, drifts up to 0.03 px/ms sideways
            // and falls at 0.02 to 0.07 px/ms with light gravity. It is coloured from a random
            // rainbow phase and lives 1.5 to 2.5 s.
            particles.add(new Particle(random.nextFloat() * fw, 0, (random.nextFloat() - 0.5f) * 0.06f,
                    0.02f + random.nextFloat() * 0.05f, 0.00005f, ArcadeFrame.rainbow(now, random.nextInt(2000)),
                    now, 1500 + random.nextInt(1000)));
        }
        while (particles.size() > 400) particles.remove(0);
    }

    /** Tints the field with rgb, from alpha down to nothing over ms. */
    protected void flash(int rgb, int ms, int alpha) {
        // Unlike shake, a new flash always replaces the running one.
        flashRgb = rgb;
        flashAlpha = alpha;
        flashMs = ArcadeFrame.now();
        flashLen = Math.max(1, ms);
    }

    /** Adds the points and floats them up from field pixel (x, y). */
    protected void addScore(int points, float x, float y, int color) {
        score += points;
        floaters.add(new Floater(x, y, "+" + points, color, ArcadeFrame.now()));
        // Keeps at most 30 floaters, dropping the oldest.
        if (floaters.size() > 30) floaters.remove(0);
    }

    /* ---- input ---- */
    @Override
    public boolean keyPressed(KeyEvent event) {
        int key = event.key();
        // Escape is checked first so it closes the screen in every state.
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            onClose();
            return true;
        }
        if (state == State.PLAYING) {
            // While playing, every other key goes to the game, and its answer is returned without
            // falling back to Screen.
            return gameKeyPressed(event);
        }
        if (key == GLFW.GLFW_KEY_SPACE || key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
            begin(ArcadeFrame.now());
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Converts to field pixels by subtracting the field corner.
        double fx = event.x() - gx0, fy = event.y() - gy0;
        boolean inField = fx >= 0 && fy >= 0 && fx < fw && fy < fh;
        if (state == State.PLAYING) {
            // While playing, clicks outside the field are not handled and never reach the game.
            return inField && gameMouseClicked(fx, fy, event.button());
        }
        // Button 0 is the left button.
        if (inField && clickToStart() && event.button() == 0) {
            begin(ArcadeFrame.now());
            return true;
        }
        return false;
    }

    /* ---- frame ---- */
    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        long now = ArcadeFrame.now();
        // Ticking before drawing makes this frame show the updated game.
        if (state == State.PLAYING) tickGame(now);
        // Walks backwards so removing by index skips no entry.
        for (int i = queued.size() - 1; i >= 0; i--) {
            QueuedSound q = queued.get(i);
            if (now >= q.at()) {
                queued.remove(i);
                playSound(q.sound(), q.pitch(), q.volume());
            }
        }

        g.fillGradient(0, 0, width, height, 0xD0050310, 0xE0100420);
        drawHud(g, now);
        int sx = 0, sy = 0;
        // Offsets use sine and cosine of different periods so the field wobbles rather than
        // sliding on a line; vertical is 70 percent of horizontal, and both fade linearly.
        // Example: amp 6, halfway through, gives up to ±3 across and ±2.1 down.
        if (now - shakeMs < shakeLen) {
            float k = 1f - (float) (now - shakeMs) / shakeLen;
            sx = Math.round((float) Math.sin(now / 15.0) * shakeAmp * k);
            sy = Math.round((float) Math.cos(now / 21.0) * shakeAmp * 0.7f * k);
        }
        g.pose().pushMatrix();
        g.pose().translate(sx, sy);
        // The 3-pixel frame is drawn inside the shaken pose, so it shakes with the field.
        g.fill(gx0 - 3, gy0 - 3, gx0 + fw + 3, gy0 + fh + 3, 0xFF1A0B2A);
        g.outline(gx0 - 3, gy0 - 3, fw + 6, fh + 6, ArcadeFrame.rainbow(now, 0));
        g.enableScissor(gx0, gy0, gx0 + fw, gy0 + fh);
        drawField(g, now, mouseX - sx, mouseY - sy);
        drawEffects(g, now);
        g.disableScissor();
        g.pose().popMatrix();
        // Drawn after the pop, so the overlay neither shakes nor is clipped.
        drawOverlay(g, now);
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    private void drawHud(GuiGraphicsExtractor g, long now) {
        g.fill(0, 0, width, HUD_H - 2, 0xE0100818);
        ArcadeFrame.glowTextCentered(g, font, title.getString(), 60, 7, ArcadeFrame.rainbow(now, 0), 64);
        g.centeredText(font, hudCenter(now), width / 2, 7, 0xFFE6ECFF);
        String s = Component.translatable("minigamesarcade.arcade.score", score).getString();
        g.text(font, s, width - 8 - font.width(s), 7, 0xFFFFD54F, true);
    }

    private void drawEffects(GuiGraphicsExtractor g, long now) {
        g.pose().pushMatrix();
        g.pose().translate(gx0, gy0);
        // Expired particles are removed while iterating backwards.
        for (int i = particles.size() - 1; i >= 0; i--) {
            Particle p = particles.get(i);
            long age = now - p.born();
            if (age > p.life()) {
                particles.remove(i);
                continue;
            }
            float x = p.x() + p.vx() * age, y = p.y() + p.vy() * age + p.gravity() * age * age;
            // Alpha falls linearly from 255 to 0 over the particle's life.
            int alpha = (int) (255 * (1f - (float) age / p.life()));
            g.fill(Math.round(x), Math.round(y), Math.round(x) + 2, Math.round(y) + 2, ArcadeFrame.withAlpha(p.color(), alpha));
        }
        for (int i = floaters.size() - 1; i >= 0; i--) {
            Floater f = floaters.get(i);
            long age = now - f.born();
            // Floaters live 900 ms, rising 1 pixel per 30 ms; they stay opaque for 600 ms, then
            // fade over the last 300 ms.
            if (age > 900) {
                floaters.remove(i);
                continue;
            }
            int alpha = age > 600 ? (int) (255 * (1f - (age - 600) / 300f)) : 255;
            ArcadeFrame.scaledText(g, font, f.text(), f.x(), f.y() - age / 30f, 0.9f,
                    ArcadeFrame.withAlpha(f.color(), Math.max(10, alpha)), true);
        }
        g.pose().popMatrix();
        // The flash is drawn after the field translation is popped but still under the shake, so
        // it moves with the field.
        long age = now - flashMs;
        if (age < flashLen) {
            g.fill(gx0, gy0, gx0 + fw, gy0 + fh, ArcadeFrame.withAlpha(flashRgb, (int) (flashAlpha * (1f - (float) age / flashLen))));
        }
    }

    private void drawOverlay(GuiGraphicsExtractor g, long now) {
        if (state == State.PLAYING) return;
        // The box is 68 pixels tall, centred on the field and inset 10 pixels from its sides.
        int cx = gx0 + fw / 2, top = gy0 + fh / 2 - 34;
        g.fill(gx0 + 10, top, gx0 + fw - 10, top + 68, 0xD0000000);
        g.outline(gx0 + 10, top, fw - 20, 68, ArcadeFrame.withAlpha(0xFF3EC8, 160));
        if (state == State.READY) {
            ArcadeFrame.scaledText(g, font, title.getString(), cx, top + 8, 1.5f, ArcadeFrame.rainbow(now, 0), true);
            // Blinks: shown for 450 ms, hidden for 450 ms.
            if (now / 450 % 2 == 0) {
                g.centeredText(font, Component.translatable(startHintKey()).getString(), cx, top + 40, 0xFF7CFF5A);
            }
            return;
        }
        ArcadeFrame.scaledText(g, font, Component.translatable("minigamesarcade.arcade.game_over").getString(),
                cx, top + 5, 1.4f, 0xFFFF5252, true);
        g.centeredText(font, Component.translatable("minigamesarcade.arcade.final", score, best).getString(), cx, top + 22, 0xFFFFD54F);
        g.centeredText(font, overDetail(), cx, top + 35, 0xFFE6ECFF);
        if (now / 450 % 2 == 0) {
            g.centeredText(font, Component.translatable("minigamesarcade.arcade.again").getString(), cx, top + 50, 0xFF7CFF5A);
        }
    }

    /** The game isn't paused while the cabinet is open. */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
