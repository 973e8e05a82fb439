// Stand-in for Minecraft's SoundEvent: a sound named by its id. Not the real class.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {
}
