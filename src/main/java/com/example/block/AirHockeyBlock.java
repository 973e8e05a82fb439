/*
 * A plain block with no behaviour of its own; it only passes its properties on.
 */
package com.example.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class AirHockeyBlock extends Block {
    public AirHockeyBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
