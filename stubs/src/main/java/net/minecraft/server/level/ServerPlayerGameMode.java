// Stand-in for Minecraft 26.1.2's ServerPlayerGameMode: a player's game type, block breaking and item use on blocks.
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameType = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameType;
    }

    public boolean changeGameModeForPlayer(GameType gameType) {
        if (this.gameType == gameType) {
            return false;
        }
        this.gameType = gameType;
        player.getAbilities().instabuild = gameType == GameType.CREATIVE;
        player.getAbilities().mayfly = gameType == GameType.CREATIVE || gameType == GameType.SPECTATOR;
        player.getAbilities().invulnerable = gameType == GameType.CREATIVE || gameType == GameType.SPECTATOR;
        player.getAbilities().mayBuild = gameType == GameType.SURVIVAL || gameType == GameType.CREATIVE;
        return true;
    }

    /**
     * Breaks the block as the player's finished dig does: refused for air and where the player may not act, then
     * PlayerBlockBreakEvents.BEFORE (false cancels), the removal (the block entity's side effects run), the drops of
     * its loot table unless in creative or the block needs a tool that the player doesn't hold, and AFTER.
     */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || player.blockActionRestricted(level, pos, gameType)) {
            return false;
        }
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, blockEntity)) {
            return false;
        }
        state = state.getBlock().playerWillDestroy(level, pos, state, player);
        boolean canHarvest = player.hasCorrectToolForDrops(state);
        if (!level.removeBlock(pos, false)) {
            return false;
        }
        if (gameType != GameType.CREATIVE && canHarvest) {
            state.getBlock().playerDestroy(level, player, pos, state, blockEntity, player.getMainHandItem().copy());
        }
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, pos, state, blockEntity);
        return true;
    }

    /**
     * A player's use of the stack in hand, in the air (not on a block): spectators and items cooling down use nothing; UseItemCallback first
     * (an answer other than PASS ends it), then the item's own use.
     */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (gameType == GameType.SPECTATOR || player.getCooldowns().isOnCooldown(stack)) {
            return InteractionResult.PASS;
        }
        InteractionResult callback = net.fabricmc.fabric.api.event.player.UseItemCallback.EVENT.invoker().interact(player, level, hand);
        return callback != InteractionResult.PASS ? callback : stack.use(level, player, hand);
    }

    /**
     * The player starts to hit the block on the given face: AttackBlockCallback first (an answer other than PASS
     * ends the hit there); otherwise a block that breaks at once (creative, or a dig progress of 1 a tick) is broken.
     * A slower block is dug by the client, whose finished dig breaks it through destroyBlock. Answers the callback's
     * answer, or PASS.
     */
    public InteractionResult handleBlockBreakAction(BlockPos pos, Direction face) {
        ServerLevel level = player.level();
        InteractionResult callback = AttackBlockCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, pos, face);
        if (callback != InteractionResult.PASS) {
            return callback;
        }
        if (gameType == GameType.CREATIVE || level.getBlockState(pos).getDestroyProgress(player, level, pos) >= 1.0F) {
            destroyBlock(pos);
        }
        return InteractionResult.PASS;
    }

    /**
     * A player's use of a block with the stack in hand: UseBlockCallback first (an answer other than PASS ends it),
     * then the block with the item (unless sneaking with something in hand), the block with an empty hand, and last
     * the item on the block (a BlockItem places its block).
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand,
            BlockHitResult hit) {
        InteractionResult callback = UseBlockCallback.EVENT.invoker().interact(player, level, hand, hit);
        if (callback != InteractionResult.PASS) {
            return callback;
        }
        if (gameType == GameType.SPECTATOR) {
            return InteractionResult.PASS;
        }
        BlockState state = level.getBlockState(hit.getBlockPos());
        boolean holding = !player.getItemInHand(InteractionHand.MAIN_HAND).isEmpty()
                || !player.getItemInHand(InteractionHand.OFF_HAND).isEmpty();
        if (!(player.isSecondaryUseActive() && holding)) {
            InteractionResult result = state.useItemOn(stack, level, player, hand, hit);
            if (result.consumesAction()) {
                return result;
            }
            if (result == InteractionResult.TRY_WITH_EMPTY_HAND && hand == InteractionHand.MAIN_HAND) {
                result = state.useWithoutItem(level, player, hit);
                if (result.consumesAction()) {
                    return result;
                }
            }
        }
        if (stack.isEmpty()) {
            return InteractionResult.PASS;
        }
        return stack.useOn(new UseOnContext(player, hand, hit));
    }
}
