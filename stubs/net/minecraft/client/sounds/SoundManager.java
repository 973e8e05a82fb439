// Stand-in for Minecraft's SoundManager: records what it is asked to play. Not the real class.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(sound);
    }

    /** Stand-in: every sound played, oldest first. */
    public List<SoundInstance> played() {
        return played;
    }
}
