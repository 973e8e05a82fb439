package com.example;

import com.mojang.authlib.GameProfile;

import java.lang.reflect.Field;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A booted mod with one server, its overworld and one joined player, as the host would make them. */
public final class ArcadeWorld {
    private static boolean booted;
    private static int players;

    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = server.overworld();
    public final ServerPlayer player;

    public ArcadeWorld(int nuggets) {
        boot();
        player = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), "Player" + ++players));
        player.setPos(0.5, 0, 2.5);
        server.getPlayerList().placeNewPlayer(player);
        if (nuggets > 0) {
            player.getInventory().add(new ItemStack(Items.GOLD_NUGGET, nuggets));
        }
    }

    /** Runs the main and client entrypoints named in fabric.mod.json, once per JVM. */
    public static synchronized void boot() {
        if (!booted) {
            booted = true;
            FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
            FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        }
    }

    public static Item item(String path) {
        return BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("minigamesarcade", path));
    }

    /** A right click on the block at pos, with what the player holds. */
    public InteractionResult use(BlockPos pos) {
        return player.gameMode.useItemOn(player, level, player.getItemInHand(InteractionHand.MAIN_HAND),
                InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** Takes the item in hand and uses it on pos, which places a block item there. */
    public InteractionResult place(Item item, BlockPos pos) {
        player.getInventory().setSelectedSlot(8);
        player.getInventory().setItem(8, new ItemStack(item));
        InteractionResult result = use(pos);
        player.getInventory().setSelectedSlot(7);
        return result;
    }

    public int count(Item item) {
        return player.getInventory().countItem(item);
    }

    public static Minecraft client() {
        return Minecraft.getInstance();
    }

    /** Reads a private field of a screen or game object. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            Field f = find(owner.getClass(), name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field find(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
