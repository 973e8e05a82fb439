/*
 * Base for machines two blocks tall: every state carries HALF, and placement happens in two steps.
 * getStateForPlacement runs first and returns the lower half, or null to stop placement. If it is
 * placed, setPlacedBy writes the same state with HALF set to UPPER into the block above.
 */
package com.example.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;

import org.jspecify.annotations.Nullable;

/**
 * A machine two blocks tall, placed by a DoubleHighBlockItem: the lower half where the player
 * clicks and the upper half above it. Placement is refused when the block above cannot be
 * replaced.
 */
public class TallMachineBlock extends Block {
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;

    public TallMachineBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default is LOWER, so the state getStateForPlacement returns is always the lower
        // half.
        registerDefaultState(stateDefinition.any().setValue(HALF, DoubleBlockHalf.LOWER));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(HALF);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockPos above = context.getClickedPos().above();
        // Air and other replaceable blocks pass the check. Returning null makes the placement
        // fail, so no block is set.
        return context.getLevel().getBlockState(above).canBeReplaced(context) ? defaultBlockState() : null;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // Flag 3 both notifies neighbours and sends the change to clients. Copying the placed
        // state keeps any other properties the same in both halves.
        level.setBlock(pos.above(), state.setValue(HALF, DoubleBlockHalf.UPPER), 3);
    }
}
