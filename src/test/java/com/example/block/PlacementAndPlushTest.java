/*
 * Places blocks through a real item use on a fresh world and checks what lands in the level. The
 * cases are both halves of a tall machine, a refusal when the cell above is taken, the base part
 * of a multi-part machine, plush sounds and shape, and a decor tooltip. ArcadeWorld.place puts the
 * item in slot 8 and clicks the top face of pos, so slot 8 afterwards shows whether the item was
 * spent.
 */
package com.example.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.ArcadeWorld;
import com.example.ModBlocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Tall machines place both halves from their item; plushies and decor. */
class PlacementAndPlushTest {
    /**
     * JUnit makes a new instance per test by default, so each test gets its own server, level and
     * player with no nuggets.
     */
    private final ArcadeWorld world = new ArcadeWorld(0);

    @Test
    void thePinballItemPlacesTheLowerHalfAndTheGlowingUpperHalf() {
        BlockPos pos = new BlockPos(0, 0, 0);
        assertEquals(InteractionResult.SUCCESS, world.place(ArcadeWorld.item("pinball_machine"), pos));
        BlockState lower = world.level.getBlockState(pos), upper = world.level.getBlockState(pos.above());
        assertSame(ModBlocks.PINBALL_MACHINE, lower.getBlock());
        assertSame(ModBlocks.PINBALL_MACHINE, upper.getBlock());
        assertEquals(DoubleBlockHalf.LOWER, lower.getValue(TallMachineBlock.HALF));
        assertEquals(DoubleBlockHalf.UPPER, upper.getValue(TallMachineBlock.HALF));
        assertEquals(6, lower.getLightEmission());
        assertEquals(11, upper.getLightEmission());
        // Slot 8 is where place put the single item, so an empty slot means placement consumed it.
        assertTrue(world.player.getInventory().getItem(8).isEmpty(), "the item is used up");
    }

    @Test
    void withNoRoomAboveNothingIsPlaced() {
        BlockPos pos = new BlockPos(0, 0, 0);
        // A glow tile in the cell above leaves no room for the upper half. Flag 3 updates
        // neighbours and sends the change to clients.
        world.level.setBlock(pos.above(), ModBlocks.GLOW_TILES[0].defaultBlockState(), 3);
        // FAIL with the lower cell still replaceable, the tile untouched and the item still in
        // slot 8 shows that placement is all or nothing.
        assertEquals(InteractionResult.FAIL, world.place(ArcadeWorld.item("plinko_machine"), pos));
        assertTrue(world.level.getBlockState(pos).canBeReplaced());
        assertSame(ModBlocks.GLOW_TILES[0], world.level.getBlockState(pos.above()).getBlock());
        assertEquals(1, world.player.getInventory().getItem(8).getCount());
    }

    @Test
    void partBlocksArePlacedAsTheirLowestPart() {
        BlockPos pos = new BlockPos(2, 0, 0);
        world.place(ArcadeWorld.item("dance_dash"), pos);
        // The clicked cell must hold the BASE part, with the base part's light of 4.
        assertEquals(DanceMachineBlock.Part.BASE, world.level.getBlockState(pos).getValue(DanceMachineBlock.PART));
        assertEquals(4, world.level.getBlockState(pos).getLightEmission());
    }

    @Test
    void usingAPlushPlaysItsVoiceOrTheWoolSound() {
        BlockPos slime = new BlockPos(0, 0, 0), creeper = new BlockPos(1, 0, 0);
        world.place(ArcadeWorld.item("slime_plush"), slime);
        world.place(ArcadeWorld.item("creeper_plush"), creeper);
        world.use(slime);
        world.use(creeper);
        // The slime plush has its own voice and the creeper falls back to wool hit. playedSounds
        // lists them in the order they were used.
        assertEquals(List.of(SoundEvents.SLIME_SQUISH_SMALL, SoundEvents.WOOL_HIT), world.level.playedSounds());

        AABB box = world.level.getBlockState(creeper).getShape(world.level, creeper).bounds();
        // The plush box spans 4.6 pixels either side of the centre: (8 - 4.6) / 16 = 0.2125 for
        // min X, (8 + 4.6) / 16 = 0.7875 for max Z, and 15 / 16 = 0.9375 for the height.
        assertEquals((8 - 4.6) / 16, box.minX(), 1e-6);
        assertEquals((8 + 4.6) / 16, box.maxZ(), 1e-6);
        assertEquals(15.0 / 16, box.maxY(), 1e-6);
    }

    @Test
    void aDecorItemShowsItsTooltipLine() {
        Item carpet = ArcadeWorld.item("neon_carpet_lime");
        List<Component> lines = new ArrayList<>();
        // An empty tooltip context and the normal flag are enough; the carpet adds exactly one
        // line of its own.
        carpet.appendHoverText(new ItemStack(carpet), Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        assertEquals(1, lines.size());
        assertEquals("A softly glowing arcade carpet", lines.get(0).getString());
    }
}
