/*
 * Checks that using an enchanting table or a brewing stand in survival fails without the
 * ENCHANTING or ALCHEMY unlock and shows that unlock's message. Stone is not gated, an unlocked
 * table passes silently, and creative mode passes while ALCHEMY is still locked. Each use goes
 * through the server game mode, as a real click on the block would.
 */
package fr.zalvilio.sanctuary26.sanctuary.gameplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryUnlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class SanctuaryProgressionGatesTest extends HostTest {
    /**
     * Places the block at (x, 64, 3) and returns the result of an empty-handed use on its north
     * face. Each call uses its own x, so the blocks placed earlier stay where they are.
     */
    private static InteractionResult use(Block block, int x) {
        BlockPos pos = new BlockPos(x, 64, 3);
        overworld.setBlockAndUpdate(pos, block.defaultBlockState());
        // The player stands at z 1.5, just north of the block at z 3, so the north face is the one
        // facing them.
        player.snapTo(x + 0.5, 64, 1.5, 0.0F, 0.0F);
        // Empties the selected slot, so no held item takes part in the use.
        player.getInventory().setItem(player.getInventory().getSelectedSlot(), ItemStack.EMPTY);
        // Drains earlier messages, so after the call host.shown holds only what this use produced.
        host.shown();
        return player.gameMode.useItemOn(player, overworld, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.NORTH, pos, false));
    }

    @Test
    void enchantingAndBrewingNeedTheirUnlockOutsideCreative() {
        player.gameMode.changeGameModeForPlayer(GameType.SURVIVAL);
        SanctuaryProgressionService.setUnlock(player, SanctuaryUnlock.ENCHANTING, false);
        SanctuaryProgressionService.setUnlock(player, SanctuaryUnlock.ALCHEMY, false);
        assertEquals(InteractionResult.FAIL, use(Blocks.ENCHANTING_TABLE, 0));
        assertTrue(host.shown().contains("screen.sanctuary.progression.unlock.enchanting"));
        assertEquals(InteractionResult.FAIL, use(Blocks.BREWING_STAND, 2));
        assertTrue(host.shown().contains("screen.sanctuary.progression.unlock.alchemy"));
        // Stone has no gate and simply passes.
        assertEquals(InteractionResult.PASS, use(Blocks.STONE, 4));

        SanctuaryProgressionService.setUnlock(player, SanctuaryUnlock.ENCHANTING, true);
        // Once unlocked, the table passes and nothing is shown.
        assertEquals(InteractionResult.PASS, use(Blocks.ENCHANTING_TABLE, 0));
        assertEquals("", host.shown());

        player.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
        // In creative the brewing stand passes although ALCHEMY is still locked; survival is set
        // again afterwards.
        assertEquals(InteractionResult.PASS, use(Blocks.BREWING_STAND, 2));
        player.gameMode.changeGameModeForPlayer(GameType.SURVIVAL);
    }
}
