// Stand-in for Minecraft's KeyEvent. Not the real class.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
}
