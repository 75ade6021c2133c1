/*
 * Implements a held-use weapon that fires the player's own storage items as item entities. use
 * refuses without ammo, starts the hold and fires the first burst; onUseTick fires later bursts on
 * a fixed tick rhythm until ammo runs out. Each burst, through fireBurst, removes up to eight
 * items from one storage slot and throws them as one item entity. Separately, it damages a living
 * entity found along an instant 24-block ray from the eye. Durability drops by one per burst
 * unless the player has infinite materials.
 */
package fr.zalvilio.sanctuary26.ouch.item;

import fr.zalvilio.sanctuary26.sanctuary.api.inventory.SanctuaryPlayerInventoryView;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ItemParticleOption;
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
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

public final class ExpulseurItem extends Item {
    private static final int FIRST_MAIN_INVENTORY_SLOT = 9;
    private static final int LAST_MAIN_INVENTORY_SLOT = 35;
    /**
     * Ticks between bursts before OuchEnchantments.cycleTicks adjusts the value.
     */
    private static final int BASE_BURST_INTERVAL_TICKS = 4;
    /**
     * Cap on items taken per burst, all from a single slot.
     */
    private static final int ITEMS_PER_BURST = 8;
    /**
     * Launch speed of the thrown stack; damage does not depend on it, since damage comes from a
     * separate instant ray.
     */
    private static final double ITEM_SPEED = 1.9;
    /**
     * Length of that damage ray.
     */
    private static final double DAMAGE_RANGE = 24.0;
    private static final float BASE_DAMAGE = 2.0F;
    private static final double BASE_KNOCKBACK = 1.0;

    public ExpulseurItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // This checks the same slots takeNextInventoryStack draws from, so passing here means the
        // first burst finds ammo.
        if (!hasInventoryAmmo(player)) {
            playEmptyClick(level, player);
            return InteractionResult.FAIL;
        }

        // Starting the hold makes onUseTick run on later ticks; the burst below is the hold's
        // first shot.
        player.startUsingItem(hand);
        player.swing(hand, true);
        if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
            fireBurst(serverLevel, serverPlayer, player.getItemInHand(hand), hand);
            player.awardStat(Stats.ITEM_USED.get(this));
        }

        return InteractionResult.CONSUME;
    }

    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseTicks) {
        if (!(level instanceof ServerLevel serverLevel) || !(entity instanceof ServerPlayer player)) {
            return;
        }

        // Bursts fire only on ticks where the remaining use time divides evenly by the interval,
        // except the first tick, whose burst use already fired. With the base of 4, that is every
        // fourth tick.
        int burstInterval = OuchEnchantments.cycleTicks(serverLevel, stack, BASE_BURST_INTERVAL_TICKS, 1, 2);
        if (remainingUseTicks % burstInterval != 0 || remainingUseTicks == getUseDuration(stack, entity)) {
            return;
        }

        // onUseTick receives no hand, so it is read from the player's current use.
        InteractionHand hand = player.getUsedItemHand();
        // On an empty inventory fireBurst has already played the empty click; ending the use stops
        // later ticks from retrying.
        if (!fireBurst(serverLevel, player, stack, hand)) {
            player.stopUsingItem();
            return;
        }

        player.swing(hand, true);
        player.awardStat(Stats.ITEM_USED.get(this));
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // One hold lasts at most 72000 ticks; onUseTick compares the remaining ticks against this
        // value to skip the first tick, so the two must stay in step.
        return 72000;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.NONE;
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            Item.TooltipContext context,
            TooltipDisplay display,
            Consumer<Component> tooltip,
            TooltipFlag flag
    ) {
        tooltip.accept(Component.translatable("tooltip.ouch.expulseur.fire").withStyle(ChatFormatting.GRAY));
        tooltip.accept(Component.translatable("tooltip.ouch.expulseur.hotbar").withStyle(ChatFormatting.DARK_GRAY));
    }

    private static boolean fireBurst(ServerLevel level, ServerPlayer player, ItemStack weapon, InteractionHand hand) {
        // Items are taken even for players with infinite materials; only durability is spared for
        // them.
        ItemStack projectileStack = takeNextInventoryStack(player);
        if (projectileStack.isEmpty()) {
            playEmptyClick(level, player);
            return false;
        }

        // Durability is charged only after a stack was actually fired, so an empty click costs
        // none.
        fireStack(level, player, weapon, projectileStack);
        if (!player.hasInfiniteMaterials()) {
            weapon.hurtAndBreak(1, player, hand);
        }
        return true;
    }

    private static ItemStack takeNextInventoryStack(Player player) {
        // Takes from the first non-empty slot in the order storageRows gives them. A slot of 5
        // yields all 5, and a slot of 20 yields 8 and keeps 12, even when other slots hold more.
        for (SanctuaryPlayerInventoryView.SlotReference slot : SanctuaryPlayerInventoryView.storageRows(player)) {
            ItemStack stack = slot.stack();
            if (!stack.isEmpty()) {
                return slot.remove(Math.min(ITEMS_PER_BURST, stack.getCount()));
            }
        }

        // EMPTY tells fireBurst that no storage slot holds anything.
        return ItemStack.EMPTY;
    }

    private static boolean hasInventoryAmmo(Player player) {
        return SanctuaryPlayerInventoryView.storageRows(player).stream().anyMatch(slot -> !slot.stack().isEmpty());
    }

    private static void fireStack(ServerLevel level, ServerPlayer player, ItemStack weapon, ItemStack projectileStack) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getViewVector(1.0F).normalize();
        Vec3 spawnPos = eye.add(look.scale(0.75)).add(0.0, -0.12, 0.0);
        // The extra 0.08 upward makes the stack rise slightly above the line of sight at first.
        Vec3 velocity = look.scale(ITEM_SPEED).add(0.0, 0.08, 0.0);
        // The whole removed stack flies as one entity, so up to eight items land together.
        ItemEntity itemEntity = new ItemEntity(level, spawnPos.x, spawnPos.y, spawnPos.z, projectileStack, velocity.x, velocity.y, velocity.z);
        itemEntity.setThrower(player);
        // A 12-tick pickup delay stops the items from being collected at once, including by the
        // shooter.
        itemEntity.setPickUpDelay(12);
        level.addFreshEntity(itemEntity);
        // Damage is decided here by an instant ray from the eye, not by where the item entity
        // later lands.
        damageAlongShot(level, player, weapon, eye, look, projectileStack);
        spawnShotEffects(level, player, spawnPos, look, projectileStack);
        player.gameEvent(GameEvent.PROJECTILE_SHOOT);
    }

    private static void damageAlongShot(
            ServerLevel level,
            ServerPlayer player,
            ItemStack weapon,
            Vec3 eye,
            Vec3 look,
            ItemStack projectileStack
    ) {
        Vec3 end = eye.add(look.scale(DAMAGE_RANGE));
        BlockHitResult blockHit = level.clip(new ClipContext(
                eye,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));

        // A block within 24 blocks cuts the ray, so entities behind it are not hit; fluids do not
        // stop it.
        Vec3 traceEnd = blockHit.getType() == HitResult.Type.MISS ? end : blockHit.getLocation();
        AABB searchBox = player.getBoundingBox().expandTowards(look.scale(DAMAGE_RANGE)).inflate(1.0);
        // The 0.45 margin widens each candidate's box more than the Creeperlock's 0.25, making
        // this shot easier to land.
        EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(
                level,
                player,
                eye,
                traceEnd,
                searchBox,
                entity -> entity != player && entity instanceof LivingEntity livingEntity && livingEntity.isAlive() && !entity.isSpectator(),
                0.45F
        );
        // A miss leaves the burst with no damage, though the thrown items still fly.
        if (entityHit == null || !(entityHit.getEntity() instanceof LivingEntity target)) {
            return;
        }

        float damage = OuchEnchantments.calibratedDamage(level, weapon, BASE_DAMAGE);
        // The damage type comes from the fired stack itself, with the player as its cause.
        DamageSource damageSource = projectileStack.getDamageSource(player);
        if (target.hurtServer(level, damageSource, damage)) {
            // The push follows the aim: sideways it is the look vector's x and z times the
            // multiplier, and the lift is 0.18 times it. With a level look and multiplier 1 that
            // is 1.0 sideways and 0.18 up; a steep up or down shot pushes less sideways.
            double knockback = BASE_KNOCKBACK * OuchEnchantments.impactMultiplier(level, weapon);
            target.push(look.x * knockback, 0.18 * knockback, look.z * knockback);
            target.hurtMarked = true;
        }
    }

    private static void spawnShotEffects(ServerLevel level, ServerPlayer player, Vec3 spawnPos, Vec3 look, ItemStack projectileStack) {
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.DISPENSER_LAUNCH, SoundSource.PLAYERS, 0.85F, 0.7F);
        // The item particles use the fired stack's item, so they match what was thrown.
        level.sendParticles(
                new ItemParticleOption(ParticleTypes.ITEM, projectileStack.getItem()),
                spawnPos.x,
                spawnPos.y,
                spawnPos.z,
                6,
                0.08,
                0.08,
                0.08,
                0.06
        );
        level.sendParticles(
                ParticleTypes.POOF,
                spawnPos.x + look.x * 0.35,
                spawnPos.y + look.y * 0.35,
                spawnPos.z + look.z * 0.35,
                3,
                0.04,
                0.04,
                0.04,
                0.02
        );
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
                0.75F
        );
    }
}
