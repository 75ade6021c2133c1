/*
 * Item that drives a drilling action while the player holds it in use. Each server-side use tick
 * by a player passes the stack to VaultDrillingService.tick. Releasing the use calls
 * VaultDrillingService.cancel with a true flag. The very long use duration keeps the use running
 * until the player lets go, and no use animation is shown. Client-side calls and users that are
 * not players do nothing.
 */
package fr.zalvilio.sanctuary26.anotherworld.item;

import fr.zalvilio.sanctuary26.anotherworld.vault.VaultDrillingService;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public final class TitaniumDrillItem extends Item {
    public TitaniumDrillItem(Properties properties) {
        super(properties);
    }

    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
        if (entity instanceof ServerPlayer player) {
            VaultDrillingService.tick(player, stack);
        }
    }

    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int remainingUseDuration) {
        if (entity instanceof ServerPlayer player) {
            VaultDrillingService.cancel(player, true);
        }
        // The same false is returned whether or not drilling was cancelled.
        return false;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // 72000 ticks is one hour at 20 ticks per second, so the use practically never ends on its
        // own.
        return 72000;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.NONE;
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            TooltipContext context,
            TooltipDisplay display,
            Consumer<Component> lines,
            TooltipFlag flag
    ) {
        // Both tooltip lines are translation keys: the first in gray, the second in darker gray.
        lines.accept(Component.translatable("tooltip.anotherworld.titanium_drill.use").withStyle(ChatFormatting.GRAY));
        lines.accept(Component.translatable("tooltip.anotherworld.titanium_drill.consumed").withStyle(ChatFormatting.DARK_GRAY));
    }
}
