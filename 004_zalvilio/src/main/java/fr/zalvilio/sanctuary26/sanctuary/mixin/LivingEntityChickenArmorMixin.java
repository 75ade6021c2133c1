/*
 * Lets a chicken's body armor take hits that SanctuaryChickenArmor.absorbs accepts. The armor
 * loses durability and plays a damage sound. If its crack level changes, a crack sound and scute
 * particles follow. Vanilla actuallyHurt is then cancelled, so the chicken's health is untouched.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin;

import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryChickenArmor;

import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Crackiness;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
abstract class LivingEntityChickenArmorMixin {
    @Inject(method = "actuallyHurt", at = @At("HEAD"), cancellable = true)
    private void sanctuary$absorbChickenDamage(
        ServerLevel level,
        DamageSource source,
        float damage,
        CallbackInfo ci
    ) {
        if (!((Object) this instanceof Chicken chicken)) {
            return;
        }
        ItemStack armor = chicken.getItemBySlot(EquipmentSlot.BODY);
        if (!SanctuaryChickenArmor.absorbs(armor, source)) {
            return;
        }

        // Damage and max damage are read before hurtAndBreak because the armor may break during
        // it. The crack level after the hit is read from the current body slot rather than from
        // this stack.
        int damageBefore = armor.getDamageValue();
        int maxDamage = armor.getMaxDamage();
        // Fractional damage rounds up, so 2.3 costs 3 durability points and any hit above zero
        // costs at least one.
        armor.hurtAndBreak(Mth.ceil(damage), chicken, EquipmentSlot.BODY);
        chicken.playSound(SoundEvents.WOLF_ARMOR_DAMAGE);
        if (Crackiness.WOLF_ARMOR.byDamage(damageBefore, maxDamage)
            != Crackiness.WOLF_ARMOR.byDamage(chicken.getItemBySlot(EquipmentSlot.BODY))) {
            chicken.playSound(SoundEvents.WOLF_ARMOR_CRACK);
            // Spawns 12 scute particles at half a block up, with a spread of 0.2/0.15/0.2 and a
            // speed of 0.08.
            level.sendParticles(
                new ItemParticleOption(ParticleTypes.ITEM, Items.ARMADILLO_SCUTE),
                chicken.getX(),
                chicken.getY() + 0.5,
                chicken.getZ(),
                12,
                0.2,
                0.15,
                0.2,
                0.08
            );
        }
        // Cancels for every absorbed hit, including one that breaks the armor.
        ci.cancel();
    }
}
