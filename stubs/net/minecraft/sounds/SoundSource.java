// Stand-in for Minecraft's SoundSource. Not the real class.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, BLOCKS, PLAYERS
}
