/*
 * Sends a cabinet's position and game from server to client in one registered payload, and gives
 * every arcade machine the same inventory and reach helpers. register has to run before open,
 * because open sends a payload whose type and codec register adds. takeItems checks the total
 * before removing anything, so a charge is all or nothing. giveItems splits a grant into stacks no
 * larger than the item's default size.
 */
package com.example.network;

import com.example.arcade.ArcadeGame;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The arcade cabinets' open payload, and the inventory and reach helpers every machine shares.
 */
public final class ArcadeNetworking {
    /**
     * The codec writes the block position and then the game, in the order composite lists them,
     * and decodes back through the record's constructor.
     */
    public record OpenPayload(BlockPos pos, ArcadeGame game) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<OpenPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("minigamesarcade", "arcade_open"));
        public static final StreamCodec<RegistryFriendlyByteBuf, OpenPayload> CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, OpenPayload::pos,
            ArcadeGame.STREAM_CODEC, OpenPayload::game,
            OpenPayload::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    private ArcadeNetworking() {
    }

    public static void register() {
        // Only the clientbound play direction is registered, which is the direction open sends the
        // payload.
        PayloadTypeRegistry.clientboundPlay().register(OpenPayload.TYPE, OpenPayload.CODEC);
    }

    public static void open(ServerPlayer player, BlockPos pos, ArcadeGame game) {
        // A null player excludes no one, so everyone near pos hears the sound, the opener
        // included. Volume is 0.5 and pitch 1.2.
        player.level().playSound(null, pos, SoundEvents.NOTE_BLOCK_BIT.value(), SoundSource.BLOCKS, 0.5F, 1.2F);
        // pos.immutable() stops the payload from holding a mutable position that the caller may
        // keep changing.
        ServerPlayNetworking.send(player, new OpenPayload(pos.immutable(), game));
    }

    /** Takes n of the item from the inventory, or nothing when it holds fewer; says which. */
    public static boolean takeItems(ServerPlayer player, Item item, int n) {
        Inventory inventory = player.getInventory();
        // The total across all slots is checked first, so with fewer than n nothing is removed and
        // false comes back. An n of 0 or less passes, and the loop below then takes nothing.
        if (inventory.countItem(item) < n) {
            return false;
        }
        int left = n;
        // Slots are walked in index order and the loop stops once left reaches zero. For n = 5
        // with 3 in slot 0 and 4 in slot 2, it takes 3 and then 2, leaving 2 in slot 2.
        for (int slot = 0; slot < inventory.getContainerSize() && left > 0; slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.is(item)) {
                int taken = Math.min(left, stack.getCount());
                stack.shrink(taken);
                left -= taken;
            }
        }
        return true;
    }

    /** Gives n of the item; what does not fit in the inventory drops at the player. */
    public static void giveItems(ServerPlayer player, Item item, int n) {
        for (int left = n; left > 0; ) {
            // Each stack is capped at the item's default max stack size. With a size of 64, n =
            // 100 gives 64 and then 36, and an n of 0 or less gives nothing.
            int count = Math.min(left, item.getDefaultMaxStackSize());
            left -= count;
            ItemStack stack = new ItemStack(item, count);
            player.getInventory().add(stack);
            // add shrinks the stack by what fit, so whatever count is left is dropped at the
            // player rather than lost.
            if (!stack.isEmpty()) {
                player.drop(stack, false);
            }
        }
    }

    /** Whether the block is within the player's block interaction range. */
    public static boolean inReach(ServerPlayer player, BlockPos pos) {
        // The 1.0 allows one block of distance beyond the player's interaction range.
        return player.canInteractWithBlock(pos, 1.0);
    }
}
