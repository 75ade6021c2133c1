/*
 * Hooks lectern use and lectern breaking so that codex books on a vanilla lectern are handled.
 * When a player places a codex on an empty lectern, the server inscribes it and leaves the
 * placement to vanilla. Using a lectern that holds a codex opens it, and sneaking takes the book
 * back instead. Taking the book or breaking the lectern calls CanapliaKnowledge.forgetInscription
 * on it. initialize registers both callbacks.
 */
package fr.zalvilio.sanctuary26.itsalive.canaplia;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class CanapliaLectern {
    private CanapliaLectern() {}

    public static void initialize() {
        UseBlockCallback.EVENT.register(CanapliaLectern::use);
        // Acts only when the broken block entity is a lectern. It always returns true, so the
        // break is never cancelled.
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, blockEntity) -> {
            if (blockEntity instanceof LecternBlockEntity lectern) {
                CanapliaKnowledge.forgetInscription(lectern.getBook());
            }
            return true;
        });
    }

    private static InteractionResult use(
            Player player, Level level, InteractionHand hand, BlockHitResult hit
    ) {
        // Off-hand and spectator clicks pass on to other handlers and to vanilla.
        if (hand != InteractionHand.MAIN_HAND || player.isSpectator()) return InteractionResult.PASS;
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        if (!state.is(Blocks.LECTERN)) return InteractionResult.PASS;
        ItemStack held = player.getItemInHand(hand);
        if (!state.getValue(LecternBlock.HAS_BOOK)) {
            // Inscription happens before vanilla places the book. PASS is returned so that the
            // placement still goes ahead; on the client nothing is done.
            if (held.is(CanapliaContent.CODEX) && !level.isClientSide()
                    && player instanceof ServerPlayer serverPlayer) {
                CanapliaKnowledge.inscribe(held, serverPlayer);
            }
            return InteractionResult.PASS;
        }
        if (!(level.getBlockEntity(pos) instanceof LecternBlockEntity lectern)) {
            return InteractionResult.PASS;
        }
        ItemStack book = lectern.getBook();
        if (!book.is(CanapliaContent.CODEX)) return InteractionResult.PASS;
        // The client returns SUCCESS without acting; the permission check and the action happen on
        // the server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer serverPlayer) || !level.mayInteract(serverPlayer, pos)) {
            return InteractionResult.FAIL;
        }
        // Sneaking takes the book; otherwise the codex view opens.
        if (serverPlayer.isSecondaryUseActive()) return takeBook(serverPlayer, level, pos, state, lectern);
        CanapliaKnowledge.open(serverPlayer, book);
        return InteractionResult.SUCCESS;
    }

    private static InteractionResult takeBook(
            ServerPlayer player,
            Level level,
            BlockPos pos,
            BlockState state,
            LecternBlockEntity lectern
    ) {
        // Copied before setBook(EMPTY) replaces the lectern's stack.
        ItemStack taken = lectern.getBook().copy();
        if (taken.isEmpty()) return InteractionResult.PASS;
        CanapliaKnowledge.forgetInscription(taken);
        lectern.setBook(ItemStack.EMPTY);
        // Clears HAS_BOOK so the block state matches the emptied block entity.
        LecternBlock.resetBookState(player, level, pos, state, false);
        player.getInventory().placeItemBackInInventory(taken);
        // With a null player the sound goes to every nearby player, the taker included.
        level.playSound(null, pos, SoundEvents.ITEM_FRAME_REMOVE_ITEM, SoundSource.BLOCKS, 1.0f, 1.0f);
        return InteractionResult.SUCCESS;
    }
}
