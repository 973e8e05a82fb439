/*
 * A block item that adds one grey tooltip line, chosen by the key given at construction.
 */
package com.example.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;

/** A decor block's item, with one tooltip line: {@code tooltip.minigamesarcade.<key>}. */
public class DecorBlockItem extends BlockItem {
    /**
     * The suffix after tooltip.minigamesarcade.; it is fixed per item, so every stack gets the
     * same line.
     */
    private final String key;

    public DecorBlockItem(Block block, Item.Properties properties, String key) {
        super(block, properties);
        this.key = key;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // The stack, context and flag do not change the line.
        tooltip.add(Component.translatable("tooltip.minigamesarcade." + key).withStyle(ChatFormatting.GRAY));
    }
}
