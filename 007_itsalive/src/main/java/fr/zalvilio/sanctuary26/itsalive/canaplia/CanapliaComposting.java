/*
 * Takes over right-clicks on composters so that Canaplia buds fill them in a tracked way, and a
 * full tracked composter gives the matching variant's resin block instead of vanilla output. The
 * UseBlockCallback listener reads the held stack and the block state. On the server it then looks
 * up CanapliaComposterData for the clicked position, drops stale tracking, and either empties a
 * full composter or adds one bud. expectedLevel turns a bud count into the composter level shown,
 * and budVariant decides whether the held item is a bud. The client side only predicts the result;
 * all state changes happen on the server.
 */
package fr.zalvilio.sanctuary26.itsalive.canaplia;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;

public final class CanapliaComposting {
    public static final int REQUIRED_BUDS = 10;

    private static final int FILL_EVENT = 1500;
    private static boolean initialized;

    private CanapliaComposting() {
    }

    /**
     * The flag keeps the listener from being registered more than once.
     */
    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            // Only the main hand is handled, so one click is not processed twice. Spectators are
            // left to vanilla.
            if (hand != InteractionHand.MAIN_HAND || player.isSpectator()) {
                return InteractionResult.PASS;
            }
            BlockState state = level.getBlockState(hit.getBlockPos());
            if (!state.is(Blocks.COMPOSTER)) {
                return InteractionResult.PASS;
            }
            ItemStack stack = player.getItemInHand(hand);
            CanapliaVariantKey variant = budVariant(stack);
            // The client predicts SUCCESS for a bud on a composter below level 8, or for an empty
            // hand on a level-8 composter. It ignores tracking, so the prediction can differ from
            // the server's result.
            if (level.isClientSide()) {
                return variant != null && state.getValue(ComposterBlock.LEVEL) < 8
                    || stack.isEmpty() && state.getValue(ComposterBlock.LEVEL) == 8
                    ? InteractionResult.SUCCESS
                    : InteractionResult.PASS;
            }
            if (!(level instanceof ServerLevel serverLevel)) {
                return InteractionResult.FAIL;
            }
            CanapliaComposterData data = CanapliaComposterData.get(serverLevel);
            CanapliaComposterData.Entry entry = data.entry(hit.getBlockPos());
            // Tracking is dropped if the composter level no longer matches the stored count. For
            // example, 4 buds expect level 3; if the block shows anything else, it is treated as a
            // vanilla composter. The composter's own tick from level 7 to 8 is still accepted.
            if (entry != null
                && expectedLevel(entry.budCount()) != state.getValue(ComposterBlock.LEVEL)
                && !(expectedLevel(entry.budCount()) == 7
                    && state.getValue(ComposterBlock.LEVEL) == 8)) {
                data.clear(hit.getBlockPos());
                entry = null;
            }
            // Only an empty hand on a tracked composter holding exactly REQUIRED_BUDS collects
            // resin. Tracking whose level no longer matched was already cleared above, so a
            // drifted composter never pays out here.
            if (stack.isEmpty() && entry != null && entry.budCount() == REQUIRED_BUDS) {
                CanapliaVariantKey source = CanapliaVariantKey.byKey(entry.sourceVariant())
                    .orElse(CanapliaVariantKey.COMMON);
                ItemStack resin = new ItemStack(CanapliaContent.family(source).resin());
                // Tracking is cleared and the level reset to 0 before the resin is handed over, so
                // the next bud starts a new entry.
                data.clear(hit.getBlockPos());
                serverLevel.setBlock(
                    hit.getBlockPos(),
                    state.setValue(ComposterBlock.LEVEL, 0),
                    3
                );
                // If the inventory cannot take the resin, it is dropped one block above the
                // composter.
                if (!player.addItem(resin)) {
                    Block.popResource(serverLevel, hit.getBlockPos().above(), resin);
                }
                serverLevel.playSound(
                    null,
                    hit.getBlockPos(),
                    SoundEvents.COMPOSTER_EMPTY,
                    SoundSource.BLOCKS,
                    1.0F,
                    1.0F
                );
                serverLevel.gameEvent(player, GameEvent.BLOCK_CHANGE, hit.getBlockPos());
                return InteractionResult.SUCCESS_SERVER;
            }
            // Anything that is not a bud goes to vanilla, including an empty hand on an untracked
            // or unfinished composter.
            if (variant == null) {
                return InteractionResult.PASS;
            }
            // An untracked composter takes buds only while empty; one that already holds vanilla
            // compost is left to vanilla.
            if (entry == null && state.getValue(ComposterBlock.LEVEL) != 0) {
                return InteractionResult.PASS;
            }
            // The mixed-variant check runs here, before record is called, so the player gets a
            // message instead of record's exception.
            if (entry != null && !entry.sourceVariant().equals(variant.key())) {
                player.sendSystemMessage(Component.translatable("message.canaplia.composter.mixed"));
                return InteractionResult.FAIL;
            }
            // A full composter refuses more buds instead of letting record keep the count at the
            // cap.
            if (entry != null && entry.budCount() >= REQUIRED_BUDS) {
                return InteractionResult.FAIL;
            }
            CanapliaComposterData.Entry updated = data.record(hit.getBlockPos(), variant);
            int newLevel = expectedLevel(updated.budCount());
            // Players with infinite materials keep the bud.
            if (!player.hasInfiniteMaterials()) {
                stack.shrink(1);
            }
            serverLevel.setBlock(
                hit.getBlockPos(),
                state.setValue(ComposterBlock.LEVEL, newLevel),
                3
            );
            serverLevel.levelEvent(FILL_EVENT, hit.getBlockPos(), 1);
            serverLevel.gameEvent(player, GameEvent.BLOCK_CHANGE, hit.getBlockPos());
            if (updated.budCount() == REQUIRED_BUDS) {
                serverLevel.playSound(
                    null,
                    hit.getBlockPos(),
                    SoundEvents.COMPOSTER_READY,
                    SoundSource.BLOCKS,
                    1.0F,
                    1.0F
                );
            }
            return InteractionResult.SUCCESS_SERVER;
        });
    }

    /**
     * The count is clamped to 1..10. A count of 10 maps to level 8, the ready level; any other
     * count maps to ceil(count*7/10). Examples: 1 gives (7+9)/10 = 1, 4 gives (28+9)/10 = 3, and 9
     * gives (63+9)/10 = 7, so a full composter jumps from 7 straight to 8.
     */
    public static int expectedLevel(int budCount) {
        int bounded = Math.clamp(
            budCount,
            1,
            CanapliaComposting.REQUIRED_BUDS
        );
        return bounded == CanapliaComposting.REQUIRED_BUDS ? 8 : (bounded * 7 + CanapliaComposting.REQUIRED_BUDS - 1)
            / CanapliaComposting.REQUIRED_BUDS;
    }

    /**
     * Only the bud item of a family counts; the seeds, resin or joint of the same variant give
     * null.
     */
    private static CanapliaVariantKey budVariant(ItemStack stack) {
        CanapliaVariantKey variant = CanapliaContent.variantOf(stack.getItem());
        return variant != null && stack.getItem() == CanapliaContent.family(variant).bud()
            ? variant
            : null;
    }
}
