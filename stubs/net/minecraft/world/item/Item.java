// Stand-in for Minecraft's Item and its Properties: id, components, stack size, use and tooltip hooks. Not the real class.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;

public class Item {
    private final DataComponentMap components;
    private final String descriptionId;
    private final int maxStackSize;

    public Item(Properties properties) {
        this.components = new DataComponentMap(properties.components);
        this.maxStackSize = properties.maxStackSize;
        String prefix = properties.blockPrefix ? "block" : "item";
        // A missing id gives a fixed unregistered name here, unlike Minecraft, whose Item
        // constructor fails when the id is not set.
        this.descriptionId = properties.id == null ? prefix + ".unregistered"
                : prefix + "." + properties.id.identifier().getNamespace() + "." + properties.id.identifier().getPath();
    }

    public DataComponentMap components() {
        return components;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }

    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new HashMap<>(Map.of(DataComponents.RARITY, Rarity.COMMON));
        private ResourceKey<Item> id;
        private boolean blockPrefix;
        private int maxStackSize = 64;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            this.blockPrefix = true;
            return this;
        }

        /**
         * Only a field is set here, not a stack-size data component as in Minecraft, so setting
         * that component directly leaves getDefaultMaxStackSize unchanged.
         */
        public Properties stacksTo(int max) {
            this.maxStackSize = max;
            return this;
        }

        public Properties rarity(Rarity rarity) {
            return component(DataComponents.RARITY, rarity);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }
    }
}
