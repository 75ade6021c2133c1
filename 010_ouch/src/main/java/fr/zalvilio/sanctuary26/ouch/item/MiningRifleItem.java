/*
 * Implements a single-shot hitscan rifle. use picks an ammo type from the offhand or inventory,
 * then on the server spends a round, sets a cooldown, fires and wears the weapon. fireShot traces
 * a ray from the eyes for up to 80 blocks or to the first solid block. Living entities whose
 * slightly enlarged boxes cross that segment are sorted nearest-first, capped by the ammo's target
 * count and damaged in that order, using damageFor for headshot, calibration and silver
 * adjustments. Sounds and particles are sent before any damage, and the shooter takes recoil last.
 */
package fr.zalvilio.sanctuary26.ouch.item;

import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldItems;
import fr.zalvilio.sanctuary26.ouch.OuchMod;
import fr.zalvilio.sanctuary26.sanctuary.api.inventory.SanctuaryPlayerInventoryView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Long-range hitscan rifle that uses raw metals as ammo.
 */
public final class MiningRifleItem extends Item {
    /**
     * Reach in blocks, used both for the block trace and for sizing the entity search box.
     */
    private static final double MAX_RANGE = 80.0;
    /**
     * Applied to the ammo's base damage before calibration, so calibration scales the headshot
     * bonus as well.
     */
    private static final float HEADSHOT_MULTIPLIER = 1.45F;
    /**
     * Entity types in this tag take the flat silver bonus in damageFor, but only from ammo whose
     * silverBonus flag is set.
     */
    private static final TagKey<EntityType<?>> SILVER_VULNERABLE = TagKey.create(
            Registries.ENTITY_TYPE,
            OuchMod.id("silver_vulnerable")
    );

    /**
     * Search order for findAmmo: the first entry found wins. Index 0 (raw copper) supplies the
     * stats when an infinite-materials player fires with no ammo. Only raw titanium, with
     * maxTargets 2, passes through to a second target.
     */
    private static final Ammo[] AMMO_PRIORITY = new Ammo[]{
            new Ammo(Items.RAW_COPPER, 7.0F, 20, 1, 0.22D, false),
            new Ammo(Items.RAW_IRON, 9.0F, 20, 1, 0.24D, false),
            new Ammo(Items.RAW_GOLD, 11.0F, 16, 1, 0.20D, false),
            new Ammo(AnotherWorldItems.RAW_SILVER, 11.0F, 20, 1, 0.24D, true),
            new Ammo(AnotherWorldItems.RAW_TITANIUM, 14.0F, 24, 2, 0.30D, false)
    };

    public MiningRifleItem(Properties properties) {
        super(properties);
    }

    /**
     * Performs the shot only. Callers must already have handled ammo, cooldown and durability.
     */
    private static void fireShot(ServerLevel level, ServerPlayer shooter, ItemStack weapon, Ammo ammo) {
        Vec3 eye = shooter.getEyePosition();
        Vec3 look = shooter.getViewVector(1.0F).normalize();
        Vec3 end = eye.add(look.scale(MAX_RANGE));

        // Fluids are ignored, so the shot passes through water and lava and stops only at block
        // collision shapes.
        BlockHitResult rayHit = level.clip(new ClipContext(
                eye,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                shooter
        ));

        // On a miss the segment runs the full 80 blocks. Otherwise it ends at the block face,
        // which keeps entities behind walls out of collectTargetHits.
        Vec3 rayEnd = rayHit.getType() == HitResult.Type.MISS ? end : rayHit.getLocation();

        List<TargetHit> targetHits = collectTargetHits(level, shooter, eye, rayEnd, look, ammo.maxTargets());
        // With two targets, the trail and impact effects end at the farther one.
        Vec3 impactPoint = targetHits.isEmpty() ? rayEnd : targetHits.get(targetHits.size() - 1).location();
        spawnShotEffects(level, shooter, eye, impactPoint, look, targetHits);

        // Targets are in nearest-first order, so only the first takes full damage. For example,
        // titanium body hits with no calibration do 14 to the first target and 10.5 to the second.
        for (int i = 0; i < targetHits.size(); i++) {
            TargetHit targetHit = targetHits.get(i);
            boolean headshot = HeadshotHelper.isHeadshot(targetHit.target(), targetHit.location());
            float baseDamage = damageFor(level, weapon, ammo, targetHit.target(), headshot);
            if (i > 0) {
                baseDamage *= 0.75F;
            }

            // Knockback and headshot feedback happen only when hurtServer reports that the damage
            // took effect.
            if (targetHit.target().hurtServer(level, level.damageSources().playerAttack(shooter), baseDamage)) {
                // The push is 0.25 times the horizontal look components plus a 0.08 lift, all
                // scaled by impact. At impact level 2 the multiplier is 1.5, giving 0.375 per look
                // unit and a 0.12 lift.
                double impactMultiplier = OuchEnchantments.impactMultiplier(level, weapon);
                targetHit.target().push(
                        look.x * 0.25D * impactMultiplier,
                        0.08D * impactMultiplier,
                        look.z * 0.25D * impactMultiplier
                );
                // Flags the velocity change so the server sends it to clients.
                targetHit.target().hurtMarked = true;
                if (headshot) {
                    HeadshotHelper.feedback(level, targetHit.target(), targetHit.location());
                }
            }
        }

        // Crouching cuts recoil to 45%, so titanium's 0.30 becomes 0.135. The push points away
        // from the look direction horizontally, with a fixed 0.06 lift.
        double recoil = shooter.isCrouching() ? ammo.recoil() * 0.45D : ammo.recoil();
        shooter.push(-look.x * recoil, 0.06D, -look.z * recoil);
        shooter.hurtMarked = true;
    }

    /**
     * Returns the living entities crossed by the segment from eye to end, nearest first, at most
     * maxTargets of them.
     */
    private static List<TargetHit> collectTargetHits(ServerLevel level, ServerPlayer shooter, Vec3 eye, Vec3 end, Vec3 look, int maxTargets) {
        // The box always spans the full 80-block look, even when end is nearer. The per-entity
        // clip against end removes anything past the block hit.
        AABB searchBox = shooter.getBoundingBox().expandTowards(look.scale(MAX_RANGE)).inflate(1.0D);
        List<TargetHit> list = new ArrayList<>();
        // Passing the shooter to getEntities excludes it. Dead entities and spectators are
        // filtered out as well.
        for (Entity entity : level.getEntities(shooter, searchBox, candidate -> candidate instanceof LivingEntity living
                && living.isAlive()
                && !candidate.isSpectator())) {
            LivingEntity living = (LivingEntity) entity;
            // The 0.25 inflation lets near misses count. The recorded location is where the
            // segment enters the enlarged box.
            Optional<Vec3> hit = living.getBoundingBox().inflate(0.25D).clip(eye, end);
            hit.ifPresent(location -> list.add(new TargetHit(living, location, eye.distanceToSqr(location))));
        }

        list.sort(Comparator.comparingDouble(TargetHit::distanceSqr));
        // Trimming returns a fresh ArrayList rather than a view of the sorted list.
        if (list.size() > maxTargets) {
            return new ArrayList<>(list.subList(0, maxTargets));
        }
        return list;
    }

    /**
     * Order matters: headshot multiplier, then calibration, then a flat +6 silver bonus that
     * calibration does not scale. For raw silver headshotting a tagged target at calibration 1: 11
     * × 1.45 = 15.95, then × 1.12 = 17.864, then + 6 = 23.864.
     */
    private static float damageFor(ServerLevel level, ItemStack weapon, Ammo ammo, LivingEntity target, boolean headshot) {
        float damage = headshot
                ? ammo.damage() * HEADSHOT_MULTIPLIER
                : ammo.damage();
        damage = OuchEnchantments.calibratedDamage(level, weapon, damage);
        if (ammo.silverBonus() && target.getType().builtInRegistryHolder().is(SILVER_VULNERABLE)) {
            damage += 6.0F;
        }

        return damage;
    }

    /**
     * A null player argument means the sounds also reach the shooter.
     */
    private static void spawnShotEffects(ServerLevel level, ServerPlayer shooter, Vec3 eye, Vec3 impactPoint, Vec3 look, List<TargetHit> targetHits) {
        level.playSound(
                null,
                shooter.getX(),
                shooter.getY(),
                shooter.getZ(),
                SoundEvents.CROSSBOW_SHOOT,
                SoundSource.PLAYERS,
                1.0F,
                0.72F
        );
        level.playSound(
                null,
                shooter.getX(),
                shooter.getY(),
                shooter.getZ(),
                SoundEvents.IRON_TRAPDOOR_CLOSE,
                SoundSource.PLAYERS,
                0.45F,
                1.55F
        );
        // Muzzle smoke appears 0.55 blocks ahead of the eyes and 0.10 below them.
        level.sendParticles(
                ParticleTypes.SMOKE,
                eye.x + look.x * 0.55D,
                eye.y - 0.10D + look.y * 0.55D,
                eye.z + look.z * 0.55D,
                5,
                0.05D,
                0.04D,
                0.05D,
                0.025D
        );

        Vec3 shotVector = impactPoint.subtract(eye);
        // About one crit per 4 blocks, clamped to 4..20. A 30-block shot gives 7, an 8-block shot
        // is raised to 4, and the full 80 blocks gives 20.
        int segments = Math.max(4, Math.min(20, (int) (shotVector.length() / 4.0D)));
        for (int i = 1; i <= segments; i++) {
            // Dividing by segments + 1 keeps every point strictly between the eyes and the impact.
            Vec3 point = eye.add(shotVector.scale(i / (double) (segments + 1)));
            level.sendParticles(ParticleTypes.CRIT, point.x, point.y, point.z, 1, 0.015D, 0.015D, 0.015D, 0.0D);
        }

        for (TargetHit targetHit : targetHits) {
            level.sendParticles(
                    ParticleTypes.DAMAGE_INDICATOR,
                    targetHit.location().x,
                    targetHit.location().y,
                    targetHit.location().z,
                    6,
                    0.10D,
                    0.10D,
                    0.10D,
                    0.02D
            );
        }

        // The impact smoke puff appears only when no entity was hit.
        if (targetHits.isEmpty()) {
            level.sendParticles(ParticleTypes.SMOKE, impactPoint.x, impactPoint.y, impactPoint.z, 3, 0.06D, 0.06D, 0.06D, 0.01D);
        }
    }

    /**
     * Any ammo item in the offhand wins, even over a higher-priority type in the inventory.
     * Otherwise the inventory is searched one type at a time in priority order. With no match,
     * both fields are null.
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
                0.65F,
                0.85F
        );
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        AmmoStack ammoStack = findAmmo(player);
        if (ammoStack.slot() == null && !player.hasInfiniteMaterials()) {
            playEmptyClick(level, player);
            return InteractionResult.FAIL;
        }

        player.swing(hand, true);
        if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
            ItemStack weapon = player.getItemInHand(hand);
            // Null ammo occurs only for infinite-materials players without ammo, who fire with raw
            // copper stats.
            Ammo ammo = ammoStack.ammo() == null ? AMMO_PRIORITY[0] : ammoStack.ammo();
            // Infinite-materials players never spend ammo. Others spend one round unless the
            // weapon's ammo-use enchantment effects waive it.
            if (!serverPlayer.hasInfiniteMaterials()
                    && ammoStack.slot() != null
                    && OuchEnchantments.shouldConsumeAmmo(serverLevel, weapon, ammoStack.slot().stack())) {
                ammoStack.slot().remove(1);
            }
            // Rapid cycle takes 2 ticks per level, floored at 4 below the ammo's cooldown. Raw
            // copper's 20 becomes 18 at level 1 and stays at 16 from level 2 on.
            serverPlayer.getCooldowns().addCooldown(weapon, OuchEnchantments.cycleTicks(serverLevel, weapon, ammo.cooldownTicks(), 2, ammo.cooldownTicks() - 4));
            serverPlayer.gameEvent(GameEvent.PROJECTILE_SHOOT);
            fireShot(serverLevel, serverPlayer, weapon, ammo);
            if (!serverPlayer.hasInfiniteMaterials()) {
                weapon.hurtAndBreak(1, serverPlayer, hand);
            }
            serverPlayer.awardStat(Stats.ITEM_USED.get(this));
        }

        return InteractionResult.CONSUME;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> tooltipAdder, TooltipFlag type) {
        tooltipAdder.accept(Component.translatable("tooltip.ouch.mining_rifle.range").withStyle(ChatFormatting.GRAY));
        tooltipAdder.accept(Component.translatable("tooltip.ouch.mining_rifle.ammo").withStyle(ChatFormatting.DARK_GRAY));
        tooltipAdder.accept(Component.translatable("tooltip.ouch.mining_rifle.metals").withStyle(ChatFormatting.DARK_GRAY));
        tooltipAdder.accept(Component.translatable("tooltip.ouch.headshot").withStyle(ChatFormatting.GOLD));
    }

    /**
     * damage is before headshot and calibration. recoil is the shooter's horizontal kickback
     * factor. silverBonus enables the tag check in damageFor.
     */
    private record Ammo(Item item, float damage, int cooldownTicks, int maxTargets, double recoil, boolean silverBonus) {
    }

    /**
     * slot is null exactly when nothing was found, and ammo is then null too.
     */
    private record AmmoStack(Ammo ammo, SanctuaryPlayerInventoryView.SlotReference slot) {
    }

    /**
     * distanceSqr is the squared distance from the eyes to the hit point and is used only for
     * sorting.
     */
    private record TargetHit(LivingEntity target, Vec3 location, double distanceSqr) {
    }
}
