/*
 * Drops plinko balls between client and server. Using the machine opens PlinkoScreen, keys or a
 * click choose the ball count and drop point, and the server charges nuggets, resolves each ball
 * and pays paper. The screen then replays the returned paths. Other tests send DropPayload by hand
 * to show that bad counts, off-board positions, repeat drops and empty pockets are refused, and
 * that a drop with jackpot balls sends one broadcast.
 */
package com.example.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.ArcadeWorld;
import com.example.arcade.ArcadeEconomy;
import com.example.arcade.PlinkoSim;
import com.example.network.PlinkoNetworking;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Items;
import org.lwjgl.glfw.GLFW;

import org.junit.jupiter.api.Test;

/** A plinko drop from the machine's use to the replayed balls, and its error paths. */
class PlinkoTest {
    private static final BlockPos POS = new BlockPos(0, 0, 0);

    /**
     * Each call places the machine at POS and uses it, so each test opens its screen on its own
     * world.
     */
    private static PlinkoScreen open(ArcadeWorld world) {
        world.place(ArcadeWorld.item("plinko_machine"), POS);
        world.use(POS);
        return assertInstanceOf(PlinkoScreen.class, ArcadeWorld.client().screen);
    }

    private static void key(PlinkoScreen screen, int key) {
        screen.keyPressed(new KeyEvent(key, 0, 0));
    }

    private static String text(String key) {
        // Formats a message key with the argument 1, the form compared against the screen's
        // message field.
        return Component.translatable(key, 1).getString();
    }

    @Test
    void aTenBallDropIsChargedResolvedPaidAndReplayedIntoTheServersSlots() {
        ArcadeWorld world = new ArcadeWorld(12);
        PlinkoScreen screen = open(world);
        // Two up presses reach ten balls, which costs ten of the twelve nuggets.
        key(screen, GLFW.GLFW_KEY_UP);
        key(screen, GLFW.GLFW_KEY_UP);
        key(screen, GLFW.GLFW_KEY_SPACE);

        assertEquals(2, world.count(Items.GOLD_NUGGET));
        assertEquals(10, screen.balls.size());
        int total = 0;
        for (PlinkoScreen.Ball ball : screen.balls) {
            // A path's entry at index PlinkoSim.ROWS must map to the server's slot. Each ball's
            // tickets must match the economy for that slot and golden flag, and together they make
            // up the paper received.
            assertEquals(ball.slot(), PlinkoSim.slotOf(ball.path()[PlinkoSim.ROWS]), "the replay ends where the server resolved");
            assertEquals(ArcadeEconomy.plinkoTickets(ball.slot(), ball.golden()), ball.tickets());
            total += ball.tickets();
        }
        assertEquals(total, world.count(Items.PAPER));
    }

    @Test
    void badCountsOrPositionsAreInvalidAndTakeNothing() {
        ArcadeWorld world = new ArcadeWorld(12);
        PlinkoScreen screen = open(world);
        // The second number is the ball count. Three balls at x 160 is invalid, x 15 and x 305
        // with one ball are off the board, and none of them costs a nugget.
        ClientPlayNetworking.send(new PlinkoNetworking.DropPayload(POS, 160, 3));
        assertEquals(text("minigamesarcade.coin.invalid"), ArcadeWorld.field(screen, "message"));
        ClientPlayNetworking.send(new PlinkoNetworking.DropPayload(POS, 15, 1));
        ClientPlayNetworking.send(new PlinkoNetworking.DropPayload(POS, 305, 1));
        assertEquals(12, world.count(Items.GOLD_NUGGET));

        // A click at the horizontal centre drops one ball for one nugget. Space straight after is
        // refused and takes nothing more.
        screen.mouseClicked(new MouseButtonEvent(screen.width / 2.0, 100, new MouseButtonInfo(0, 0)), false);
        assertEquals(11, world.count(Items.GOLD_NUGGET));
        key(screen, GLFW.GLFW_KEY_SPACE);
        assertEquals(text("minigamesarcade.coin.invalid"), ArcadeWorld.field(screen, "message"), "a second drop within 400 ms");
        assertEquals(11, world.count(Items.GOLD_NUGGET));
    }

    @Test
    void withoutCoinsTheDropIsRefused() {
        ArcadeWorld world = new ArcadeWorld(0);
        PlinkoScreen screen = open(world);
        key(screen, GLFW.GLFW_KEY_SPACE);
        assertEquals(text("minigamesarcade.coin.need"), ArcadeWorld.field(screen, "message"));
        // The direct payload gets the same need-coins answer and pays nothing.
        ClientPlayNetworking.send(new PlinkoNetworking.DropPayload(POS, 160, 1));
        assertEquals(text("minigamesarcade.coin.need"), ArcadeWorld.field(screen, "message"));
        assertEquals(0, world.count(Items.PAPER));
    }

    @Test
    void aJackpotIsBroadcastOncePerDrop() {
        // Up to 200 fresh worlds each drop ten balls at x 16, near the edge. The first drop with
        // any ball in a slot of multiplier 100 or more must give exactly one chat message, however
        // many such balls it has.
        for (int drop = 0; drop < 200; drop++) {
            ArcadeWorld world = new ArcadeWorld(10);
            PlinkoScreen screen = open(world);
            ClientPlayNetworking.send(new PlinkoNetworking.DropPayload(POS, 16, 10));
            long jackpots = screen.balls.stream().filter(b -> ArcadeEconomy.PLINKO_MULTIPLIERS[b.slot()] >= 100).count();
            List<Component> messages = world.player.systemMessages();
            if (jackpots == 0) {
                assertTrue(messages.isEmpty());
                continue;
            }
            assertEquals(1, messages.size(), jackpots + " jackpot balls, one broadcast");
            assertEquals(world.player.getPlainTextName() + " hit the Plinko jackpot!", messages.get(0).getString());
            return;
        }
        // Reaching this line means no drop in 200 landed a ball in a slot of multiplier 100 or
        // more.
        throw new AssertionError("no jackpot in 200 drops at the edge");
    }
}
