// Stand-in for Minecraft's MouseButtonEvent: a click at GUI coordinates. Not the real class.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) {
    public int button() {
        return buttonInfo.button();
    }
}
