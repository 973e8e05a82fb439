/*
 * A block type with no behaviour of its own; the constructor only forwards its properties.
 */
package com.example.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class TicketMuncherBlock extends Block {
    public TicketMuncherBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
