// Stand-in for Minecraft's DataFixTypes. Not the real class.
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL, SAVED_DATA_COMMAND_STORAGE
}
