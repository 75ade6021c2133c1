/*
 * Intercepts right-clicks on chickens before Animal.mobInteract runs, letting a player equip or
 * repair chicken body armour; other animals fall through to vanilla. Equipping is checked first,
 * so repairing happens only when canEquip refuses.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin;

import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryChickenArmor;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Animal.class)
abstract class AnimalChickenArmorMixin {
    @Inject(method = "mobInteract", at = @At("HEAD"), cancellable = true)
    private void sanctuary$handleChickenArmor(
        Player player, InteractionHand hand, CallbackInfoReturnable<InteractionResult> callback) {
        if (!((Object) this instanceof Chicken chicken)) {
            return;
        }

        ItemStack stack = player.getItemInHand(hand);
        ItemStack equipped = chicken.getItemBySlot(EquipmentSlot.BODY);
        if (SanctuaryChickenArmor.canEquip(equipped, stack, chicken.isBaby())) {
            // One item from the hand goes into the body slot, which is marked as a guaranteed
            // drop; then one item is consumed from the player's stack.
            chicken.setItemSlot(EquipmentSlot.BODY, stack.copyWithCount(1));
            chicken.setGuaranteedDrop(EquipmentSlot.BODY);
            stack.consume(1, player);
            chicken.playSound(SoundEvents.ARMOR_EQUIP_WOLF.value());
            callback.setReturnValue(InteractionResult.SUCCESS);
            return;
        }

        if (SanctuaryChickenArmor.canRepair(equipped, stack)) {
            stack.consume(1, player);
            // Each repair item restores an eighth of maximum durability, rounded up. Example: max
            // damage 64 gives ceil(8.0) = 8 points, and the damage value is clamped at 0.
            int repair = Mth.ceil(equipped.getMaxDamage() * 0.125F);
            equipped.setDamageValue(Math.max(0, equipped.getDamageValue() - repair));
            chicken.playSound(SoundEvents.WOLF_ARMOR_REPAIR);
            callback.setReturnValue(InteractionResult.SUCCESS);
        }
    }
}
