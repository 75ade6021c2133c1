/*
 * Gives the magic carpet item a grey description tooltip plus one coloured line naming the stack's
 * recorded provenance. Stacks of NOTCH_REWARD origin also get an enchantment glint.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.item;

import fr.zalvilio.sanctuary26.sanctuary.api.item.SanctuaryItemProvenance;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

public final class MagicCarpetItem extends Item {
    public MagicCarpetItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        tooltip.accept(Component.translatable("item.iliketomoveit.magic_carpet.description").withStyle(ChatFormatting.GRAY));
        // Only the three known origins add a line; a stack with no origin or any other origin
        // shows just the description.
        Identifier origin = SanctuaryItemProvenance.origin(stack);
        if (SanctuaryItemProvenance.NOTCH_REWARD.equals(origin)) {
            tooltip.accept(Component.translatable("item.iliketomoveit.magic_carpet.origin.notch").withStyle(ChatFormatting.GOLD));
        } else if (SanctuaryItemProvenance.SHOP_PURCHASE.equals(origin)) {
            tooltip.accept(Component.translatable("item.iliketomoveit.magic_carpet.origin.shop").withStyle(ChatFormatting.AQUA));
        } else if (SanctuaryItemProvenance.LEGACY_NOTCH_TOTEM.equals(origin)) {
            tooltip.accept(Component.translatable("item.iliketomoveit.magic_carpet.origin.legacy").withStyle(ChatFormatting.DARK_PURPLE));
        }
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // NOTCH_REWARD stacks always glint; others fall back to the default glint rule.
        return SanctuaryItemProvenance.hasOrigin(stack, SanctuaryItemProvenance.NOTCH_REWARD) || super.isFoil(stack);
    }
}
