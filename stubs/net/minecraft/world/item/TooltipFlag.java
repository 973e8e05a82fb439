// Stand-in for Minecraft's TooltipFlag. Not the real class.
package net.minecraft.world.item;

public enum TooltipFlag {
    NORMAL, ADVANCED
}
