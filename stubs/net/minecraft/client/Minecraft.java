// Stand-in for Minecraft's client: the local player, the open screen, sounds, a font and the loopback connection. Not the real class.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.jspecify.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public @Nullable LocalPlayer player;
    public @Nullable Screen screen;
    public final Font font = new Font();
    private final SoundManager soundManager = new SoundManager();
    private final Window window = new Window(480, 270);
    private @Nullable ClientPacketListener connection;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(@Nullable Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public Window getWindow() {
        return window;
    }

    public @Nullable ClientPacketListener getConnection() {
        return connection;
    }

    /** Stand-in: joins the world of the player that the loopback connection serves. */
    public void connect(ServerGamePacketListenerImpl serverSide) {
        this.connection = new ClientPacketListener(serverSide);
        this.player = new LocalPlayer(serverSide.player);
    }

    /** Stand-in: leaves the world. */
    public void disconnect() {
        setScreen(null);
        this.connection = null;
        this.player = null;
    }
}
