// Stand-in for Minecraft's Blocks: only air, which an empty position holds. Not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = new Block(BlockBehaviour.Properties.of().replaceable().noCollision());

    private Blocks() {
    }
}
