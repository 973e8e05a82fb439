/*
 * A two-block-tall cabinet that, when used with an empty hand, has the server open Garden Defense
 * at that block for the player.
 */
package com.example.block;

import com.example.arcade.ArcadeGame;
import com.example.network.ArcadeNetworking;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** A cabinet that opens Garden Defense for the player using it. */
public class ArcadeCabinetBlock extends TallMachineBlock {
    public ArcadeCabinetBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only the server side opens the game. The client side, whose player is not a
        // ServerPlayer, still returns SUCCESS, so both sides treat the use as handled.
        if (player instanceof ServerPlayer serverPlayer) {
            ArcadeNetworking.open(serverPlayer, pos, ArcadeGame.GARDEN_DEFENSE);
        }
        return InteractionResult.SUCCESS;
    }
}
