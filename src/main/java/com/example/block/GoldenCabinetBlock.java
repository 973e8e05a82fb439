/*
 * A cabinet variant that inherits everything, so using it also opens Garden Defense.
 */
package com.example.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class GoldenCabinetBlock extends ArcadeCabinetBlock {
    public GoldenCabinetBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
