/*
 * Charges a grappling cast while use is held and launches it through GrappleController on release,
 * with power growing with hold time. On the server, a click during an active grapple retrieves it
 * instead. A click while the player's own hook entity is still nearby starts no charge.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.item;

import fr.zalvilio.sanctuary26.iliketomoveit.entity.GrapplingHookEntity;
import fr.zalvilio.sanctuary26.iliketomoveit.grapple.GrappleController;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;

public class GrapplingRodItem extends Item {
    /**
     * Ticks of holding at which power reaches 1; longer holds stay at 1.
     */
    private static final int MAX_CHARGE_TICKS = 24;
    /**
     * Power floor, so even a short tap casts.
     */
    private static final float MIN_CAST_POWER = 0.18F;

    public GrapplingRodItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Active grapples are only checked on the server; the client skips this branch.
        if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer && GrappleController.hasActive(serverPlayer)) {
            if (!GrappleController.retrieve(serverLevel, serverPlayer)) {
                return InteractionResult.FAIL;
            }
            player.awardStat(Stats.ITEM_USED.get(this));
            stack.causeUseVibration(player, GameEvent.ITEM_INTERACT_START);
            return InteractionResult.CONSUME;
        }

        // While a hook owned by this player is still in the world, ignore the click
        // instead of starting another charge.
        if (hasVisibleHook(level, player)) {
            return InteractionResult.CONSUME;
        }

        player.startUsingItem(hand);
        stack.causeUseVibration(player, GameEvent.ITEM_INTERACT_START);
        return InteractionResult.CONSUME;
    }

    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity livingEntity, int remainingUseDuration) {
        if (!(livingEntity instanceof Player player)) {
            return false;
        }

        // Ticks the button was held before release.
        int chargedTicks = getUseDuration(stack, livingEntity) - remainingUseDuration;
        float power = getPowerForCharge(chargedTicks);
        // The client launches nothing and still returns true. A failed server launch returns false
        // without awarding the stat.
        if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
            InteractionHand hand = player.getUsedItemHand();
            if (!GrappleController.launch(serverLevel, serverPlayer, hand, stack, power)) {
                return false;
            }
        }
        player.awardStat(Stats.ITEM_USED.get(this));
        return true;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // A very long duration, so use lasts until the button is released rather than timing out.
        return 720_00;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.NONE;
    }

    /**
     * Power is (t² + 2t) / 3 with t = ticks / 24, floored at 0.18 and capped at 1. For example, 12
     * ticks gives (0.25 + 1) / 3 ≈ 0.42, and 2 ticks gives about 0.06, which is raised to 0.18.
     */
    private static float getPowerForCharge(int chargedTicks) {
        float power = chargedTicks / (float) MAX_CHARGE_TICKS;
        power = (power * power + power * 2.0F) / 3.0F;
        return Math.clamp(Math.max(MIN_CAST_POWER, power), 0.0F, 1.0F);
    }

    /**
     * Looks within 256 blocks of the player for a hook entity whose owner is this player.
     */
    private static boolean hasVisibleHook(Level level, Player player) {
        return !level.getEntities(player, player.getBoundingBox().inflate(256.0), entity -> entity instanceof GrapplingHookEntity hook && hook.getOwner() == player).isEmpty();
    }
}
