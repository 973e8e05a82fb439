// Stand-in for Minecraft's Abilities: only creative building (infinite materials). Not the real class.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
}
