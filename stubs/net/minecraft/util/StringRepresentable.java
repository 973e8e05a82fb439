// Stand-in for Minecraft's StringRepresentable. Not the real class.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
