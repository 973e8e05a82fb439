// Stand-in for Minecraft's MobCategory. Not the real class.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, CREATURE, MISC
}
