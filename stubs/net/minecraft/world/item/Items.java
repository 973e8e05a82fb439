// Stand-in for Minecraft's Items: the vanilla items this mod names. Not the real class.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Items {
    public static final Item GOLD_NUGGET = register("gold_nugget", 64);
    public static final Item PAPER = register("paper", 64);
    /**
     * These block items are plain Items here, so useOn passes, unlike Minecraft, which registers
     * them as block items that place their block.
     */
    public static final Item SUNFLOWER = register("sunflower", 64);
    public static final Item DISPENSER = register("dispenser", 64);
    public static final Item CACTUS = register("cactus", 64);
    public static final Item CARVED_PUMPKIN = register("carved_pumpkin", 64);
    public static final Item TNT = register("tnt", 64);
    public static final Item IRON_SHOVEL = register("iron_shovel", 1);

    private Items() {
    }

    private static Item register(String name, int maxStackSize) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, new Item(new Item.Properties().setId(key).stacksTo(maxStackSize)));
    }
}
