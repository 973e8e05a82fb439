/*
 * A two-block-tall machine using the shared tall placement, with nothing added.
 */
package com.example.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class ClawMachineBlock extends TallMachineBlock {
    public ClawMachineBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
