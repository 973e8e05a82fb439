package com.example.client;

import com.example.arcade.ArcadeEconomy;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Drawing helpers shared by the arcade screens. Colours are ARGB ints. */
public final class ArcadeFrame {
    private static final ItemStack COIN = new ItemStack(ArcadeEconomy.playItem());

    private ArcadeFrame() {
    }

    /** The frame clock, in milliseconds. */
    public static long now() {
        return System.currentTimeMillis();
    }

    /** A fully opaque colour cycling through the hues every two seconds; offset shifts it in ms. */
    public static int rainbow(long now, int offset) {
        float hue = ((now + offset) % 2000L) / 2000f;
        return 0xFF000000 | java.awt.Color.HSBtoRGB(hue, 0.75f, 1f) & 0xFFFFFF;
    }

    /** The RGB part of the colour with the given alpha, clamped to 0..255. */
    public static int withAlpha(int rgb, int alpha) {
        return Math.max(0, Math.min(255, alpha)) << 24 | rgb & 0xFFFFFF;
    }

    /** Each ARGB channel from a (t = 0) to b (t = 1). */
    public static int lerpColor(int a, int b, float t) {
        float k = Math.max(0f, Math.min(1f, t));
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int ca = a >>> shift & 0xFF, cb = b >>> shift & 0xFF;
            out |= Math.round(ca + (cb - ca) * k) << shift;
        }
        return out;
    }

    /** A filled circle, one fill per row. */
    public static void disc(GuiGraphicsExtractor g, float cx, float cy, float r, int color) {
        for (int y = Math.round(cy - r); y < Math.round(cy + r); y++) {
            float dy = y + 0.5f - cy;
            float half = (float) Math.sqrt(Math.max(0f, r * r - dy * dy));
            if (half > 0) {
                g.fill(Math.round(cx - half), y, Math.round(cx + half), y + 1, color);
            }
        }
    }

    /** Text scaled about its horizontal centre cx, its top at y. */
    public static void scaledText(GuiGraphicsExtractor g, Font font, String text, float cx, float y, float scale, int color, boolean shadow) {
        g.pose().pushMatrix();
        g.pose().translate(cx, y);
        g.pose().scale(scale, scale);
        g.text(font, text, -font.width(text) / 2, 0, color, shadow);
        g.pose().popMatrix();
    }

    /** Centred text over a soft halo of its own colour at glowAlpha. */
    public static void glowTextCentered(GuiGraphicsExtractor g, Font font, String text, int cx, int y, int color, int glowAlpha) {
        int x = cx - font.width(text) / 2;
        int glow = withAlpha(color, glowAlpha);
        for (int[] d : new int[][] {{-1, 0}, {1, 0}, {0, -1}, {0, 1}}) {
            g.text(font, text, x + d[0], y + d[1], glow, false);
        }
        g.text(font, text, x, y, color, false);
    }

    /** A box with a coin and the player's coin count, or the free-play label. */
    public static void drawWallet(GuiGraphicsExtractor g, Font font, int x, int y, int w, int wallet, boolean free) {
        g.fill(x, y, x + w, y + 20, 0xE0100818);
        g.outline(x, y, w, 20, 0xFFFFD54F);
        itemIcon(g, COIN, x + 2, y + 2, 16);
        String label = free ? Component.translatable("minigamesarcade.coin.free").getString() : "x" + wallet;
        g.text(font, label, x + 21, y + 6, free ? 0xFF7CFF5A : 0xFFFFD54F, true);
    }

    /** An item drawn size pixels wide at (x, y). */
    public static void itemIcon(GuiGraphicsExtractor g, ItemStack stack, float x, float y, int size) {
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        g.pose().scale(size / 16f, size / 16f);
        g.item(stack, 0, 0);
        g.pose().popMatrix();
    }
}
