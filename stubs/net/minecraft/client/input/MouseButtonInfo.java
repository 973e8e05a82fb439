// Stand-in for Minecraft's MouseButtonInfo. Not the real class.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}
