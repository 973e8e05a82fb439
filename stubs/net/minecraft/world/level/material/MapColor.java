// Stand-in for Minecraft's MapColor: the map colours this mod names, with their RGB. Not the real class.
package net.minecraft.world.level.material;

/**
 * Keeps only the RGB value, without the numeric id that Minecraft's map colours also carry.
 */
public record MapColor(int col) {
    public static final MapColor NONE = new MapColor(0);
    public static final MapColor COLOR_PURPLE = new MapColor(0x7F3FB2);
    public static final MapColor COLOR_LIGHT_BLUE = new MapColor(0x6699D8);
    public static final MapColor COLOR_PINK = new MapColor(0xF27FA5);
    public static final MapColor DIRT = new MapColor(0x976D4D);
    public static final MapColor COLOR_LIGHT_GREEN = new MapColor(0x7FCC19);
    public static final MapColor COLOR_BROWN = new MapColor(0x664C33);
    public static final MapColor COLOR_ORANGE = new MapColor(0xD87F33);
    public static final MapColor SNOW = new MapColor(0xFFFFFF);
    public static final MapColor COLOR_YELLOW = new MapColor(0xE5E533);
    public static final MapColor COLOR_CYAN = new MapColor(0x4C7F99);
    public static final MapColor COLOR_BLACK = new MapColor(0x191919);
    public static final MapColor COLOR_RED = new MapColor(0x993333);
    public static final MapColor GOLD = new MapColor(0xFAEE4D);
    public static final MapColor COLOR_GREEN = new MapColor(0x667F33);
    public static final MapColor WOOD = new MapColor(0x8F7748);
    public static final MapColor COLOR_MAGENTA = new MapColor(0xB24CD8);
}
