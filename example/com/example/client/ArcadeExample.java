/*
 * Drives the mod from a plain main method the way the game would. It runs every registered main
 * and client entrypoint, builds a server with one player holding 20 gold nuggets, places the three
 * machines in a row and opens each one with a block use. Each game is then played only through the
 * open screen's key, mouse and render calls, and frames() keeps issuing render calls on the wall
 * clock so each game's time moves forward. Gold nugget and paper counts are read from the
 * inventory before and after a game, so the printed ticket numbers are differences. A machine must
 * be placed before it is used, and each screen is read from the client right after its use call.
 */
package com.example.client;

import com.example.arcade.ArcadeGlobalScoresSavedData;
import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.lwjgl.glfw.GLFW;

/**
 * Does the host's part and no more: boots the mod from fabric.mod.json on the stand-in, joins a
 * player with some coins, places and uses a pinball machine, a plinko machine and an arcade
 * cabinet, plays a short round of each through the screens' own input, prints what came back
 * and saves a picture of each screen under target/.
 */
public final class ArcadeExample {
    /**
     * The client singleton; its screen field is read right after each use call to get the screen
     * that machine put up.
     */
    private static final Minecraft CLIENT = Minecraft.getInstance();

    private ArcadeExample() {
    }

    public static void main(String[] args) throws Exception {
        FabricLoader loader = FabricLoader.getInstance();
        // Main entrypoints run before client ones, as the loader would run them; place() later
        // looks the blocks up in the item registry, so they must already be registered by then.
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);

        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), "Alex"));
        // Stands the player a few blocks from the machines, which are all placed along z 0.
        player.setPos(2.5, 0, 3.5);
        server.getPlayerList().placeNewPlayer(player);
        player.getInventory().add(new ItemStack(Items.GOLD_NUGGET, 20));
        System.out.println("Alex joins with " + coins(player) + " gold nuggets");

        // The machines sit two blocks apart on x (0, 2 and 4), each taking its own column for the
        // lower and upper halves.
        BlockPos pinball = new BlockPos(0, 0, 0), plinko = new BlockPos(2, 0, 0), cabinet = new BlockPos(4, 0, 0);
        place(player, "pinball_machine", pinball);
        place(player, "plinko_machine", plinko);
        place(player, "arcade_cabinet", cabinet);

        // Pinball: start, pull and release the plunger, flip for a while, then close the table.
        use(player, pinball);
        Screen table = CLIENT.screen;
        key(table, GLFW.GLFW_KEY_SPACE, true);
        key(table, GLFW.GLFW_KEY_SPACE, false);
        key(table, GLFW.GLFW_KEY_SPACE, true);
        // Space stays pressed through 900 ms of drawn frames and is released only on the next
        // line.
        frames(table, 900, 0, null);
        key(table, GLFW.GLFW_KEY_SPACE, false);
        frames(table, 4000, 0, frame -> {
            // Each 24-frame cycle holds A for frames 0 to 3 and D for frames 12 to 15 and releases
            // both the rest of the time; for example, frame 50 gives 50 % 24 = 2, so A is down and
            // D is up.
            key(table, GLFW.GLFW_KEY_A, frame % 24 < 4);
            key(table, GLFW.GLFW_KEY_D, frame % 24 >= 12 && frame % 24 < 16);
        });
        // Draws another 50 ms of frames and writes the last one as the picture.
        frames(table, 50, 0, null).writePng(Path.of("target", "pinball.png"));
        // Paper is counted before Escape and again after it, so the printed ticket count is
        // whatever arrives between the two reads.
        int paper = paper(player);
        key(table, GLFW.GLFW_KEY_ESCAPE, true);
        System.out.println("Pinball: scored " + ArcadeGlobalScoresSavedData.get(server).top("pinball")
                + ", tickets " + (paper(player) - paper) + ", coins left " + coins(player));

        // Plinko: five balls dropped from where the mouse points, then the replay.
        use(player, plinko);
        PlinkoScreen board = (PlinkoScreen) CLIENT.screen;
        key(board, GLFW.GLFW_KEY_UP, true);
        paper = paper(player);
        // The click lands 40 pixels left of centre at y 60. The frames below pass the same x, and
        // frames() always passes y 60, so the drawn pointer sits where the click was.
        board.mouseClicked(new MouseButtonEvent(board.width / 2.0 - 40, 60, new MouseButtonInfo(0, 0)), false);
        GuiGraphicsExtractor plinkoFrame = frames(board, 2600, board.width / 2 - 40, null);
        StringBuilder slots = new StringBuilder();
        // Read after 2600 ms of frames; each ball reports its slot, whether it was golden and what
        // it paid.
        for (PlinkoScreen.Ball ball : board.balls) {
            slots.append(" slot ").append(ball.slot()).append(ball.golden() ? " (golden)" : "").append(": ").append(ball.tickets());
        }
        System.out.println("Plinko:" + slots + "; tickets " + (paper(player) - paper) + ", coins left " + coins(player));
        plinkoFrame.writePng(Path.of("target", "plinko.png"));
        key(board, GLFW.GLFW_KEY_ESCAPE, true);

        // Garden Defense: a click starts the run, key 1 and a click plant a sunflower, then it runs.
        use(player, cabinet);
        GardenDefenseScreen garden = (GardenDefenseScreen) CLIENT.screen;
        // Click positions are offsets from the screen's gx0 and gy0 fields, not from the window
        // size.
        click(garden, garden.gx0 + 150, garden.gy0 + 100);
        key(garden, GLFW.GLFW_KEY_1, true);
        click(garden, garden.gx0 + 35, garden.gy0 + 74);
        frames(garden, 3000, 0, null).writePng(Path.of("target", "garden_defense.png"));
        // The HUD text is taken at the frame clock's current time, just after the last drawn
        // frame.
        System.out.println("Garden Defense: " + garden.hudCenter(ArcadeFrame.now()) + ", score " + garden.score
                + ", state " + garden.state);
        key(garden, GLFW.GLFW_KEY_ESCAPE, true);
        System.out.println("Saved target/pinball.png, target/plinko.png and target/garden_defense.png");
    }

    private static int coins(ServerPlayer player) {
        // Counts nuggets across the whole inventory, not just the held slot.
        return player.getInventory().countItem(Items.GOLD_NUGGET);
    }

    private static int paper(ServerPlayer player) {
        return player.getInventory().countItem(Items.PAPER);
    }

    /** The player holds the block's item and uses it on pos. */
    private static void place(ServerPlayer player, String block, BlockPos pos) {
        // Slot 8 is overwritten with one block item and selected, so getItemInHand returns it.
        // Switching to slot 7 afterwards means later use() calls are made with that slot's item in
        // hand.
        player.getInventory().setSelectedSlot(8);
        player.getInventory().setItem(8, new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("minigamesarcade", block))));
        use(player, pos);
        player.getInventory().setSelectedSlot(7);
    }

    private static void use(ServerPlayer player, BlockPos pos) {
        // Builds a hit on the block's top face at its centre, as if the player clicked it from
        // above.
        player.gameMode.useItemOn(player, player.level(), player.getItemInHand(InteractionHand.MAIN_HAND),
                InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    private static void key(Screen screen, int key, boolean down) {
        // Scancode and modifiers are both 0; only the key code varies.
        KeyEvent event = new KeyEvent(key, 0, 0);
        if (down) screen.keyPressed(event);
        else screen.keyReleased(event);
    }

    private static void click(Screen screen, double x, double y) {
        screen.mouseClicked(new MouseButtonEvent(x, y, new MouseButtonInfo(0, 0)), false);
    }

    /** Draws the screen about 60 times a second for ms; the games run on the frame clock. */
    private static GuiGraphicsExtractor frames(Screen screen, long ms, int mouseX, java.util.function.IntConsumer perFrame)
            throws InterruptedException {
        // Returns the last frame drawn, or null if the time runs out before the first draw, as
        // with ms 0. Each pass builds a fresh extractor, renders at mouse y 60 with partial tick
        // 0, then sleeps 16 ms. That gives at most about 4000 / 16 = 250 frames for 4000 ms, and
        // fewer because drawing takes time. The frame counter advances only when perFrame is
        // given.
        GuiGraphicsExtractor g = null;
        int frame = 0;
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(16)) {
            if (perFrame != null) perFrame.accept(frame++);
            g = new GuiGraphicsExtractor(screen.width, screen.height);
            screen.extractRenderState(g, mouseX, 60, 0f);
        }
        return g;
    }
}
