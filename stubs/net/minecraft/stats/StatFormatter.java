// Stand-in for Minecraft's StatFormatter. Not the real class.
package net.minecraft.stats;

public interface StatFormatter {
    StatFormatter DEFAULT = String::valueOf;

    String format(int value);
}
