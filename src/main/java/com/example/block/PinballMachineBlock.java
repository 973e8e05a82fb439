/*
 * A two-block-tall pinball machine that, when used with an empty hand, has the server open a
 * pinball game at that block for the player.
 */
package com.example.block;

import com.example.network.PinballNetworking;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class PinballMachineBlock extends TallMachineBlock {
    public PinballMachineBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (player instanceof ServerPlayer serverPlayer) {
            // Only the server side opens the game, keyed by this block's position. The client side
            // still returns SUCCESS, so both sides treat the use as handled.
            PinballNetworking.open(serverPlayer, pos);
        }
        return InteractionResult.SUCCESS;
    }
}
