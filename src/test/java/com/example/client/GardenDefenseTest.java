/*
 * Plays Garden Defense on the client. Placing and using a golden arcade cabinet opens the screen,
 * and clicks, key presses and hand-fed clock ticks then drive it, with private state read through
 * ArcadeWorld.field. One test runs a game from the first click to the over state, one checks card
 * refusals and the shovel, and one calls the private hurt method on a hand-built mob to fix how
 * armour takes damage. BeforeEach builds a fresh world and screen for every test.
 */
package com.example.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.ArcadeWorld;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.core.BlockPos;
import org.lwjgl.glfw.GLFW;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Garden Defense from the cabinet's use to the over screen, and the rules it rests on. */
class GardenDefenseTest {
    private static final BlockPos POS = new BlockPos(0, 0, 0);

    private GardenDefenseScreen screen;

    @BeforeEach
    void openTheCabinet() {
        ArcadeWorld world = new ArcadeWorld(0);
        world.place(ArcadeWorld.item("golden_arcade_cabinet"), POS);
        world.use(POS);
        screen = assertInstanceOf(GardenDefenseScreen.class, ArcadeWorld.client().screen);
    }

    /** A left click on lawn cell (row, col), in screen pixels; the field is drawn at scale 1 here. */
    private void clickCell(int row, int col) {
        // This aims at a cell's centre. The lawn starts 22 px right of gx0 and 32 px below gy0,
        // cells are 27 by 28, and +13 and +14 are half a cell. Row 2, col 4 gives gx0 + 143 and
        // gy0 + 102.
        screen.mouseClicked(new MouseButtonEvent(screen.gx0 + 22 + col * 27 + 13, screen.gy0 + 32 + row * 28 + 14,
                new MouseButtonInfo(0, 0)), false);
    }

    private void key(int key) {
        screen.keyPressed(new KeyEvent(key, 0, 0));
    }

    private Object cell(int row, int col) {
        // The grid is indexed [row][col], and a cell reads null once the shovel has cleared it.
        Object[][] grid = ArcadeWorld.field(screen, "grid");
        return grid[row][col];
    }

    @Test
    void aRunStartsPlantsMeetsTheFirstWaveAndIsLost() {
        assertEquals(ArcadeGameScreen.State.READY, screen.state);
        // The first lawn click starts the run instead of planting, and the run opens with 50 XP.
        clickCell(2, 4);
        long now = ArcadeFrame.now();
        assertEquals(ArcadeGameScreen.State.PLAYING, screen.state);
        assertEquals(50, (int) ArcadeWorld.field(screen, "xp"));

        // Key 1 picks the card that plants in row 2 here and spends all 50 XP.
        key(GLFW.GLFW_KEY_1);
        clickCell(2, 0);
        assertNotNull(cell(2, 0), "a sunflower stands in row 2");
        assertEquals(0, (int) ArcadeWorld.field(screen, "xp"));

        // Ticks are fed in 50 ms steps counted from the start click. At 17.9 s no wave has come,
        // and by 18.1 s the first wave has.
        for (int t = 0; t < 17_900; t += 50) screen.tickGame(now += 50);
        assertEquals(0, (int) ArcadeWorld.field(screen, "wave"));
        for (int t = 0; t < 200; t += 50) screen.tickGame(now += 50);
        assertEquals(1, (int) ArcadeWorld.field(screen, "wave"));

        boolean mowerSpentFirst = false;
        // This loop plays at most an hour of game time. mowerSpentFirst is set only from checks
        // made while endAt is below zero, the state the test treats as the house still standing.
        for (int t = 0; t < 3_600_000 && screen.state == ArcadeGameScreen.State.PLAYING; t += 50) {
            if ((float) ArcadeWorld.field(screen, "endAt") < 0) {
                for (boolean ready : (boolean[]) ArcadeWorld.field(screen, "mower")) mowerSpentFirst |= !ready;
            }
            screen.tickGame(now += 50);
        }
        assertEquals(ArcadeGameScreen.State.OVER, screen.state);
        assertTrue(mowerSpentFirst, "a mower ran before the house fell");
        int kills = ArcadeWorld.field(screen, "kills");
        assertTrue(kills > 0);
        // Each kill is worth at least 50 points, and the over screen's detail text must show the
        // kill count.
        assertTrue(screen.score >= 50 * kills, "every kill is scored");
        assertTrue(screen.overDetail().contains(String.valueOf(kills)));
    }

    @Test
    void cardsRechargingOrTooDearAreRefusedAndTheShovelClearsACell() {
        // Space starts the run from the keyboard. Key 5's card is then refused as recharging and
        // key 2's as costing 100 against 50 XP, both leaving selected at -1.
        key(GLFW.GLFW_KEY_SPACE);
        key(GLFW.GLFW_KEY_5);
        assertEquals(-1, (int) ArcadeWorld.field(screen, "selected"), "the pumpkin card starts recharging");
        key(GLFW.GLFW_KEY_2);
        assertEquals(-1, (int) ArcadeWorld.field(screen, "selected"), "a dispenser costs 100 of the 50 XP");
        key(GLFW.GLFW_KEY_1);
        assertEquals(0, (int) ArcadeWorld.field(screen, "selected"));
        clickCell(0, 3);
        assertNotNull(cell(0, 3));
        // S picks the shovel, and clicking the same cell again removes the plant.
        key(GLFW.GLFW_KEY_S);
        clickCell(0, 3);
        assertNull(cell(0, 3));
    }

    @Test
    void armourSoaksAPlainHitAndAPiercingOneStripsIt() throws ReflectiveOperationException {
        // Mob is a private nested class, so it is built and hurt by reflection. The arguments (3,
        // 0, 1f) make the mob the test calls bucket, which carries armour.
        Class<?> mobClass = Class.forName(GardenDefenseScreen.class.getName() + "$Mob");
        Constructor<?> make = mobClass.getDeclaredConstructor(int.class, int.class, float.class);
        make.setAccessible(true);
        Object bucket = make.newInstance(3, 0, 1f);
        Method hurt = GardenDefenseScreen.class.getDeclaredMethod("hurt", mobClass, float.class, boolean.class);
        hurt.setAccessible(true);
        // A plain 20-point hit leaves armour at 1080 and takes hp to 190. A piercing hit of 20
        // then sets armour to 0 and takes hp from 190 to 170.
        hurt.invoke(screen, bucket, 20f, false);
        assertEquals(1080f, (float) ArcadeWorld.field(bucket, "armor"));
        assertEquals(190f, (float) ArcadeWorld.field(bucket, "hp"));
        hurt.invoke(screen, bucket, 20f, true);
        assertEquals(0f, (float) ArcadeWorld.field(bucket, "armor"));
        assertEquals(170f, (float) ArcadeWorld.field(bucket, "hp"));
        // Calling hurt directly must not close or replace the open screen.
        assertSame(screen, ArcadeWorld.client().screen);
    }
}
