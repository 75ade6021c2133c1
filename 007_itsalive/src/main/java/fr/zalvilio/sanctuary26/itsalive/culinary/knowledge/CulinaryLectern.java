/*
 * Hooks vanilla lecterns so that a culinary recipe book placed on one shows the learned recipes of
 * the player who placed it. Putting the book down inscribes it with the placing player. A plain
 * use opens that owner's recipes, and a sneaking use takes the book back. Taking the book or
 * breaking the lectern clears the inscription. The recipe data and packets are handled in
 * CulinaryRecipeKnowledge; this class only decides when to call it.
 */
package fr.zalvilio.sanctuary26.itsalive.culinary.knowledge;

import fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveFoodProcessing;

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

public final class CulinaryLectern {
    private CulinaryLectern() {
    }

    /**
     * CulinaryRecipeKnowledge.initialize calls this behind its initialized flag, so each listener
     * is registered once per run of that path.
     */
    public static void initialize() {
        UseBlockCallback.EVENT.register(CulinaryLectern::use);
        // Strips the owner from the book the lectern holds before the block is broken, so an
        // inscription does not outlive its lectern. Returning true never blocks the break.
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, blockEntity) -> {
            if (blockEntity instanceof final LecternBlockEntity lectern) {
                CulinaryRecipeKnowledge.forgetInscription(lectern.getBook());
            }
            return true;
        });
    }

    private static InteractionResult use(final Player player, final Level level,
            final InteractionHand hand, final BlockHitResult hit) {
        // PASS lets vanilla and other handlers deal with off-hand clicks and spectators untouched.
        if (hand != InteractionHand.MAIN_HAND || player.isSpectator()) {
            return InteractionResult.PASS;
        }

        final BlockPos pos = hit.getBlockPos();
        final BlockState state = level.getBlockState(pos);
        if (!state.is(Blocks.LECTERN)) {
            return InteractionResult.PASS;
        }

        final ItemStack held = player.getItemInHand(hand);
        if (!state.getValue(LecternBlock.HAS_BOOK)) {
            // Mark the book with the placing player; vanilla then puts it on the lectern.
            if (held.is(ItsAliveFoodProcessing.CULINARY_RECIPE_BOOK)
                    && !level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
                CulinaryRecipeKnowledge.inscribe(held, serverPlayer);
            }
            return InteractionResult.PASS;
        }

        if (!(level.getBlockEntity(pos) instanceof final LecternBlockEntity lectern)) {
            return InteractionResult.PASS;
        }

        final ItemStack book = lectern.getBook();
        // Lecterns holding any other book fall through to vanilla reading and taking.
        if (!book.is(ItsAliveFoodProcessing.CULINARY_RECIPE_BOOK)) {
            return InteractionResult.PASS;
        }

        // Returning SUCCESS on the client ends the callback chain, so vanilla's lectern screen
        // does not open there. The server does the real work.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        // FAIL stops vanilla handling too, so a player who may not act at this position can
        // neither read nor take the book.
        if (!(player instanceof final ServerPlayer serverPlayer) || !level.mayInteract(serverPlayer, pos)) {
            return InteractionResult.FAIL;
        }

        // Sneaking takes the book. A plain use shows the inscribed owner's recipes, which may
        // differ from the reader's own.
        if (serverPlayer.isSecondaryUseActive()) {
            return takeBook(serverPlayer, level, pos, state, lectern);
        }

        CulinaryRecipeKnowledge.openBook(serverPlayer, book);
        return InteractionResult.SUCCESS;
    }

    /**
     * Copies the stack before the lectern is cleared, then strips the inscription from the copy,
     * resets the HAS_BOOK state and hands the copy to the player.
     */
    private static InteractionResult takeBook(final ServerPlayer player, final Level level,
            final BlockPos pos, final BlockState state, final LecternBlockEntity lectern) {
        final ItemStack taken = lectern.getBook().copy();
        // An empty lectern gives PASS, so nothing is reset or handed out.
        if (taken.isEmpty()) {
            return InteractionResult.PASS;
        }

        CulinaryRecipeKnowledge.forgetInscription(taken);
        lectern.setBook(ItemStack.EMPTY);
        LecternBlock.resetBookState(player, level, pos, state, false);
        player.getInventory().placeItemBackInInventory(taken);
        level.playSound(null, pos, SoundEvents.ITEM_FRAME_REMOVE_ITEM, SoundSource.BLOCKS, 1F, 1F);
        return InteractionResult.SUCCESS;
    }
}
