// Stand-in for Minecraft's AABB: an axis-aligned box. Not the real class.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

/**
 * Keeps the corners as given, whereas Minecraft's AABB orders them so min never exceeds max.
 */
public record AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    public AABB(BlockPos pos) {
        this(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
    }

    public double distanceToSqr(Vec3 v) {
        double dx = Math.max(Math.max(minX - v.x(), v.x() - maxX), 0);
        double dy = Math.max(Math.max(minY - v.y(), v.y() - maxY), 0);
        double dz = Math.max(Math.max(minZ - v.z(), v.z() - maxZ), 0);
        return dx * dx + dy * dy + dz * dz;
    }
}
