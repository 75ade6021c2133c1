/*
 * Acts as a held vacuum: while use is held it pulls nearby dropped items toward the player,
 * absorbs those within reach into the inventory and now and then breaks the block in the
 * crosshair. use() runs one pass with block extraction right away, and onUseTick() repeats the
 * pass every tick, extracting only on ticks that fall on the extraction interval. Each pass goes
 * through tickVacuum, which calls vacuumItems and extractTargetBlock and adds particles, sound and
 * a game event only when something changed. Wear of one point is charged on use and on every fifth
 * tick, but only for passes that changed something.
 */
package fr.zalvilio.sanctuary26.ouch.item;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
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
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class AspirateurItem extends Item {
    /**
     * Ranges are in blocks, measured from the eye; items farther than 10 are skipped even when
     * they fall inside the search box.
     */
    private static final double ITEM_RANGE = 10.0;
    /**
     * Minimum cosine between the look direction and the direction to an item; 0.05 admits items up
     * to about 87 degrees off the look axis, nearly the whole front half.
     */
    private static final double ITEM_CONE_DOT = 0.05;
    /**
     * Items this close to the eye are absorbed directly, with no cone or line-of-sight check.
     */
    private static final double CLOSE_PICKUP_RANGE = 2.25;
    private static final double BLOCK_RANGE = 5.5;
    /**
     * Base interval handed to OuchEnchantments.cycleTicks; the value it returns decides which
     * ticks break a block.
     */
    private static final int BASE_BLOCK_EXTRACT_INTERVAL_TICKS = 4;
    private static final int DURABILITY_INTERVAL_TICKS = 5;

    public AspirateurItem(final Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(final Level level, final Player player, final InteractionHand hand) {
        final ItemStack stack = player.getItemInHand(hand);
        player.startUsingItem(hand);
        player.swing(hand, true);

        // Only the server moves items, breaks blocks and charges wear; on the client the method
        // just starts the use and swings.
        if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
            // Wear is charged only when the pass changed something and the player lacks infinite
            // materials.
            if (tickVacuum(serverLevel, serverPlayer, true) && !player.hasInfiniteMaterials()) {
                stack.hurtAndBreak(1, serverPlayer, hand);
            }
            player.awardStat(Stats.ITEM_USED.get(this));
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void onUseTick(
            final Level level,
            final LivingEntity entity,
            final ItemStack stack,
            final int remainingUseTicks
    ) {
        if (!(level instanceof ServerLevel serverLevel) || !(entity instanceof ServerPlayer player)) {
            return;
        }

        // Extraction happens when the countdown is a multiple of this interval; with 4 that is at
        // 71996, 71992 and so on, since 72000 itself is the skipped first tick.
        final int extractInterval = OuchEnchantments.cycleTicks(
                serverLevel,
                stack,
                BASE_BLOCK_EXTRACT_INTERVAL_TICKS,
                1,
                2
        );
        // The first tick follows use, which already extracted a block and charged wear.
        final boolean firstTick = remainingUseTicks == getUseDuration(stack, player);
        final boolean extractBlock = !firstTick && remainingUseTicks % extractInterval == 0;
        if (tickVacuum(serverLevel, player, extractBlock)) {
            final InteractionHand hand = player.getUsedItemHand();
            player.swing(hand, true);
            // On multiples of 5 this is four times a second at 20 ticks per second, and only on
            // ticks where the pass did something, so idle holding costs no durability.
            if (!firstTick && remainingUseTicks % DURABILITY_INTERVAL_TICKS == 0 && !player.hasInfiniteMaterials()) {
                stack.hurtAndBreak(1, player, hand);
            }
        }
    }

    @Override
    public int getUseDuration(final ItemStack stack, final LivingEntity entity) {
        // 72000 ticks, one hour at 20 ticks per second, so in practice the use lasts until the
        // button is released.
        return 20 * 60 * 60;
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
        // Two translated tooltip lines, gray then dark gray.
        tooltip.accept(Component.translatable("tooltip.ouch.aspirateur.items").withStyle(ChatFormatting.GRAY));
        tooltip.accept(Component.translatable("tooltip.ouch.aspirateur.blocks").withStyle(ChatFormatting.DARK_GRAY));
    }

    private static boolean tickVacuum(
            final ServerLevel level,
            final ServerPlayer player,
            final boolean extractBlock
    ) {
        final Vec3 eye = player.getEyePosition();
        final Vec3 look = player.getViewVector(1.0F).normalize();
        // Items are handled first; the compound assignment below still runs extraction when items
        // already changed, because its right side is always evaluated.
        boolean changed = vacuumItems(level, player, eye, look);

        if (extractBlock) {
            changed |= extractTargetBlock(level, player, eye, look);
        }

        // Effects and the game event fire only for passes that did something, so pointing at
        // nothing stays silent.
        if (changed) {
            spawnVacuumEffects(level, player, eye, look);
            player.gameEvent(GameEvent.ITEM_INTERACT_START);
        }
        return changed;
    }

    private static boolean vacuumItems(
            final ServerLevel level,
            final ServerPlayer player,
            final Vec3 eye,
            final Vec3 look
    ) {
        // The search box is the player's bounding box grown by 10 blocks on every side; its
        // corners reach past the range, which is why each item's distance is checked again below.
        final AABB area = player.getBoundingBox().inflate(ITEM_RANGE);
        final List<ItemEntity> items = level.getEntitiesOfClass(
                ItemEntity.class,
                area,
                candidate -> candidate.isAlive() && !candidate.getItem().isEmpty()
        );
        boolean changed = false;
        for (final ItemEntity item : items) {
            final Vec3 itemPos = item.position();
            final Vec3 toItem = itemPos.subtract(eye);
            final double distance = toItem.length();
            if (distance > ITEM_RANGE) {
                continue;
            }

            // Distant items must lie inside the view cone and in line of sight.
            final boolean closeEnough = distance <= CLOSE_PICKUP_RANGE;
            // Avoids normalizing a near-zero vector when the item sits at the eye.
            final double dot = distance < 0.001 ? 1.0 : toItem.normalize().dot(look);
            if (!closeEnough && dot < ITEM_CONE_DOT) {
                continue;
            }
            // Line of sight is tested to a point a quarter block above the item's position rather
            // than its base.
            if (!closeEnough && isBlocked(level, player, eye, itemPos.add(0.0, 0.25, 0.0))) {
                continue;
            }
            // The second test measures from the item to the player entity rather than the eye, so
            // an item near the feet can be absorbed too, but only after passing the cone and sight
            // checks above.
            if (distance <= CLOSE_PICKUP_RANGE || item.distanceTo(player) <= CLOSE_PICKUP_RANGE) {
                changed |= absorbItem(player, item);
                continue;
            }

            // Pull the item towards a point just behind the player's eyes, faster when closer.
            final Vec3 pullTarget = eye.add(look.scale(-0.35)).add(0.0, -0.15, 0.0);
            // Speed rises by 0.12 for each block closer, from 0.55 at 10 blocks: at 8 blocks it is
            // 0.79, and the 1.45 cap is reached at 2.5 blocks.
            final Vec3 pull = pullTarget.subtract(itemPos)
                    .normalize()
                    .scale(Math.min(1.45, 0.55 + (ITEM_RANGE - distance) * 0.12));
            item.setDeltaMovement(pull);
            // Clearing the pickup delay lets normal touch pickup collect the item once it arrives;
            // hurtMarked flags the entity so its new velocity is sent to clients.
            item.setNoPickUpDelay();
            item.hurtMarked = true;
            changed = true;
        }
        return changed;
    }

    /**
     * Inventory.add shrinks the copy by what fit, so the copy's count ends as what stays on the
     * ground; the method fails only when nothing fit at all, and a partial fit still counts as a
     * change.
     */
    private static boolean absorbItem(final ServerPlayer player, final ItemEntity item) {
        final ItemStack original = item.getItem();
        final int originalCount = original.getCount();
        final ItemStack remaining = original.copy();
        if (!player.getInventory().add(remaining) && remaining.getCount() == originalCount) {
            return false;
        }

        if (remaining.isEmpty()) {
            item.discard();
        } else {
            item.setItem(remaining);
        }
        // For example a stack of 64 of which 40 fit leaves 24 on the entity and reports 40 as
        // taken.
        player.take(item, originalCount - remaining.getCount());
        return true;
    }

    private static boolean extractTargetBlock(
            final ServerLevel level,
            final ServerPlayer player,
            final Vec3 eye,
            final Vec3 look
    ) {
        // Casts a ray up to 5.5 blocks along the look direction against collision shapes, ignoring
        // fluids.
        final Vec3 end = eye.add(look.scale(BLOCK_RANGE));
        final BlockHitResult hit = level.clip(new ClipContext(
                eye,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));
        if (hit.getType() == HitResult.Type.MISS) {
            return false;
        }

        final BlockPos pos = hit.getBlockPos();
        final BlockState state = level.getBlockState(pos);
        // Skips air, fluids, blocks with block entities, blocks with a negative destroy speed, and
        // any position the player may not build at or interact with.
        if (state.isAir()
                || state.liquid()
                || state.hasBlockEntity()
                || state.getDestroySpeed(level, pos) < 0.0F
                || !player.mayBuild()
                || !level.mayInteract(player, pos)) {
            return false;
        }

        // The block drops its items, and vacuumItems runs again so those drops can be pulled or
        // absorbed in this same tick.
        final boolean destroyed = level.destroyBlock(pos, true, player, 512);
        if (destroyed) {
            final Vec3 center = Vec3.atCenterOf(pos);
            level.sendParticles(ParticleTypes.POOF, center.x, center.y, center.z, 8, 0.25, 0.25, 0.25, 0.03);
            level.playSound(null, pos, SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.45F, 0.8F);
            vacuumItems(level, player, eye, look);
        }
        return destroyed;
    }

    private static boolean isBlocked(
            final ServerLevel level,
            final Player player,
            final Vec3 from,
            final Vec3 to
    ) {
        final BlockHitResult hit = level.clip(new ClipContext(
                from,
                to,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));
        // The ray counts as blocked only if it hits something before the target; taking 0.01 off
        // the squared distance keeps a hit right at the target from counting.
        return hit.getType() != HitResult.Type.MISS
                && hit.getLocation().distanceToSqr(from) < to.distanceToSqr(from) - 0.01;
    }

    private static void spawnVacuumEffects(
            final ServerLevel level,
            final ServerPlayer player,
            final Vec3 eye,
            final Vec3 look
    ) {
        // The muzzle sits 0.55 blocks ahead of the eye and 0.15 lower; the poof particles start
        // 0.35 blocks back from it along the look vector.
        final Vec3 muzzle = eye.add(look.scale(0.55)).add(0.0, -0.15, 0.0);
        level.sendParticles(ParticleTypes.CLOUD, muzzle.x, muzzle.y, muzzle.z, 3, 0.08, 0.08, 0.08, 0.02);
        level.sendParticles(
                ParticleTypes.POOF,
                muzzle.x - look.x * 0.35,
                muzzle.y - look.y * 0.35,
                muzzle.z - look.z * 0.35,
                2,
                0.06,
                0.06,
                0.06,
                0.01
        );
        // Passing null as the player sends the sound to all nearby players, the user included.
        level.playSound(
                null,
                player.getX(),
                player.getY(),
                player.getZ(),
                SoundEvents.ITEM_PICKUP,
                SoundSource.PLAYERS,
                0.2F,
                0.55F
        );
    }
}
