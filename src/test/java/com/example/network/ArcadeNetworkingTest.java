/*
 * Tests the item and reach helpers: taking an amount is all-or-nothing, giving drops what will not
 * fit into the level, and reach accepts a near block and refuses a far one. Each test sets up the
 * player's inventory, calls one helper and reads back item counts or the level's entities.
 */
package com.example.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.ArcadeWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** The inventory and reach rules every machine's charge and payout rests on. */
class ArcadeNetworkingTest {
    /**
     * JUnit makes a new test-class instance for each test method by default, so every test starts
     * from its own ArcadeWorld.
     */
    private final ArcadeWorld world = new ArcadeWorld(3);

    @Test
    void takingIsAllOrNothing() {
        world.player.getInventory().add(new ItemStack(Items.GOLD_NUGGET, 2));
        // Asking for 6 when 5 are held must fail and, as the next line checks, must not remove any
        // of the 5.
        assertFalse(ArcadeNetworking.takeItems(world.player, Items.GOLD_NUGGET, 6));
        assertEquals(5, world.count(Items.GOLD_NUGGET));
        assertTrue(ArcadeNetworking.takeItems(world.player, Items.GOLD_NUGGET, 5));
        assertEquals(0, world.count(Items.GOLD_NUGGET));
    }

    @Test
    void whatDoesNotFitDropsAtThePlayer() {
        Inventory inventory = world.player.getInventory();
        // Slot 0 is skipped so the paper stack there is the only room for paper, and every other
        // slot holds a full stack of 64 cactus.
        for (int slot = 1; slot < inventory.getContainerSize(); slot++) {
            inventory.setItem(slot, new ItemStack(Items.CACTUS, 64));
        }
        inventory.setItem(0, new ItemStack(Items.PAPER, 60));
        // The stack of 60 takes 4 more to reach 64, so 4 of the 70 stay in the inventory and 70 -
        // 4 = 66 must be dropped.
        ArcadeNetworking.giveItems(world.player, Items.PAPER, 70);
        assertEquals(64, world.count(Items.PAPER));
        // Summing over entities lets the 66 land as several item entities, and the cast expects
        // the level to hold only dropped items.
        assertEquals(66, world.level.getEntities().stream().mapToInt(e -> ((ItemEntity) e).getItem().getCount()).sum());
    }

    @Test
    void reachIsTheBlockInteractionRange() {
        // The reach rule is checked from both sides: the origin must be in reach and a block nine
        // along z must not.
        assertTrue(ArcadeNetworking.inReach(world.player, new BlockPos(0, 0, 0)));
        assertFalse(ArcadeNetworking.inReach(world.player, new BlockPos(0, 0, 9)));
    }
}
