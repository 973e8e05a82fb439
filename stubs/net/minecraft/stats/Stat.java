// Stand-in for Minecraft's Stat: one statistic of a type. Not the real class.
package net.minecraft.stats;

public record Stat<T>(StatType<T> type, T value, StatFormatter formatter) {
}
