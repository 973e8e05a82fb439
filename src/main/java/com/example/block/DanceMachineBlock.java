/*
 * A dance machine block whose every state carries a PART value naming one of its four pieces.
 */
package com.example.block;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** The dance machine; it is placed as its BASE part. */
public class DanceMachineBlock extends Block {
    public enum Part implements StringRepresentable {
        BASE, PAD, MID, TOP;

        @Override
        public String getSerializedName() {
            // Serialized names are the lowercase constant names: base, pad, mid and top, as used
            // in state files and commands.
            return name().toLowerCase();
        }
    }

    public static final EnumProperty<Part> PART = EnumProperty.create("part", Part.class);

    public DanceMachineBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Adding PART gives the block one state per piece; nothing here sets which state is the
        // default.
        builder.add(PART);
    }
}
