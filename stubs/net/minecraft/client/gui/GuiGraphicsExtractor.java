// Stand-in for Minecraft's GuiGraphicsExtractor: draws with Java2D into an image (two pixels per GUI pixel) that can be saved as a PNG. Items are blank squares. Not the real class.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.imageio.ImageIO;

import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    private static final int SCALE = 2;

    private final BufferedImage image;
    private final Graphics2D g;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<Rectangle> scissors = new ArrayDeque<>();

    public GuiGraphicsExtractor(int width, int height) {
        this.image = new BufferedImage(width * SCALE, height * SCALE, BufferedImage.TYPE_INT_ARGB);
        this.g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    /**
     * The body is empty because every call paints straight into the image in call order, whereas
     * the game's version starts a new stratum so that later elements draw above earlier ones.
     */
    public void nextStratum() {
    }

    private void prepare() {
        g.setTransform(new AffineTransform());
        Rectangle clip = scissors.peek();
        g.setClip(clip == null ? null : new Rectangle(clip.x * SCALE, clip.y * SCALE, clip.width * SCALE, clip.height * SCALE));
        g.scale(SCALE, SCALE);
        g.transform(new AffineTransform(pose.m00, pose.m01, pose.m10, pose.m11, pose.m20, pose.m21));
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        prepare();
        g.setColor(new Color(color, true));
        g.fill(new Rectangle2D.Float(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0)));
    }

    public void fillGradient(int x0, int y0, int x1, int y1, int top, int bottom) {
        prepare();
        g.setPaint(new GradientPaint(0, y0, new Color(top, true), 0, y1, new Color(bottom, true)));
        g.fill(new Rectangle2D.Float(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0)));
    }

    public void outline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        prepare();
        g.setFont(font.awtFont());
        if (shadow) {
            g.setColor(new Color((color & 0xFC000000) | (color & 0xFCFCFC) >> 2, true));
            g.drawString(text, x + 1, y + 8);
        }
        g.setColor(new Color(color, true));
        g.drawString(text, x, y + 7);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void item(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            fill(x + 1, y + 1, x + 15, y + 15, 0xFFB0B0B0);
            outline(x + 1, y + 1, 14, 14, 0xFF404040);
        }
    }

    /** Clips to the box, taken through the current pose, within any clip already set. */
    public void enableScissor(int x0, int y0, int x1, int y1) {
        float ax = pose.m00 * x0 + pose.m10 * y0 + pose.m20, ay = pose.m01 * x0 + pose.m11 * y0 + pose.m21;
        float bx = pose.m00 * x1 + pose.m10 * y1 + pose.m20, by = pose.m01 * x1 + pose.m11 * y1 + pose.m21;
        Rectangle box = new Rectangle(Math.round(Math.min(ax, bx)), Math.round(Math.min(ay, by)),
                Math.round(Math.abs(bx - ax)), Math.round(Math.abs(by - ay)));
        Rectangle outer = scissors.peek();
        scissors.push(outer == null ? box : outer.intersection(box));
    }

    public void disableScissor() {
        scissors.pop();
    }

    /** Stand-in: writes what was drawn as a PNG. */
    public void writePng(Path file) throws IOException {
        Files.createDirectories(file.toAbsolutePath().getParent());
        ImageIO.write(image, "png", file.toFile());
    }
}
