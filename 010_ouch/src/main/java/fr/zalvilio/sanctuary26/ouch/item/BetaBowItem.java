/*
 * Makes the bow automatic: pressing use fires one arrow at once, and holding it fires again each
 * time the use countdown is a multiple of the interval from OuchEnchantments.cycleTicks. Each shot
 * goes through fireArrow, which finds ammo with findArrow, draws projectiles from it and shoots
 * them at a speed raised by the calibration level. When no ammo is found or the bow is gone after
 * a shot, a dry click plays and the use is stopped. Releasing the button fires nothing.
 */
package fr.zalvilio.sanctuary26.ouch.item;

import fr.zalvilio.sanctuary26.sanctuary.api.inventory.SanctuaryPlayerInventoryView;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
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
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;

public final class BetaBowItem extends BowItem {
    /**
     * Base interval in ticks, handed to cycleTicks to get the actual firing interval.
     */
    private static final int BASE_FIRE_INTERVAL_TICKS = 5;
    /**
     * Arrow speed is 1.80 plus 0.13 per calibration level, so 2.06 at level 2.
     */
    private static final float BASE_ARROW_VELOCITY = 1.80F;
    private static final float ARROW_VELOCITY_PER_CALIBRATION_LEVEL = 0.13F;
    /**
     * Spread passed to shoot for every arrow.
     */
    private static final float ARROW_INACCURACY = 1.5F;

    public BetaBowItem(final Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(final Level level, final Player player, final InteractionHand hand) {
        final ItemStack weapon = player.getItemInHand(hand);
        // Checked before the use starts, so with no ammo the click neither starts the use nor
        // fires; players with infinite materials pass this check even with no arrows.
        if (findArrow(player) == null && !player.hasInfiniteMaterials()) {
            playEmptyClick(level, player);
            return InteractionResult.FAIL;
        }

        player.startUsingItem(hand);
        player.swing(hand, true);
        // Only the server fires; if that first shot fails, the use ends at once instead of leaving
        // onUseTick to keep trying.
        if (level instanceof ServerLevel serverLevel
                && player instanceof ServerPlayer serverPlayer
                && !fireArrow(serverLevel, serverPlayer, weapon, hand)) {
            serverPlayer.stopUsingItem();
            return InteractionResult.FAIL;
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void onUseTick(
            final Level level,
            final LivingEntity entity,
            final ItemStack weapon,
            final int remainingUseTicks
    ) {
        if (!(level instanceof ServerLevel serverLevel) || !(entity instanceof ServerPlayer player)) {
            return;
        }

        final int fireInterval = OuchEnchantments.cycleTicks(
                serverLevel,
                weapon,
                BASE_FIRE_INTERVAL_TICKS,
                1,
                3
        );
        // Fires only on ticks where the countdown divides evenly, except the first tick, whose
        // arrow use already fired. With an interval of 5 that is 4 arrows per second at 20 ticks
        // per second.
        if (remainingUseTicks % fireInterval != 0 || remainingUseTicks == getUseDuration(weapon, entity)) {
            return;
        }

        final InteractionHand hand = player.getUsedItemHand();
        // Ammo can run out or the bow can break during the hold, so any failed shot ends the use.
        if (!fireArrow(serverLevel, player, weapon, hand)) {
            player.stopUsingItem();
            return;
        }
        player.swing(hand, true);
    }

    @Override
    public boolean releaseUsing(
            final ItemStack stack,
            final Level level,
            final LivingEntity entity,
            final int remainingUseTicks
    ) {
        // Doing nothing and returning false replaces the bow's usual shot on release; every arrow
        // comes from use and onUseTick.
        return false;
    }

    @Override
    public ItemUseAnimation getUseAnimation(final ItemStack stack) {
        return ItemUseAnimation.NONE;
    }

    @Override
    public void appendHoverText(
            final ItemStack stack,
            final TooltipContext context,
            final TooltipDisplay display,
            final Consumer<Component> tooltip,
            final TooltipFlag flag
    ) {
        tooltip.accept(Component.translatable("tooltip.ouch.beta_bow.automatic").withStyle(ChatFormatting.GRAY));
        tooltip.accept(Component.translatable("tooltip.ouch.beta_bow.ammo").withStyle(ChatFormatting.DARK_GRAY));
    }

    private boolean fireArrow(
            final ServerLevel level,
            final ServerPlayer player,
            final ItemStack weapon,
            final InteractionHand hand
    ) {
        // Ammo is looked up again for each shot, since earlier shots may have used up the slot
        // that use() found.
        final SanctuaryPlayerInventoryView.SlotReference ammoSlot = findArrow(player);
        // Players with infinite materials fire a plain arrow when they carry none, as use() allows.
        if (ammoSlot == null && !player.hasInfiniteMaterials()) {
            playEmptyClick(level, player);
            return false;
        }

        // draw may take from the ammo stack, so the slot is marked changed afterwards.
        final ItemStack ammo = ammoSlot == null ? new ItemStack(Items.ARROW) : ammoSlot.stack();
        final List<ItemStack> projectiles = draw(weapon, ammo, player);
        if (ammoSlot != null) {
            ammoSlot.markChanged();
        }
        // An empty list from draw means nothing could be fired.
        if (projectiles.isEmpty()) {
            playEmptyClick(level, player);
            return false;
        }

        final int calibrationLevel = OuchEnchantments.level(level, weapon, OuchEnchantments.CALIBRATION);
        final float arrowVelocity = BASE_ARROW_VELOCITY + ARROW_VELOCITY_PER_CALIBRATION_LEVEL * calibrationLevel;
        // shoot gets the computed speed, the fixed spread, no critical flag and no target.
        shoot(level, player, hand, weapon, projectiles, arrowVelocity, ARROW_INACCURACY, false, null);
        level.playSound(
                null,
                player.getX(),
                player.getY(),
                player.getZ(),
                SoundEvents.ARROW_SHOOT,
                SoundSource.PLAYERS,
                0.75F,
                1.15F + level.getRandom().nextFloat() * 0.2F
        );
        player.gameEvent(GameEvent.PROJECTILE_SHOOT);
        player.awardStat(Stats.ITEM_USED.get(this));
        // The weapon stack may have broken while shooting.
        return !weapon.isEmpty();
    }

    // Offhand ammo takes priority over the rest of the inventory.
    private SanctuaryPlayerInventoryView.SlotReference findArrow(final Player player) {
        final SanctuaryPlayerInventoryView.SlotReference offhand = SanctuaryPlayerInventoryView.offhand(player);
        if (getAllSupportedProjectiles().test(offhand.stack())) {
            return offhand;
        }
        // Gives null rather than an empty Optional when no supported projectile is found anywhere.
        return SanctuaryPlayerInventoryView.findFirst(player, getAllSupportedProjectiles()).orElse(null);
    }

    private static void playEmptyClick(final Level level, final Player player) {
        // A dispenser failure sound at the player marks a shot with no ammo.
        level.playSound(
                null,
                player.getX(),
                player.getY(),
                player.getZ(),
                SoundEvents.DISPENSER_FAIL,
                SoundSource.PLAYERS,
                0.5F,
                1.65F
        );
    }
}
