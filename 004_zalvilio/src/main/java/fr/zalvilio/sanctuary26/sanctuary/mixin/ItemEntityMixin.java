/*
 * Diverts a dropped item into BackroomData before the server ticks it, when it is more than 64
 * blocks below the world's minimum Y or its age has reached 5999. The capture is tagged with the
 * reason ("void" or "despawn") and the current game time. The entity is removed only when capture
 * returns a non-empty result; otherwise the vanilla tick proceeds.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin;

import fr.zalvilio.sanctuary26.sanctuary.backroom.BackroomData;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemEntity.class)
abstract class ItemEntityMixin {
    @Shadow
    private @Nullable UUID target;

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void sanctuary$captureLostItem(CallbackInfo callback) {
        ItemEntity item = (ItemEntity) (Object) this;
        if (!(item.level() instanceof ServerLevel level) || item.getItem().isEmpty()) {
            return;
        }

        // Catch the item just before it falls out of the world or reaches its despawn age.
        boolean voidLoss = item.getY() < level.getMinY() - 64.0;
        boolean despawn = item.getAge() >= 5999;
        if (!voidLoss && !despawn) {
            return;
        }

        // The stored target UUID takes priority. The thrower is used only if it is a ServerPlayer,
        // and the owner may stay null.
        UUID owner = target;
        Entity thrower = item.getOwner();
        if (owner == null && thrower instanceof ServerPlayer player) {
            owner = player.getUUID();
        }

        if (BackroomData.get(level.getServer()).capture(
            item.getItem(),
            owner,
            voidLoss ? "void" : "despawn",
            level.getGameTime()
        ).isEmpty()) {
            return;
        }

        // Both discard and cancel are needed, so the rest of the vanilla tick never runs on the
        // removed entity.
        item.discard();
        callback.cancel();
    }
}
