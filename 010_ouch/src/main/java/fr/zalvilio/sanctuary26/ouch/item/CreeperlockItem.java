/*
 * Implements a short-range blast weapon that runs on gunpowder. use checks for ammo and sets the
 * cooldown. On the server only, it then takes ammo, fires via fireBlast, wears the weapon and
 * awards the stat. fireBlast traces the player's aim to a wall or a living entity within range to
 * find the blast center, then hands that center to spawnBlastEffects and applyBlastDamage.
 * applyBlastDamage scales damage and knockback by each target's distance from the center, using
 * isBlocked for line of sight and knockBack for the push. An entity struck directly by the aim
 * counts as distance zero and can earn a headshot bonus.
 */
package fr.zalvilio.sanctuary26.ouch.item;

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
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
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
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class CreeperlockItem extends Item {
    /**
     * Reach of the aim trace, used both for the block clip and to size the entity search box.
     */
    private static final double MAX_RANGE = 5.5;
    /**
     * Radius before Impact scaling; applyBlastDamage grows it by 10% per IMPACT level.
     */
    private static final double BASE_BLAST_RADIUS = 2.5;
    /**
     * MIN_DAMAGE is what a target at the blast edge takes and MAX_DAMAGE what one at the center
     * takes, both before calibratedDamage.
     */
    private static final float MIN_DAMAGE = 2.0F;
    private static final float MAX_DAMAGE = 13.0F;
    private static final float HEADSHOT_MULTIPLIER = 1.25F;
    private static final int BASE_COOLDOWN_TICKS = 24;

    public CreeperlockItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        SanctuaryPlayerInventoryView.SlotReference gunpowder = findGunpowder(player);
        // Players with infinite materials may fire with no gunpowder at all; everyone else gets
        // the empty click, no cooldown and FAIL.
        if (gunpowder == null && !player.hasInfiniteMaterials()) {
            playEmptyClick(level, player);
            return InteractionResult.FAIL;
        }

        // Cooldown, swing and vibration happen on both logical sides; gunpowder, the blast,
        // durability and the stat are handled only in the server branch below.
        player.getCooldowns().addCooldown(stack, OuchEnchantments.cycleTicks(level, stack, BASE_COOLDOWN_TICKS, 2, 20));
        player.swing(hand, true);
        stack.causeUseVibration(player, GameEvent.ITEM_INTERACT_START);

        if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
            // gunpowder is checked for null again because infinite-materials players pass the
            // earlier check without any; when shouldConsumeAmmo returns false the shot costs
            // nothing.
            if (!player.hasInfiniteMaterials()
                    && gunpowder != null
                    && OuchEnchantments.shouldConsumeAmmo(serverLevel, stack, gunpowder.stack())) {
                gunpowder.remove(1);
            }
            fireBlast(serverLevel, serverPlayer, stack);
            if (!player.hasInfiniteMaterials()) {
                stack.hurtAndBreak(1, serverPlayer, hand);
            }
            player.awardStat(Stats.ITEM_USED.get(this));
        }

        return InteractionResult.CONSUME;
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            Item.TooltipContext context,
            TooltipDisplay display,
            Consumer<Component> tooltip,
            TooltipFlag flag
    ) {
        tooltip.accept(Component.translatable("tooltip.ouch.creeperlock.range").withStyle(ChatFormatting.GRAY));
        tooltip.accept(Component.translatable("tooltip.ouch.creeperlock.ammo").withStyle(ChatFormatting.DARK_GRAY));
        tooltip.accept(Component.translatable("tooltip.ouch.headshot").withStyle(ChatFormatting.GOLD));
    }

    private static void fireBlast(ServerLevel level, ServerPlayer shooter, ItemStack weapon) {
        Vec3 eye = shooter.getEyePosition();
        Vec3 look = shooter.getViewVector(1.0F).normalize();
        Vec3 end = eye.add(look.scale(MAX_RANGE));
        // Only block colliders stop the trace and fluids are ignored, so aiming through water
        // still reaches what lies behind it.
        BlockHitResult hit = level.clip(new ClipContext(
                eye,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                shooter
        ));
        // With no block hit the trace runs the full 5.5 blocks; otherwise it stops at the wall, so
        // entities behind the wall are not picked.
        Vec3 traceEnd = hit.getType() == HitResult.Type.MISS ? end : hit.getLocation();
        // The box covers the whole possible path plus one block, so getEntityHitResult only checks
        // entities near the ray; the 0.25 argument below widens each candidate's box, making aim
        // slightly forgiving.
        AABB searchBox = shooter.getBoundingBox().expandTowards(look.scale(MAX_RANGE)).inflate(1.0);
        EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(
                level,
                shooter,
                eye,
                traceEnd,
                searchBox,
                entity -> entity != shooter && entity instanceof LivingEntity livingEntity && livingEntity.isAlive() && !entity.isSpectator(),
                0.25F
        );

        // An entity hit makes the blast center that exact hit point and records whether the point
        // lies in the head zone; otherwise the blast goes off at the wall or at the end of the
        // range.
        AimedHit aimedHit = entityHit != null && entityHit.getEntity() instanceof LivingEntity target
                ? new AimedHit(target, entityHit.getLocation(), HeadshotHelper.isHeadshot(target, entityHit.getLocation()))
                : null;
        Vec3 blastCenter = aimedHit == null ? traceEnd : aimedHit.location();
        // The shooter is both the direct and the indirect cause of the explosion damage.
        DamageSource damageSource = level.damageSources().explosion(shooter, shooter);
        spawnBlastEffects(level, shooter, blastCenter, look);
        applyBlastDamage(level, shooter, weapon, blastCenter, damageSource, aimedHit);
        level.gameEvent(GameEvent.EXPLODE, blastCenter, GameEvent.Context.of(shooter));
    }

    private static void spawnBlastEffects(ServerLevel level, ServerPlayer shooter, Vec3 center, Vec3 look) {
        level.playSound(null, center.x, center.y, center.z, SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 1.25F, 1.25F);
        level.playSound(null, shooter.getX(), shooter.getY(), shooter.getZ(), SoundEvents.CROSSBOW_SHOOT, SoundSource.PLAYERS, 0.65F, 0.75F);
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, center.x, center.y, center.z, 1, 0.0, 0.0, 0.0, 0.0);
        level.sendParticles(ParticleTypes.EXPLOSION, center.x, center.y, center.z, 8, 0.45, 0.45, 0.45, 0.02);
        level.sendParticles(ParticleTypes.LARGE_SMOKE, center.x, center.y, center.z, 28, 0.8, 0.55, 0.8, 0.04);
        level.sendParticles(
                ParticleTypes.SMOKE,
                shooter.getX(),
                shooter.getEyeY() - 0.1,
                shooter.getZ(),
                14,
                look.x * 0.35,
                look.y * 0.35,
                look.z * 0.35,
                0.08
        );
    }

    private static void applyBlastDamage(
            ServerLevel level,
            ServerPlayer shooter,
            ItemStack weapon,
            Vec3 center,
            DamageSource damageSource,
            AimedHit aimedHit
    ) {
        int impactLevel = OuchEnchantments.level(level, weapon, OuchEnchantments.IMPACT);
        // Example: an IMPACT level of 2 gives 2.5 × 1.2 = 3.0 blocks; with level 0 it stays 2.5.
        double blastRadius = BASE_BLAST_RADIUS * (1.0 + impactLevel * 0.1);
        double impactMultiplier = OuchEnchantments.impactMultiplier(level, weapon);
        AABB area = AABB.ofSize(center, blastRadius * 2.0, blastRadius * 2.0, blastRadius * 2.0);
        // The cube reaches beyond the sphere at its corners, so the distance check below trims
        // targets to the real radius.
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area, entity -> entity != shooter && entity.isAlive())) {
            // Distance is measured to mid-body, half the eye height above the feet.
            Vec3 targetCenter = target.position().add(0.0, target.getEyeHeight() * 0.5, 0.0);
            // The aimed target always gets full exposure wherever its center lies, but it must
            // still pass the line-of-sight check.
            boolean directlyAimed = aimedHit != null && target == aimedHit.target();
            double distance = directlyAimed ? 0.0 : targetCenter.distanceTo(center);
            if (distance > blastRadius || isBlocked(level, shooter, center, targetCenter)) {
                continue;
            }

            // Worked example with radius 2.5: a target 1.25 away gets exposure 0.5 and a base of 2
            // + 0.5 × 11 = 7.5. The aimed target gets exposure 1 and 13, and a headshot then
            // multiplies the calibrated value by 1.25, e.g. 13 becomes 16.25 if calibration leaves
            // it unchanged.
            double exposure = 1.0 - distance / blastRadius;
            float damage = OuchEnchantments.calibratedDamage(level, weapon, (float) (MIN_DAMAGE + exposure * (MAX_DAMAGE - MIN_DAMAGE)));
            if (directlyAimed && aimedHit.headshot()) {
                damage *= HEADSHOT_MULTIPLIER;
            }

            // When hurtServer reports the damage was not applied, the target is neither pushed nor
            // given headshot feedback.
            if (target.hurtServer(level, damageSource, damage)) {
                knockBack(target, center, exposure, impactMultiplier);
                if (directlyAimed && aimedHit.headshot()) {
                    HeadshotHelper.feedback(level, target, aimedHit.location());
                }
            }
        }
    }

    private static boolean isBlocked(ServerLevel level, Entity source, Vec3 from, Vec3 to) {
        BlockHitResult hit = level.clip(new ClipContext(
                from,
                to,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                source
        ));
        // A block counts only if the clip stops measurably short of the target point; the 0.01
        // tolerance on squared distances keeps a hit landing right at that point from blocking.
        return hit.getType() != HitResult.Type.MISS && hit.getLocation().distanceToSqr(from) < to.distanceToSqr(from) - 0.01;
    }

    private static void knockBack(LivingEntity target, Vec3 center, double exposure, double impactMultiplier) {
        // The push runs from the blast center to the target's feet, not to its mid-body.
        Vec3 push = target.position().subtract(center);
        // A target sitting on the center (distance under 0.01) has no direction, so a random
        // horizontal one, each axis in [-0.5, 0.5), is used instead.
        if (push.lengthSqr() < 0.0001) {
            push = new Vec3(target.getRandom().nextDouble() - 0.5, 0.0, target.getRandom().nextDouble() - 0.5);
        }

        // The direction is normalized with its vertical part included, so the sideways push
        // shrinks for targets well above or below the center; lift is set separately below.
        Vec3 direction = push.normalize();
        // With exposure 1 and multiplier 1 this gives a sideways push of 1.2 and a lift of 0.4; at
        // the blast edge, 0.45 and 0.18.
        double strength = (0.45 + exposure * 0.75) * impactMultiplier;
        target.push(direction.x * strength, 0.18 + exposure * 0.22, direction.z * strength);
        // Marks the entity so its changed velocity is sent to clients.
        target.hurtMarked = true;
    }

    private static SanctuaryPlayerInventoryView.SlotReference findGunpowder(Player player) {
        // Offhand gunpowder is spent before any elsewhere; null means the view found no gunpowder
        // at all.
        SanctuaryPlayerInventoryView.SlotReference offhand = SanctuaryPlayerInventoryView.offhand(player);
        if (offhand.stack().is(Items.GUNPOWDER)) {
            return offhand;
        }

        return SanctuaryPlayerInventoryView.findFirst(player, stack -> stack.is(Items.GUNPOWDER)).orElse(null);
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
                1.35F
        );
    }

    /**
     * Holds the entity picked by the aim, the exact point where the ray met it, and whether that
     * point counted as a headshot.
     */
    private record AimedHit(LivingEntity target, Vec3 location, boolean headshot) {
    }
}
