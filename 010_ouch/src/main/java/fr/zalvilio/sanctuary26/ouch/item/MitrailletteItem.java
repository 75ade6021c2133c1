/*
 * Implements a hold-to-fire automatic weapon. use checks for ammo, starts using the item and fires
 * one shot at once. onUseTick then keeps firing on a tick interval for as long as the item is
 * held. Each shot goes through fireShot, which resolves ammo again, spends a nugget, sets a short
 * cooldown and wear, and calls shootRay. shootRay traces up to 18 blocks and damages only the
 * nearest living entity on the ray. When a later shot finds no ammo, fireShot returns false and
 * onUseTick stops the use.
 */
package fr.zalvilio.sanctuary26.ouch.item;

import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldItems;
import fr.zalvilio.sanctuary26.sanctuary.api.inventory.SanctuaryPlayerInventoryView;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Continuous-fire personal weapon. Ammo is resolved from metal nuggets.
 */
public final class MitrailletteItem extends Item {
    /**
     * Trace reach in blocks.
     */
    private static final double MAX_RANGE = 18.0;
    /**
     * Base ticks between shots, used for both the cooldown and the onUseTick firing interval.
     */
    private static final int BASE_FIRE_INTERVAL_TICKS = 5;
    private static final float HEADSHOT_MULTIPLIER = 1.35F;
    /**
     * Search order for findAmmo. Index 0 (gold nugget) supplies the stats for infinite-materials
     * players with no ammo. The second field is damage and the third is knockback strength.
     */
    private static final Ammo[] AMMO_PRIORITY = new Ammo[]{
            new Ammo(Items.GOLD_NUGGET, 2.0F, 1.10D),
            new Ammo(Items.IRON_NUGGET, 1.5F, 0.95D),
            new Ammo(Items.COPPER_NUGGET, 1.0F, 0.80D),
            new Ammo(AnotherWorldItems.SILVER_NUGGET, 2.5F, 1.20D),
            new Ammo(AnotherWorldItems.TITANIUM_NUGGET, 3.0F, 1.30D)
    };

    public MitrailletteItem(Properties properties) {
        super(properties);
    }

    /**
     * Returns false only when no ammo is found and the shooter lacks infinite materials. Ammo is
     * looked up again for every shot, so the type in use changes mid-burst once a stack runs out.
     */
    private static boolean fireShot(ServerLevel level, ServerPlayer shooter, ItemStack weapon, InteractionHand hand) {
        AmmoStack ammoStack = findAmmo(shooter);
        if (ammoStack.slot() == null && !shooter.hasInfiniteMaterials()) {
            playEmptyClick(level, shooter);
            return false;
        }

        // Null ammo occurs only for infinite-materials players without ammo, who fire with gold
        // nugget stats.
        Ammo ammo = ammoStack.ammo() == null ? AMMO_PRIORITY[0] : ammoStack.ammo();
        if (!shooter.hasInfiniteMaterials()
                && ammoStack.slot() != null
                && OuchEnchantments.shouldConsumeAmmo(level, weapon, ammoStack.slot().stack())) {
            ammoStack.slot().remove(1);
        }
        // Rapid cycle lowers the cooldown by 1 tick per level from 5, with a floor of 3: level 1
        // gives 4, and level 2 or higher gives 3.
        shooter.getCooldowns().addCooldown(weapon, OuchEnchantments.cycleTicks(level, weapon, BASE_FIRE_INTERVAL_TICKS, 1, 3));
        shooter.gameEvent(GameEvent.PROJECTILE_SHOOT);
        shootRay(level, shooter, weapon, ammo);
        if (!shooter.hasInfiniteMaterials()) {
            // Durability drops by one for every shot, whether fired from use or from onUseTick.
            weapon.hurtAndBreak(1, shooter, hand);
        }
        return true;
    }

    private static void shootRay(ServerLevel level, ServerPlayer shooter, ItemStack weapon, Ammo ammo) {
        Vec3 eye = shooter.getEyePosition();
        Vec3 look = shooter.getViewVector(1.0F).normalize();
        Vec3 end = eye.add(look.scale(MAX_RANGE));

        // Fluids are ignored, so the shot stops only at block collision shapes.
        BlockHitResult blockHit = level.clip(new ClipContext(
                eye,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                shooter
        ));
        // Ending the segment at the block face keeps entities behind blocks from being hit.
        Vec3 rayEnd = blockHit.getType() == HitResult.Type.MISS ? end : blockHit.getLocation();
        AABB searchBox = shooter.getBoundingBox().expandTowards(look.scale(MAX_RANGE)).inflate(1.0);
        // Picks the closest entity whose box, grown by 0.25, the segment crosses. Each shot can
        // hit only one target.
        EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(
                level,
                shooter,
                eye,
                rayEnd,
                searchBox,
                entity -> entity != shooter && entity instanceof LivingEntity living && living.isAlive() && !entity.isSpectator(),
                0.25F
        );
        Vec3 impactPoint = entityHit == null ? rayEnd : entityHit.getLocation();
        spawnShotEffects(level, shooter, eye, impactPoint, look, entityHit != null);

        if (entityHit != null && entityHit.getEntity() instanceof LivingEntity living) {
            boolean headshot = HeadshotHelper.isHeadshot(living, entityHit.getLocation());
            // The headshot multiplier applies before calibration. A titanium nugget headshot does
            // 3.0 × 1.35 = 4.05, then × 1.24 at calibration 2 = 5.022. This weapon has no silver
            // bonus.
            float baseDamage = headshot ? ammo.damage() * HEADSHOT_MULTIPLIER : ammo.damage();
            float damage = OuchEnchantments.calibratedDamage(level, weapon, baseDamage);
            if (living.hurtServer(level, level.damageSources().playerAttack(shooter), damage)) {
                // Knockback applies only when the hit lands. For example, silver's 1.20 at impact
                // level 1 becomes 1.5.
                knockBack(living, look, ammo.knockback() * OuchEnchantments.impactMultiplier(level, weapon));
                if (headshot) {
                    HeadshotHelper.feedback(level, living, entityHit.getLocation());
                }
            }
        }
    }

    private static void spawnShotEffects(ServerLevel level, ServerPlayer shooter, Vec3 eye, Vec3 impactPoint, Vec3 look, boolean hitEntity) {
        level.playSound(
                null,
                shooter.getX(),
                shooter.getY(),
                shooter.getZ(),
                SoundEvents.CROSSBOW_SHOOT,
                SoundSource.PLAYERS,
                0.75F,
                1.65F
        );
        level.sendParticles(
                ParticleTypes.SMOKE,
                eye.x + look.x * 0.45D,
                eye.y - 0.10D + look.y * 0.45D,
                eye.z + look.z * 0.45D,
                4,
                0.06D,
                0.04D,
                0.06D,
                0.02D
        );

        Vec3 shotVector = impactPoint.subtract(eye);
        // About one crit per 2 blocks, clamped to 2..8. The full 18 blocks gives 9, which is cut
        // to 8. A 3-block shot gives 1, which is raised to 2.
        int segments = Math.max(2, Math.min(8, (int) (shotVector.length() / 2.0D)));
        for (int i = 1; i <= segments; i++) {
            Vec3 point = eye.add(shotVector.scale(i / (double) (segments + 1)));
            level.sendParticles(ParticleTypes.CRIT, point.x, point.y, point.z, 1, 0.02D, 0.02D, 0.02D, 0.0D);
        }

        // A single impact burst: four damage indicators on an entity hit, or two smoke puffs
        // otherwise.
        level.sendParticles(
                hitEntity ? ParticleTypes.DAMAGE_INDICATOR : ParticleTypes.SMOKE,
                impactPoint.x,
                impactPoint.y,
                impactPoint.z,
                hitEntity ? 4 : 2,
                0.08D,
                0.08D,
                0.08D,
                0.01D
        );
    }

    /**
     * Lift is a fixed 0.16 whatever the strength. Only the horizontal push scales.
     */
    private static void knockBack(LivingEntity target, Vec3 look, double strength) {
        target.push(look.x * strength, 0.16D, look.z * strength);
        target.hurtMarked = true;
    }

    /**
     * Any ammo item in the offhand wins over the inventory. Otherwise the inventory is searched
     * one type at a time in priority order.
     */
    private static AmmoStack findAmmo(Player player) {
        SanctuaryPlayerInventoryView.SlotReference offhand = SanctuaryPlayerInventoryView.offhand(player);
        for (Ammo ammo : AMMO_PRIORITY) {
            if (offhand.stack().is(ammo.item())) {
                return new AmmoStack(ammo, offhand);
            }
        }

        for (Ammo ammo : AMMO_PRIORITY) {
            SanctuaryPlayerInventoryView.SlotReference slot = SanctuaryPlayerInventoryView.findFirst(player, stack -> stack.is(ammo.item())).orElse(null);
            if (slot != null) {
                return new AmmoStack(ammo, slot);
            }
        }

        return new AmmoStack(null, null);
    }

    private static void playEmptyClick(Level level, Player player) {
        level.playSound(
                null,
                player.getX(),
                player.getY(),
                player.getZ(),
                SoundEvents.DISPENSER_FAIL,
                SoundSource.PLAYERS,
                0.55F,
                1.45F
        );
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The check runs on both sides, so the client also returns FAIL and never starts the use.
        if (findAmmo(player).slot() == null && !player.hasInfiniteMaterials()) {
            playEmptyClick(level, player);
            return InteractionResult.FAIL;
        }

        // Starting the use is what makes onUseTick run on each tick while the button is held.
        player.startUsingItem(hand);
        player.swing(hand, true);
        if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
            // The first shot fires here. onUseTick skips the first use tick so that shot is not
            // repeated.
            fireShot(serverLevel, serverPlayer, player.getItemInHand(hand), hand);
            player.awardStat(Stats.ITEM_USED.get(this));
        }

        return InteractionResult.CONSUME;
    }

    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseTicks) {
        // On the client nothing happens, and the tick check below runs only on the server.
        if (!(level instanceof ServerLevel serverLevel) || !(entity instanceof ServerPlayer player)) {
            return;
        }

        int fireInterval = OuchEnchantments.cycleTicks(serverLevel, stack, BASE_FIRE_INTERVAL_TICKS, 1, 3);
        // Fires only on ticks whose remaining count is a multiple of the interval, except the first
        // tick, whose shot use already fired: every 5 ticks with no rapid cycle, every 3 from level 2 on.
        if (remainingUseTicks % fireInterval != 0 || remainingUseTicks == getUseDuration(stack, entity)) {
            return;
        }

        InteractionHand hand = player.getUsedItemHand();
        // Running dry mid-burst ends the use, so ticking stops until the player presses again.
        if (!fireShot(serverLevel, player, stack, hand)) {
            player.stopUsingItem();
            return;
        }

        player.swing(hand, true);
        player.awardStat(Stats.ITEM_USED.get(this));
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // 72000 ticks, or 3600 seconds at 20 ticks per second, keeps the use going while held.
        // onUseTick compares against this value to detect the first tick.
        return 72000;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        // No held-use animation is shown while firing.
        return ItemUseAnimation.NONE;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> tooltipAdder, TooltipFlag type) {
        tooltipAdder.accept(Component.translatable("tooltip.ouch.mitraillette.fire").withStyle(ChatFormatting.GRAY));
        tooltipAdder.accept(Component.translatable("tooltip.ouch.mitraillette.ammo").withStyle(ChatFormatting.DARK_GRAY));
        tooltipAdder.accept(Component.translatable("tooltip.ouch.headshot").withStyle(ChatFormatting.GOLD));
    }

    /**
     * knockback scales the horizontal push and is itself multiplied by the impact factor.
     */
    private record Ammo(Item item, float damage, double knockback) {
    }

    private record AmmoStack(Ammo ammo, SanctuaryPlayerInventoryView.SlotReference slot) {
    }
}
