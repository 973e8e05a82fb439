/*
 * A two-block-tall machine using the shared tall placement, with nothing added.
 */
package com.example.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class PhotoBoothBlock extends TallMachineBlock {
    public PhotoBoothBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
