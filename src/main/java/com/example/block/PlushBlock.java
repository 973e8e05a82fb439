/*
 * A small plush block whose outline is a box built once from the constructor's size and height.
 * Each plush instance keeps its own shape and optional sound. Every state of the block shares that
 * one shape, and using it with an empty hand plays a sound at the block.
 */
package com.example.block;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * A plush: {@code size} is its half-width and {@code hp} its height, both in sixteenths of a
 * block. Using it plays its voice, or the wool sound when it has none.
 */
public class PlushBlock extends Block {
    /**
     * Built once in the constructor and shared by every state, since the shape does not depend on
     * state.
     */
    private final VoxelShape shape;
    private final @Nullable SoundEvent voice;

    public PlushBlock(BlockBehaviour.Properties properties, float size, float hp, @Nullable SoundEvent voice) {
        super(properties);
        // For example, size 4 and hp 8 give a box from 4 to 12 on x and z and from 0 to 8 upward:
        // half a block wide and half a block tall, centred.
        this.shape = Block.box(8 - size, 0, 8 - size, 8 + size, hp, 8 + size);
        this.voice = voice;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision uses this same box unless a subclass overrides the collision shape.
        return shape;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Passing no player makes the server send the sound to every nearby player, the user
        // included, at volume and pitch 1.
        level.playSound(null, pos, voice != null ? voice : SoundEvents.WOOL_HIT, SoundSource.BLOCKS, 1.0F, 1.0F);
        return InteractionResult.SUCCESS;
    }
}
