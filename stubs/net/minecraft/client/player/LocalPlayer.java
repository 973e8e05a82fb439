// Stand-in for Minecraft's LocalPlayer: the client's view of the server player, sharing its inventory and abilities. Not the real class.
package net.minecraft.client.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ServerPlayer mirrored) {
        super(mirrored.level(), mirrored.getGameProfile());
        this.inventory = mirrored.getInventory();
        this.abilities = mirrored.getAbilities();
    }
}
