// Stand-in for Minecraft's Stats: only the custom statistic type. Not the real class.
package net.minecraft.stats;

import net.minecraft.resources.Identifier;

public final class Stats {
    public static final StatType<Identifier> CUSTOM = new StatType<>();

    private Stats() {
    }
}
