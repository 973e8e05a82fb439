// Stand-in for Minecraft's Font: measures text with a Java2D font of the game's 9-pixel line height. Not the real class.
package net.minecraft.client.gui;

import java.awt.Canvas;
import java.awt.FontMetrics;

public class Font {
    public final int lineHeight = 9;
    private final java.awt.Font awtFont = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    private final FontMetrics metrics = new Canvas().getFontMetrics(awtFont);

    public int width(String text) {
        return metrics.stringWidth(text);
    }

    /** Stand-in: the Java2D font text is drawn with. */
    public java.awt.Font awtFont() {
        return awtFont;
    }
}
