/*
 * Makes the ball item throwable, both by hand and from dispensers. Loading the class registers the
 * ShitBallEntity type under the item's own id. initialize() then does three things: it gives
 * AbjectionProjectileApi a dispenser factory, marks the item as a dispenser projectile, and hooks
 * item use. The use hook throws the ball on the server through createFromPlayer and consumes one
 * from the stack.
 */
package fr.zalvilio.sanctuary26.ouch.registry;

import fr.zalvilio.sanctuary26.onlyfun.api.abjection.AbjectionItems;
import fr.zalvilio.sanctuary26.onlyfun.api.abjection.AbjectionProjectileApi;
import fr.zalvilio.sanctuary26.ouch.entity.ShitBallEntity;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DispenserBlock;

public final class OuchAbjectionProjectiles {
    private static final float SHOOT_POWER = 1.5F;
    /**
     * The entity type reuses the id from AbjectionItems.shitBallId(), so the item and its thrown
     * entity share one identifier.
     */
    private static final ResourceKey<EntityType<?>> KEY =
            ResourceKey.create(Registries.ENTITY_TYPE, AbjectionItems.shitBallId());
    /**
     * The entity is a small 0.25-block projectile, tracked within 4 chunks and synced every 10
     * ticks.
     */
    public static final EntityType<ShitBallEntity> ENTITY = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            KEY,
            EntityType.Builder.<ShitBallEntity>of(ShitBallEntity::new, MobCategory.MISC)
                    .sized(0.25F, 0.25F)
                    .clientTrackingRange(4)
                    .updateInterval(10)
                    .build(KEY)
    );
    private static boolean initialized;

    private OuchAbjectionProjectiles() {}

    public static void initialize() {
        if (initialized) return;
        initialized = true;
        AbjectionProjectileApi.registerFactory(OuchAbjectionProjectiles::createFromDispenser);
        DispenserBlock.registerProjectileBehavior(AbjectionItems.shitBall());
        UseItemCallback.EVENT.register((player, level, hand) -> {
            ItemStack stack = player.getItemInHand(hand);
            // Other items and spectators get PASS so that other use handlers can still act.
            if (!AbjectionItems.isShitBall(stack) || player.isSpectator()) return InteractionResult.PASS;
            // The client reports SUCCESS for the hand animation but spawns nothing. Only the
            // server creates the projectile.
            if (level.isClientSide()) return InteractionResult.SUCCESS;
            if (level instanceof ServerLevel serverLevel) {
                serverLevel.playSound(
                        null,
                        player.getX(),
                        player.getY(),
                        player.getZ(),
                        SoundEvents.SNOWBALL_THROW,
                        SoundSource.NEUTRAL,
                        0.5F,
                        0.4F / (serverLevel.getRandom().nextFloat() * 0.4F + 0.8F)
                );
                // The ball is launched along the player's view with no extra roll, speed 1.5
                // (SHOOT_POWER) and inaccuracy 1.0.
                Projectile.spawnProjectileFromRotation(
                        OuchAbjectionProjectiles::createFromPlayer,
                        serverLevel,
                        stack,
                        player,
                        0.0F,
                        SHOOT_POWER,
                        1.0F
                );
                player.awardStat(Stats.ITEM_USED.get(AbjectionItems.shitBall()));
                stack.consume(1, player);
                return InteractionResult.SUCCESS_SERVER;
            }
            // This is reached only for a level that is neither client-side nor a ServerLevel.
            return InteractionResult.FAIL;
        });
    }

    /**
     * Its signature matches the factory that Projectile.spawnProjectileFromRotation expects.
     */
    public static ShitBallEntity createFromPlayer(
            ServerLevel level,
            LivingEntity owner,
            ItemStack stack
    ) {
        return new ShitBallEntity(level, owner, stack);
    }

    /**
     * This is the factory given to AbjectionProjectileApi. It places the ball at the given
     * position with a ball built from the dispensed stack.
     */
    public static Projectile createFromDispenser(
            Level level,
            Position position,
            ItemStack stack,
            Direction direction
    ) {
        return new ShitBallEntity(level, position.x(), position.y(), position.z(), stack);
    }
}
