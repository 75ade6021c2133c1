/*
 * Migrates the stack held by a dropped item entity at the start of each of its ticks.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.mixin;

import fr.zalvilio.sanctuary26.iliketomoveit.transport.MagicCarpetMigration;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemEntity.class)
abstract class MagicCarpetItemEntityMixin {
    @Inject(method = "tick", at = @At("HEAD"))
    private void sanctuary26$migrateNotchTotem(CallbackInfo callback) {
        ItemEntity self = (ItemEntity) (Object) this;
        ItemStack current = self.getItem();
        ItemStack replacement = MagicCarpetMigration.migrateStack(current);
        // The result is compared by reference, so setItem is only called when migrateStack hands
        // back a different stack instance.
        if (replacement != current) {
            self.setItem(replacement);
        }
    }
}
