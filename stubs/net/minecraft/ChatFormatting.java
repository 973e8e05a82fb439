// Stand-in for Minecraft's ChatFormatting: the styles this mod applies. Not the real class.
package net.minecraft;

public enum ChatFormatting {
    AQUA, GOLD, GRAY
}
