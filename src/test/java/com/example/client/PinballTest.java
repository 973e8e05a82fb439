/*
 * Plays pinball on one test server and client. Using the machine opens PinballScreen, space spends
 * a gold nugget for a start token, and the screen steps its table on the real clock. After Escape,
 * the result must show as accepted, paid in paper, ranked on the global board and counted in the
 * player's stats. Other tests send the start and submit payloads by hand to show that no coins, a
 * quick restart, a wrong or reused token and an implausible score are refused. The last test plays
 * twenty seeded games on a bare PinballTable and checks PinballRules.plausible along the way.
 */
package com.example.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.ArcadeWorld;
import com.example.arcade.ArcadeEconomy;
import com.example.arcade.ArcadeGlobalScoresSavedData;
import com.example.arcade.ArcadeProgress;
import com.example.arcade.PinballRules;
import com.example.arcade.ScoreEntry;
import com.example.network.PinballNetworking;

import java.util.List;
import java.util.Random;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stats;
import net.minecraft.world.item.Items;
import org.lwjgl.glfw.GLFW;

import org.junit.jupiter.api.Test;

/** A pinball round from the machine's use through the loopback, and the rules it rests on. */
class PinballTest {
    private static final BlockPos POS = new BlockPos(0, 0, 0);

    private final ArcadeWorld world;

    PinballTest() {
        // Five nuggets cover one paid game with 4 left over, and each test instance places its own
        // machine.
        world = new ArcadeWorld(5);
        world.place(ArcadeWorld.item("pinball_machine"), POS);
    }

    private PinballScreen open() {
        world.use(POS);
        return assertInstanceOf(PinballScreen.class, ArcadeWorld.client().screen);
    }

    private static void key(PinballScreen screen, int key, boolean down) {
        KeyEvent event = new KeyEvent(key, 0, 0);
        if (down) screen.keyPressed(event);
        else screen.keyReleased(event);
    }

    /** Draws frames for ms of real time; the screen steps its table from the clock. */
    private static void frames(PinballScreen screen, long ms) throws InterruptedException {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(screen.width, screen.height);
        // This draws a frame about every 10 ms until ms of wall time has passed. The table
        // advances from the clock, not from the number of frames.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(10)) {
            screen.extractRenderState(g, 0, 0, 0f);
        }
    }

    private int stat(net.minecraft.resources.Identifier id) {
        return world.player.getStats().getValue(Stats.CUSTOM.get(id));
    }

    @Test
    void aPaidGamePlayedAndClosedIsScoredPaidAndRecorded() throws InterruptedException {
        // A stored best of 1 for this player is submitted first, so the opened screen must show 1
        // as its best.
        ArcadeGlobalScoresSavedData.get(world.server).submit("pinball", world.player.getPlainTextName(), 1, world.level);
        PinballScreen screen = open();
        assertEquals(1, (int) ArcadeWorld.field(screen, "best"));

        // The first press pays: one nugget goes and a nonzero token arrives. After a release, the
        // second press pulls the plunger.
        key(screen, GLFW.GLFW_KEY_SPACE, true);
        assertEquals(4, world.count(Items.GOLD_NUGGET));
        assertTrue((long) ArcadeWorld.field(screen, "token") != 0L);
        key(screen, GLFW.GLFW_KEY_SPACE, false);
        key(screen, GLFW.GLFW_KEY_SPACE, true);
        PinballTable table = ArcadeWorld.field(screen, "table");
        // Paced by the table's own clock, so a slow machine still pulls fully and flies 0.3 s.
        while (table.pull < 1f) frames(screen, 10);
        key(screen, GLFW.GLFW_KEY_SPACE, false);
        // The 0.3 s is measured in table time from the release, so the lane check does not depend
        // on frame speed.
        for (float released = table.time; table.time < released + 0.3f; ) frames(screen, 10);
        assertFalse(table.balls.stream().anyMatch(PinballTable::inLane), "a full pull launches the ball out of the lane");
        // About 1.7 s more play gives the ball time to score before Escape closes the screen.
        frames(screen, 1700);
        key(screen, GLFW.GLFW_KEY_ESCAPE, true);

        assertNull(ArcadeWorld.client().screen);
        int score = stat(ArcadeProgress.PINBALL_POINTS);
        assertTrue(score > 0, "the plunged ball scores");
        assertTrue((boolean) ArcadeWorld.field(screen, "resultAccepted"));
        // The stored score, the paper paid by ArcadeEconomy.pinballTickets, the board entry, the
        // dirty saved data and one game plus one token in the stats must all agree with the one
        // submitted score.
        assertEquals(score, (long) ArcadeWorld.field(screen, "resultScore"));
        assertEquals(ArcadeEconomy.pinballTickets(score), world.count(Items.PAPER));
        assertEquals(ArcadeEconomy.pinballTickets(score), (int) ArcadeWorld.field(screen, "resultTickets"));
        assertEquals(List.of(new ScoreEntry(world.player.getPlainTextName(), score)),
                ArcadeGlobalScoresSavedData.get(world.server).top("pinball"));
        assertTrue(ArcadeGlobalScoresSavedData.get(world.server).isDirty());
        assertEquals(1, stat(ArcadeProgress.PINBALL_GAMES));
        assertEquals(1, stat(ArcadeProgress.TOKENS_SPENT));
    }

    @Test
    void withoutCoinsTheScreenAsksForThemAndTheServerTakesNothing() {
        // The test relies on slot 0 holding the five nuggets ArcadeWorld added, so a count of 0
        // leaves none.
        world.player.getInventory().getItem(0).setCount(0);
        PinballScreen screen = open();
        key(screen, GLFW.GLFW_KEY_SPACE, true);
        assertEquals(Component.translatable("minigamesarcade.coin.need", 1).getString(), ArcadeWorld.field(screen, "message"));
        // Sending the start payload directly, past the screen's own check, still starts no game on
        // the server.
        ClientPlayNetworking.send(new PinballNetworking.StartPayload(POS));
        assertEquals(0, stat(ArcadeProgress.PINBALL_GAMES));
    }

    @Test
    void aSecondStartWithin750MsIsRefusedAndCostsNothing() {
        PinballScreen screen = open();
        key(screen, GLFW.GLFW_KEY_SPACE, true);
        // Closing and reopening at once retries within 750 ms. The second start is refused as
        // invalid and only the first nugget is spent.
        screen.onClose();
        screen = open();
        key(screen, GLFW.GLFW_KEY_SPACE, true);
        assertEquals(Component.translatable("minigamesarcade.coin.invalid", 1).getString(), ArcadeWorld.field(screen, "message"));
        assertEquals(4, world.count(Items.GOLD_NUGGET));
    }

    @Test
    void aWrongOrReusedTokenIsDroppedAndAnImplausibleScorePaysNothing() {
        PinballScreen screen = open();
        key(screen, GLFW.GLFW_KEY_SPACE, true);
        long token = ArcadeWorld.field(screen, "token");
        // A token one off gets no reply, so resultTickets stays -1.
        ClientPlayNetworking.send(new PinballNetworking.SubmitPayload(POS, token + 1, 100, 0));
        assertEquals(-1, (int) ArcadeWorld.field(screen, "resultTickets"), "no answer to a wrong token");

        // With the right token, 5,000,000 points is rejected: no paper and nothing on the board.
        ClientPlayNetworking.send(new PinballNetworking.SubmitPayload(POS, token, 5_000_000, 0));
        assertFalse((boolean) ArcadeWorld.field(screen, "resultAccepted"));
        assertEquals(Component.translatable("minigamesarcade.pinball.rejected").getString(), ArcadeWorld.field(screen, "message"));
        assertEquals(0, world.count(Items.PAPER));
        assertTrue(ArcadeGlobalScoresSavedData.get(world.server).top("pinball").isEmpty());

        // The same token with a small score then adds no points, because the rejected submit has
        // used it up.
        ClientPlayNetworking.send(new PinballNetworking.SubmitPayload(POS, token, 10, 0));
        assertEquals(0, stat(ArcadeProgress.PINBALL_POINTS), "a used token is not accepted again");
    }

    @Test
    void theRulesAcceptWhatRealGamesReachAndRefuseFarMore() {
        // Seed 3 makes the twenty games repeatable. Each plunges at a random pull between 0.5 and
        // 1 and flips whichever side has a ball low down.
        Random random = new Random(3);
        for (int game = 0; game < 20; game++) {
            PinballTable table = new PinballTable();
            while (!table.gameOver && table.time < 300) {
                if (table.waitingPlunge) table.setPlunger(table.pull < 0.5f + random.nextFloat() * 0.5f);
                boolean left = false, right = false;
                for (PinballTable.Ball b : table.balls) {
                    // A ball below y 320 raises the flipper on its side, with the sides split at x
                    // 101.
                    left |= b.y > 320 && b.x < 101;
                    right |= b.y > 320 && b.x >= 101;
                }
                table.setFlipper(true, left);
                table.setFlipper(false, right);
                // Steps at 1/60 s for up to 300 s of table time, checking plausibility after every
                // step with the time in ms.
                table.advance(1 / 60f);
                long ms = (long) (table.time * 1000);
                assertTrue(PinballRules.plausible((int) table.score, table.jackpots, ms), "game " + game + " at " + ms + " ms");
            }
        }
        // Beyond real play: a huge score in ten seconds, negative score or jackpots, and three
        // jackpots within one second.
        assertFalse(PinballRules.plausible(1_000_000, 0, 10_000), "a million points in ten seconds without a jackpot");
        assertFalse(PinballRules.plausible(-1, 0, 1000));
        assertFalse(PinballRules.plausible(0, -1, 1000));
        assertFalse(PinballRules.plausible(10_000, 3, 1000), "three jackpots need more than a second");
    }
}
