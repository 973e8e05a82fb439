/*
 * State runs one way through a drop. drop() checks coins on the client, sets waiting and sends the
 * aim and count. onResult clears waiting and either shows an error or rebuilds the ball list from
 * the server's seeds. Each frame the mouse may move the aim, then the board is drawn in board
 * units under a scale and the side panel beside it. Balls are animated purely from their start
 * time. lastFrame, saved after drawing, makes each landing sound play on one frame only.
 */
package com.example.client;

import com.example.arcade.ArcadeEconomy;
import com.example.arcade.PlinkoSim;
import com.example.network.PlinkoNetworking;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import org.lwjgl.glfw.GLFW;

/**
 * The plinko machine's screen. The player aims the drop with the mouse or Left/Right, picks a
 * ball count with Up/Down and drops with Space or a click. The server resolves the balls; this
 * screen replays each one from its seed through {@link PlinkoSim}, so it lands where the server
 * said.
 */
public class PlinkoScreen extends Screen {
    /** Board height in board units; the board is PlinkoSim.WIDTH wide. */
    private static final float BOARD_H = 200f, TOP = 18f, ROW_H = 13f, SLOT_Y = TOP + (PlinkoSim.ROWS + 1) * ROW_H;
    /**
     * Each row step takes 110 ms, and ball i starts i*180 ms after the result, so the third ball
     * (i = 2) starts 360 ms in.
     */
    private static final long ROW_MS = 110, BALL_GAP_MS = 180;
    /**
     * Width of the side panel; the panel is skipped when it would not fit.
     */
    private static final int SIDE_W = 110;

    /** A ball being replayed: its x after each row, from the server's seed, and the slot it won. */
    record Ball(float[] path, boolean golden, int slot, int tickets, long start) {
        /**
         * drawBoard reaches path[ROWS] at ROWS*ROW_MS, so landing comes one row step later.
         */
        long landsAt() {
            return start + (PlinkoSim.ROWS + 1) * ROW_MS;
        }
    }

    /**
     * The machine position; it is sent with each drop and compared with each result, so answers
     * for another machine are ignored.
     */
    private final BlockPos pos;
    final List<Ball> balls = new ArrayList<>();
    /**
     * Aim in board units, kept 8 units in from either edge by aim().
     */
    private float dropX = PlinkoSim.WIDTH / 2;
    /**
     * Index into PLINKO_DROPS; Up and Down wrap it around both ends.
     */
    private int countIndex;
    /**
     * True from sending a drop until its result; drop() does nothing meanwhile and the marker is
     * grey.
     */
    private boolean waiting;
    private String message = "";
    private boolean messageBad;
    /**
     * The sentinel means no mouse position has been seen yet, so the first frame does not snap the
     * aim to the mouse.
     */
    private int lastMouseX = Integer.MIN_VALUE;
    /**
     * Time of the previous frame, used to detect the frame on which a ball lands.
     */
    private long lastFrame;
    /**
     * -1 means no result yet, which hides the won line.
     */
    private int total = -1;

    // board placement
    private int bx, by;
    private float scale = 1f;

    public PlinkoScreen(BlockPos pos) {
        super(Component.translatable("block.minigamesarcade.plinko_machine"));
        this.pos = pos;
    }

    @Override
    protected void init() {
        // Fits the board height into the screen less 30 pixels, clamped to 0.5 to 1.5; height 260
        // gives 230/200 = 1.15.
        scale = Math.max(0.5f, Math.min(1.5f, (height - 30f) / BOARD_H));
        // Centres the board horizontally; by centres it vertically but keeps it at least 20 pixels
        // from the top.
        bx = width / 2 - Math.round(PlinkoSim.WIDTH * scale) / 2;
        by = Math.max(20, (height - Math.round(BOARD_H * scale)) / 2);
    }

    private void play(SoundEvent sound, float pitch, float volume) {
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(sound, pitch, volume));
    }

    private int count() {
        return ArcadeEconomy.PLINKO_DROPS[countIndex];
    }

    private void drop() {
        if (waiting) return;
        // Free play needs no coins; otherwise every ball costs one.
        if (!ClientArcadeState.freePlay() && ClientArcadeState.wallet() < count()) {
            message = Component.translatable("minigamesarcade.coin.need", count()).getString();
            messageBad = true;
            play(SoundEvents.NOTE_BLOCK_BASS.value(), 0.6f, 0.8f);
            return;
        }
        // Set before sending, so a second key or click cannot send another drop before the answer.
        waiting = true;
        message = "";
        play(SoundEvents.NOTE_BLOCK_CHIME.value(), 1.4f, 0.5f);
        // The aim travels doubled and rounded, to half a unit: 37.3 becomes 75. onResult halves
        // the echoed x2 back to 37.5, so the replay starts where the server did.
        ClientPlayNetworking.send(new PlinkoNetworking.DropPayload(pos, Math.round(dropX * 2), count()));
    }

    public void onResult(PlinkoNetworking.ResultPayload payload) {
        // A result for another machine leaves waiting untouched.
        if (!payload.pos().equals(pos)) return;
        waiting = false;
        if (payload.status() != PlinkoNetworking.OK) {
            // NO_FUNDS shows the coin-need message; any other non-OK status shows the invalid
            // message.
            message = Component.translatable(payload.status() == PlinkoNetworking.NO_FUNDS
                    ? "minigamesarcade.coin.need" : "minigamesarcade.coin.invalid", count()).getString();
            messageBad = true;
            play(SoundEvents.NOTE_BLOCK_BASS.value(), 0.6f, 0.8f);
            return;
        }
        long now = ArcadeFrame.now();
        // Balls are replaced wholesale; seed i pairs with golden, slot and tickets at the same
        // index, so those lists need at least as many entries as seeds.
        balls.clear();
        total = 0;
        for (int i = 0; i < payload.seeds().size(); i++) {
            balls.add(new Ball(PlinkoSim.path(payload.x2() / 2.0, payload.seeds().get(i)),
                    payload.golden().get(i) == 1, payload.slots().get(i), payload.tickets().get(i), now + i * BALL_GAP_MS));
            // total is the sum of every ball's tickets, shown in the message and the panel.
            total += payload.tickets().get(i);
        }
        message = Component.translatable("minigamesarcade.plinko.result", balls.size(), total).getString();
        messageBad = false;
    }

    private void aim(float x) {
        dropX = Math.max(8f, Math.min(PlinkoSim.WIDTH - 8f, x));
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        int key = event.key();
        int n = ArcadeEconomy.PLINKO_DROPS.length;
        switch (key) {
            // Each press moves the aim half a peg pitch, then clamps it.
            case GLFW.GLFW_KEY_LEFT, GLFW.GLFW_KEY_A -> aim(dropX - PlinkoSim.PITCH / 2);
            case GLFW.GLFW_KEY_RIGHT, GLFW.GLFW_KEY_D -> aim(dropX + PlinkoSim.PITCH / 2);
            // Down adds n - 1 instead of subtracting 1 so the modulo never sees a negative number.
            case GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_W -> countIndex = (countIndex + 1) % n;
            case GLFW.GLFW_KEY_DOWN, GLFW.GLFW_KEY_S -> countIndex = (countIndex + n - 1) % n;
            case GLFW.GLFW_KEY_SPACE, GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> drop();
            default -> {
                // Unhandled keys fall back to Screen, so Escape still closes.
                return super.keyPressed(event);
            }
        }
        return true;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Undoes the board offset and scale to get board units; only left clicks within the
        // board's width count, whatever the y, and a click both aims and drops.
        float x = (float) ((event.x() - bx) / scale);
        if (event.button() != 0 || x < 0 || x > PlinkoSim.WIDTH) return false;
        aim(x);
        drop();
        return true;
    }

    private float slotX(int slot) {
        // The centre of slot s, e.g. slot 2 at 2.5 pitches.
        return (slot + 0.5f) * PlinkoSim.PITCH;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        long now = ArcadeFrame.now();
        // The aim follows the mouse only when it moves, so Left/Right keep their choice.
        if (mouseX != lastMouseX) {
            // On the very first frame the position is only recorded.
            if (lastMouseX != Integer.MIN_VALUE) aim((mouseX - bx) / scale);
            lastMouseX = mouseX;
        }
        g.fillGradient(0, 0, width, height, 0xD0050310, 0xE0100420);
        int bw = Math.round(PlinkoSim.WIDTH * scale), bh = Math.round(BOARD_H * scale);
        g.fill(bx - 4, by - 4, bx + bw + 4, by + bh + 4, 0xFF1A0B2A);
        g.outline(bx - 4, by - 4, bw + 8, bh + 8, ArcadeFrame.rainbow(now, 0));
        g.pose().pushMatrix();
        g.pose().translate(bx, by);
        // The board is drawn in board units; this scale maps them to screen pixels.
        g.pose().scale(scale, scale);
        drawBoard(g, now);
        g.pose().popMatrix();
        drawPanel(g, bx + bw + 12, by, now);
        // Saved after drawBoard, so during drawBoard it still holds the previous frame's time.
        lastFrame = now;
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    private void drawBoard(GuiGraphicsExtractor g, long now) {
        float pitch = PlinkoSim.PITCH;
        // pegs, a pitch apart and staggered by half a pitch from row to row
        for (int r = 1; r <= PlinkoSim.ROWS; r++) {
            float y = TOP + r * ROW_H;
            // Odd rows start one pitch in and even rows half a pitch in; with pitch 10, row 1 has
            // pegs at 10, 20 and on, and row 2 at 5, 15 and on.
            for (float x = r % 2 == 0 ? pitch / 2 : pitch; x < PlinkoSim.WIDTH; x += pitch) {
                ArcadeFrame.disc(g, x, y, 1.6f, 0xFFB0BEC5);
            }
        }
        // slots and their multipliers; the jackpots at the edges glow gold
        for (int s = 0; s < PlinkoSim.SLOTS; s++) {
            int m = ArcadeEconomy.PLINKO_MULTIPLIERS[s];
            int x0 = Math.round(s * pitch), x1 = Math.round((s + 1) * pitch);
            // Multipliers of 100 or more pulse between two golds with a period of about 1.26 s
            // (2π*200 ms); smaller ones shade from dark purple to pink, fully pink at 15, so 5
            // sits a third of the way.
            int col = m >= 100 ? ArcadeFrame.lerpColor(0xFFFFB300, 0xFFFFF59D, (float) (0.5 + 0.5 * Math.sin(now / 200.0)))
                    : ArcadeFrame.lerpColor(0xFF3A1A5A, 0xFFFF3EC8, Math.min(1f, m / 15f));
            // Each slot runs from SLOT_Y to the board's bottom with a 1-unit gap on each side.
            g.fill(x0 + 1, Math.round(SLOT_Y), x1 - 1, Math.round(BOARD_H), col);
            ArcadeFrame.scaledText(g, font, String.valueOf(m), slotX(s), SLOT_Y + 6, 0.6f, 0xFF000000, false);
        }
        // the drop marker
        float dx = dropX;
        g.fill(Math.round(dx) - 1, 2, Math.round(dx) + 1, Math.round(TOP - 4), 0xFF7CFF5A);
        ArcadeFrame.disc(g, dx, TOP - 4, 3f, waiting ? 0xFF888888 : 0xFF7CFF5A);
        // the balls, replayed row by row from their seeds
        for (Ball b : balls) {
            long t = now - b.start();
            // Balls whose staggered start is still ahead are not drawn yet.
            if (t < 0) continue;
            // row stops at ROWS, and from then on f is held at 1, so x rests at path[ROWS].
            // Example: t = 250 gives row 2 and f = 30/110, about 0.27.
            int row = (int) Math.min(PlinkoSim.ROWS, t / ROW_MS);
            float f = row >= PlinkoSim.ROWS ? 1f : (t % ROW_MS) / (float) ROW_MS;
            float x0 = b.path()[row], x1 = b.path()[Math.min(PlinkoSim.ROWS, row + 1)];
            float x = x0 + (x1 - x0) * f;
            // The ball falls one ROW_H per step with a hop of up to 4 units at mid-step, capped at
            // SLOT_Y + 2 so it rests in the slot.
            float y = Math.min(SLOT_Y + 2, TOP + row * ROW_H + f * ROW_H - (float) Math.sin(f * Math.PI) * 4);
            ArcadeFrame.disc(g, x, y, PlinkoSim.BALL_R, b.golden() ? 0xFFFFD54F : 0xFFE0F7FF);
            ArcadeFrame.disc(g, x - 1.2f, y - 1.2f, 1.2f, 0xFFFFFFFF);
            long landed = now - b.landsAt();
            if (landed >= 0) {
                // True only on the frame that crosses landsAt, so each ball plays one sound; pitch
                // rises with tickets up to 2.0 at 15, and 100 or more switches to the level-up
                // sound.
                if (lastFrame < b.landsAt()) {
                    play(b.tickets() >= 100 ? SoundEvents.PLAYER_LEVELUP : SoundEvents.NOTE_BLOCK_PLING.value(),
                            1.0f + Math.min(1f, b.tickets() / 15f), 0.4f);
                }
                // The ticket label shows for 1.2 s, rising 1 unit every 60 ms.
                if (landed < 1200) {
                    ArcadeFrame.scaledText(g, font, "+" + b.tickets(), slotX(b.slot()), SLOT_Y - 10 - landed / 60f, 0.8f,
                            b.golden() ? 0xFFFFD54F : 0xFF7CFF5A, true);
                }
            }
        }
    }

    private void drawPanel(GuiGraphicsExtractor g, int x, int y, long now) {
        // The panel is skipped when it would come within 2 pixels of the screen's right edge.
        if (x + SIDE_W > width - 2) return;
        g.fill(x, y, x + SIDE_W, y + 150, 0xE0100818);
        g.outline(x, y, SIDE_W, 150, 0xFF3EF0FF);
        ArcadeFrame.glowTextCentered(g, font, Component.translatable("minigamesarcade.plinko.title").getString(),
                x + SIDE_W / 2, y + 5, ArcadeFrame.rainbow(now, 0), 64);
        g.text(font, Component.translatable("minigamesarcade.plinko.balls", count()).getString(), x + 6, y + 20, 0xFFE6ECFF, true);
        if (total >= 0) {
            g.text(font, Component.translatable("minigamesarcade.plinko.won", total).getString(), x + 6, y + 32, 0xFFFFD54F, true);
        }
        // Help and message lines are drawn at 0.7 scale, 13 scaled units apart.
        g.pose().pushMatrix();
        g.pose().translate(x + 6, y + 48);
        g.pose().scale(0.7f, 0.7f);
        int yy = 0;
        for (String k : new String[] {"aim", "count", "drop"}) {
            g.text(font, Component.translatable("minigamesarcade.plinko.help." + k).getString(), 0, yy, 0xFF8A93A8, true);
            yy += 13;
        }
        // Shown in orange for errors and green for results.
        if (!message.isEmpty()) {
            g.text(font, message, 0, yy + 6, messageBad ? 0xFFFFB74D : 0xFF7CFF5A, true);
        }
        g.pose().popMatrix();
        // The wallet box sits inside the 150-pixel panel, 120 down.
        ArcadeFrame.drawWallet(g, font, x + 6, y + 120, 58, ClientArcadeState.wallet(), ClientArcadeState.freePlay());
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean isInGameUi() {
        return true;
    }
}
