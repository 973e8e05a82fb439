// Stand-in for Minecraft's ServerPlayerGameMode: a right click on a block uses the block, else the held item. Not the real class.
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        InteractionResult used = level.getBlockState(hit.getBlockPos()).useWithoutItem(level, player, hit);
        if (used.consumesAction() || stack.isEmpty()) {
            return used;
        }
        return stack.useOn(new UseOnContext(player, hand, hit));
    }
}
