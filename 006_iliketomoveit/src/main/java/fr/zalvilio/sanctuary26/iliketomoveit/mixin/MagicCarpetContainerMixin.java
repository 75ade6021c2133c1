/*
 * Runs the magic carpet migration over a container block entity's items each time its saved data
 * is loaded.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.mixin;

import fr.zalvilio.sanctuary26.iliketomoveit.transport.MagicCarpetMigration;

import net.minecraft.world.Container;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.storage.ValueInput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BaseContainerBlockEntity.class)
abstract class MagicCarpetContainerMixin {
    /**
     * TAIL places the call after loadAdditional's body, so the migration sees the loaded contents.
     */
    @Inject(method = "loadAdditional", at = @At("TAIL"))
    private void sanctuary26$migrateNotchTotem(ValueInput input, CallbackInfo callback) {
        MagicCarpetMigration.migrateContainer((Container) (Object) this);
    }
}
