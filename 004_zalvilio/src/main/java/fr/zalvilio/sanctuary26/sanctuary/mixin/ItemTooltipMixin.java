/*
 * Adds lines to item tooltips after vanilla's text. Spawn eggs get companion power lines from
 * SanctuaryCompanionPowers. Wolf armor gets a gray line from the chicken armor translation key.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin;

import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryCompanionPowers;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Item.class)
abstract class ItemTooltipMixin {
    /**
     * TAIL injection places these lines below every line vanilla appends. The two checks are
     * independent; neither stops the other.
     */
    @Inject(method = "appendHoverText", at = @At("TAIL"))
    private void sanctuary$appendCompanionPower(
        ItemStack stack,
        Item.TooltipContext context,
        TooltipDisplay display,
        Consumer<Component> tooltip,
        TooltipFlag flag,
        CallbackInfo ci
    ) {
        if (stack.getItem() instanceof SpawnEggItem) {
            SanctuaryCompanionPowers.appendPowerTooltip(stack, tooltip);
        }
        if (stack.is(Items.WOLF_ARMOR)) {
            tooltip.accept(Component.translatable("tooltip.sanctuary.chicken_armor")
                .withStyle(ChatFormatting.GRAY));
        }
    }
}
