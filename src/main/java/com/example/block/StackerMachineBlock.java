/*
 * A two-block-tall machine using the shared tall placement, with nothing added.
 */
package com.example.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class StackerMachineBlock extends TallMachineBlock {
    public StackerMachineBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
