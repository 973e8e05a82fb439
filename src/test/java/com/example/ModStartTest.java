/*
 * Checks that running the mod's entrypoints registers every arcade block with its block item, the
 * plush list, three entity types and the custom stats. It also checks that chosen blocks and items
 * carry the light levels, collision, rarity and head slot they are built with. The list of block
 * paths is filled once: a fixed list, plus one plush path per creature name and one neon carpet
 * path per colour. Booting in BeforeAll is enough for every test, because ArcadeWorld.boot does
 * nothing on repeat calls.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.arcade.ArcadeProgress;
import com.example.block.DanceMachineBlock;
import com.example.block.HoopShotBlock;
import com.example.block.RaceCabinetBlock;
import com.example.block.TallMachineBlock;
import com.example.entity.ModEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The host runs the main entrypoint from fabric.mod.json and everything is registered. */
class ModStartTest {
    /**
     * The list is mutable so the static block below can append generated paths. It holds 23 fixed
     * paths before that.
     */
    private static final List<String> PATHS = new ArrayList<>(List.of(
            "arcade_cabinet", "change_machine", "prize_counter", "mini_jukebox", "claw_machine", "ticket_muncher",
            "skee_ball", "pinball_machine", "plinko_machine", "golden_arcade_cabinet", "neon_sign", "leaderboard_board",
            "hoop_shot", "dance_dash", "air_hockey_table", "silverfish_smash", "pig_rush", "photo_booth",
            "block_stacker", "prize_wheel", "glow_tile_pink", "glow_tile_cyan", "glow_tile_rainbow"));

    static {
        // These 21 names match the size asserted for ModBlocks.PLUSHIES, and each becomes name
        // plus "_plush".
        for (String p : List.of("creeper", "capybara", "crab", "slime", "pig", "cow", "sheep", "chicken", "axolotl", "frog",
                "fox", "bee", "allay", "warden", "enderman", "ghast", "panda", "cat", "sniffer", "golden_capybara", "yuzu_capybara")) {
            PATHS.add(p + "_plush");
        }
        // Five colours give neon_carpet_pink through neon_carpet_yellow.
        for (String c : List.of("pink", "cyan", "purple", "lime", "yellow")) {
            PATHS.add("neon_carpet_" + c);
        }
    }

    @BeforeAll
    static void start() {
        ArcadeWorld.boot();
    }

    /**
     * Looks a block up by path under the minigamesarcade namespace, the same key ArcadeWorld.item
     * uses for items.
     */
    private static Block block(String path) {
        return BuiltInRegistries.BLOCK.getValue(Identifier.fromNamespaceAndPath("minigamesarcade", path));
    }

    @Test
    void everyBlockStandsWithItsItemAndTheEntitiesAndStatsAreRegistered() {
        for (String path : PATHS) {
            Block block = block(path);
            assertNotNull(block, path);
            // The item under the same path must be a BlockItem for that exact block instance. Its
            // translation key must be block.minigamesarcade.<path>.
            BlockItem item = assertInstanceOf(BlockItem.class, ArcadeWorld.item(path), path);
            assertSame(block, item.getBlock(), path);
            assertEquals("block.minigamesarcade." + path, item.getDescriptionId());
        }
        assertEquals(21, ModBlocks.PLUSHIES.size());
        // skee_ball, hoop_ball and seat are entity types only, so they are checked by registry key
        // and are not in PATHS.
        for (String path : List.of("skee_ball", "hoop_ball", "seat")) {
            assertNotNull(BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.fromNamespaceAndPath("minigamesarcade", path)), path);
        }
        // TICKETS_WON must be among the custom stats, while TOKENS_SPENT needs only a custom stat
        // registry entry.
        assertTrue(Stats.CUSTOM.contains(ArcadeProgress.TICKETS_WON));
        assertNotNull(BuiltInRegistries.CUSTOM_STAT.getValue(ArcadeProgress.TOKENS_SPENT));
    }

    @Test
    void blocksCarryThePropertiesModBlocksPromises() {
        // Each of these seven machines is two blocks tall. Its block extends TallMachineBlock and
        // its item is a DoubleHighBlockItem.
        for (String path : List.of("arcade_cabinet", "golden_arcade_cabinet", "claw_machine", "pinball_machine",
                "plinko_machine", "photo_booth", "block_stacker")) {
            assertInstanceOf(TallMachineBlock.class, block(path), path);
            assertInstanceOf(DoubleHighBlockItem.class, ArcadeWorld.item(path), path);
        }
        // The default state must be the lower half. Light is read per half because a machine's
        // upper half can glow at a different level from its lower one.
        BlockState pinball = block("pinball_machine").defaultBlockState();
        assertEquals(DoubleBlockHalf.LOWER, pinball.getValue(TallMachineBlock.HALF));
        assertEquals(6, pinball.getLightEmission());
        assertEquals(11, pinball.setValue(TallMachineBlock.HALF, DoubleBlockHalf.UPPER).getLightEmission());
        BlockState golden = block("golden_arcade_cabinet").defaultBlockState();
        assertEquals(12, golden.setValue(TallMachineBlock.HALF, DoubleBlockHalf.UPPER).getLightEmission());
        BlockState photo = block("photo_booth").defaultBlockState();
        assertEquals(6, photo.setValue(TallMachineBlock.HALF, DoubleBlockHalf.UPPER).getLightEmission());

        // Multi-part machines use their own PART property rather than HALF, so their light is
        // checked per part value.
        BlockState hoop = block("hoop_shot").defaultBlockState();
        assertEquals(4, hoop.getLightEmission());
        assertEquals(9, hoop.setValue(HoopShotBlock.PART, HoopShotBlock.Part.TOP).getLightEmission());
        BlockState dance = block("dance_dash").defaultBlockState();
        assertEquals(4, dance.getLightEmission());
        assertEquals(8, dance.setValue(DanceMachineBlock.PART, DanceMachineBlock.Part.MID).getLightEmission());
        assertEquals(10, block("pig_rush").defaultBlockState().setValue(RaceCabinetBlock.PART, RaceCabinetBlock.Part.UPPER).getLightEmission());
        // The neon sign has no collision, so players pass through it.
        assertFalse(block("neon_sign").properties().hasCollision());

        // Rarity comes from each item's data components: two rare plushies, one uncommon plush and
        // the epic golden cabinet.
        Item goldenCapybara = ArcadeWorld.item("golden_capybara_plush");
        assertEquals(Rarity.RARE, goldenCapybara.components().get(DataComponents.RARITY));
        assertEquals(Rarity.RARE, ArcadeWorld.item("warden_plush").components().get(DataComponents.RARITY));
        assertEquals(Rarity.UNCOMMON, ArcadeWorld.item("yuzu_capybara_plush").components().get(DataComponents.RARITY));
        assertEquals(Rarity.EPIC, ArcadeWorld.item("golden_arcade_cabinet").components().get(DataComponents.RARITY));
        // Every plush item, found by its block's registry path, must be equippable in the head
        // slot.
        for (Block plush : ModBlocks.PLUSHIES) {
            Item item = ArcadeWorld.item(BuiltInRegistries.BLOCK.getKey(plush).getPath());
            assertEquals(EquipmentSlot.HEAD, item.components().get(DataComponents.EQUIPPABLE).slot());
        }

        // Skee balls and hoop balls are not saved with the world; seats are.
        assertFalse(ModEntities.SKEE_BALL.canSerialize());
        assertFalse(ModEntities.HOOP_BALL.canSerialize());
        assertTrue(ModEntities.SEAT.canSerialize());
    }
}
