/*
 * A block type that adds nothing to Block; the constructor passes its properties through
 * unchanged.
 */
package com.example.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class WhackMachineBlock extends Block {
    public WhackMachineBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
