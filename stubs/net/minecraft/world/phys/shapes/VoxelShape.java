// Stand-in for Minecraft's VoxelShape: a single box in block units. Not the real class.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    private final AABB box;

    public VoxelShape(AABB box) {
        this.box = box;
    }

    public AABB bounds() {
        return box;
    }
}
