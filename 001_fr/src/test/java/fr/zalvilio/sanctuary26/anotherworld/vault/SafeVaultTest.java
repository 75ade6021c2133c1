/*
 * Plays whole vault scenarios on the host: players join at a spot and right-click safe blocks into
 * the 26 cells of a 3x3x3 shell around a centre, and completing the shell forms a vault owned by
 * its builder. Menu buttons then move currency between the inventory and VaultData, and each test
 * checks the chat keys a player got through takeShown, the FORMED and PART block states and the
 * stored balances. Each test works at its own spot, so the vaults never touch, and the operator
 * player from HostTest breaks what the others may not.
 */
package fr.zalvilio.sanctuary26.anotherworld.vault;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.anotherworld.block.SafeVaultBlock;
import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldBlocks;
import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldItems;
import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.api.inventory.SanctuaryCurrencyStorage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The safe vault as players build, fill, guard, break and raid it. */
class SafeVaultTest extends HostTest {
    static final Item RUBY = AnotherWorldItems.RUBY;

    /** The player right-clicks pos with the item (null: the empty hand), as the game's use does. */
    static void use(ServerPlayer who, BlockPos pos, Item item, int count) {
        // A null item gives the empty hand, which opens a formed vault; the hit names pos itself,
        // so on an air cell a block item lands in pos.
        who.setItemSlot(EquipmentSlot.MAINHAND, item == null ? ItemStack.EMPTY : new ItemStack(item, count));
        who.gameMode.useItemOn(who, who.level(), who.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** The 26 shell cells of the cube around center. */
    static List<BlockPos> shell(BlockPos center) {
        List<BlockPos> cells = new ArrayList<>();
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    // Skips only the centre: 27 offsets minus one give 26 cells, listed with x
                    // outermost and z innermost, so index 25 is the offset (1, 1, 1).
                    if (x != 0 || y != 0 || z != 0) {
                        cells.add(center.offset(x, y, z));
                    }
                }
            }
        }
        return cells;
    }

    static int count(ServerPlayer who, Item item) {
        int total = 0;
        for (int slot = 0; slot < who.getInventory().getContainerSize(); slot++) {
            total += who.getInventory().getItem(slot).is(item) ? who.getInventory().getItem(slot).getCount() : 0;
        }
        return total;
    }

    static void build(ServerPlayer owner, BlockPos center) {
        // One safe block per cell in shell order; the last placement completes the shell.
        shell(center).forEach(cell -> use(owner, cell, AnotherWorldBlocks.SAFE_BLOCK.asItem(), 1));
    }

    static ServerPlayer joinAt(String name, BlockPos spot) {
        ServerPlayer joined = host.join(name, false);
        // Both players of a test stand on the same block centre, within reach of cells a few
        // blocks ahead.
        joined.snapTo(spot.getX() + 0.5D, spot.getY(), spot.getZ() + 0.5D, 0.0F, 0.0F);
        return joined;
    }

    @Test
    void ownerFormsFillsAndEmptiesTheVaultWhichGuardsItselfUntilRemoved() {
        BlockPos spot = new BlockPos(40, 0, 0);
        ServerPlayer owner = joinAt("Owner", spot);
        ServerPlayer stranger = joinAt("Stranger", spot);
        BlockPos center = spot.offset(0, 2, 4);
        build(owner, center);
        assertTrue(owner.connection.takeShown().toString().contains("message.anotherworld.safe_vault.formed"));
        assertTrue(shell(center).stream().allMatch(cell -> overworld.getBlockState(cell).getValue(SafeVaultBlock.FORMED)));
        // The front face is the z - 1 side, facing the players, who stand at lower z.
        assertEquals(VaultPart.FRONT_CENTER, overworld.getBlockState(center.offset(0, 0, -1)).getValue(SafeVaultBlock.PART));

        // The owner opens the menu with an empty hand and deposits 64 and then 1 of 70 rubies.
        use(owner, center.offset(0, 0, -1), null, 0);
        SafeVaultMenu menu = assertInstanceOf(SafeVaultMenu.class, owner.containerMenu);
        owner.getInventory().add(new ItemStack(RUBY, 70));
        // Action 3 deposits 64 and action 2 one more: 70 - 64 - 1 leaves 5 rubies in the inventory
        // and 65 in the vault.
        assertTrue(menu.clickMenuButton(owner, SafeVaultMenu.buttonId(0, 3)));
        assertTrue(menu.clickMenuButton(owner, SafeVaultMenu.buttonId(0, 2)));
        assertEquals(65, menu.balance(0));
        assertEquals(5, count(owner, RUBY));
        // Withdrawing a sapphire that is not there moves nothing; the currency link sees the rubies.
        assertTrue(menu.clickMenuButton(owner, SafeVaultMenu.buttonId(1, 1)));
        assertTrue(owner.connection.takeShown().toString().contains("withdraw_failed"));
        assertEquals(65, SanctuaryCurrencyStorage.countAdditional(owner, RUBY));
        assertEquals(5, SanctuaryCurrencyStorage.removeAdditional(owner, RUBY, 5));
        // Action 0 empties the ruby balance back into the inventory, leaving the owner 65 rubies.
        assertTrue(menu.clickMenuButton(owner, SafeVaultMenu.buttonId(0, 0)));
        assertEquals(0, menu.balance(0));
        assertEquals(65, count(owner, RUBY));
        assertFalse(menu.stillValid(stranger));

        // A stranger may not break a segment; the owner may not while it holds currency; an operator may.
        assertFalse(stranger.gameMode.destroyBlock(center.above()));
        assertTrue(stranger.connection.takeShown().toString().contains("break_not_owner"));
        // Pressed before and after one emerald is given, so the vault holds currency when the
        // owner then tries to break it.
        menu.clickMenuButton(owner, SafeVaultMenu.buttonId(2, 2));
        owner.getInventory().add(new ItemStack(net.minecraft.world.item.Items.EMERALD, 1));
        menu.clickMenuButton(owner, SafeVaultMenu.buttonId(2, 2));
        assertFalse(owner.gameMode.destroyBlock(center.above()));
        assertTrue(owner.connection.takeShown().toString().contains("empty_before_break"));
        // The operator's break succeeds, unregisters the owner's vault and unforms the other
        // segments, which also ends the open menu.
        assertTrue(player.gameMode.destroyBlock(center.above()));
        assertFalse(VaultData.get(server).hasRegisteredVault(owner.getUUID()));
        assertFalse(overworld.getBlockState(center.below()).getValue(SafeVaultBlock.FORMED));
        assertFalse(menu.stillValid(owner));
    }

    @Test
    void aRaiderWithAVaultOfHisOwnDrillsAFifthOfEachBalance() {
        BlockPos spot = new BlockPos(-40, 0, 0);
        ServerPlayer owner = joinAt("Banker", spot);
        ServerPlayer raider = joinAt("Raider", spot);
        BlockPos target = spot.offset(0, 1, 4);
        build(owner, target);
        VaultData data = VaultData.get(server);
        data.add(owner.getUUID(), RUBY, 10);
        data.add(owner.getUUID(), AnotherWorldItems.SAPPHIRE, 1);

        use(raider, target.offset(0, 0, -1), AnotherWorldItems.TITANIUM_DRILL, 1);
        assertTrue(raider.connection.takeShown().toString().contains("raid_requires_vault"));
        // The raider's own vault centre lies ten blocks behind the target's, so the two shells do
        // not touch.
        build(raider, spot.offset(0, 1, -6));
        use(raider, target.offset(0, 0, -1), AnotherWorldItems.TITANIUM_DRILL, 1);
        assertTrue(owner.connection.takeShown().toString().contains("message.anotherworld.safe_vault.alarm"));
        assertTrue(raider.isUsingItem());
        assertTrue(VaultDrillingService.isActive(overworld, target));

        // Worked number: a fifth rounded up of 10 rubies is 2 and of 1 sapphire is 1, so the owner
        // keeps 8 rubies, the raider gets both loots and the drill is used up.
        host.tick(VaultRules.RAID_DURATION_TICKS);
        assertEquals(8, data.count(owner.getUUID(), RUBY));
        assertEquals(2, data.count(raider.getUUID(), RUBY));
        assertEquals(1, data.count(raider.getUUID(), AnotherWorldItems.SAPPHIRE));
        assertTrue(raider.getMainHandItem().isEmpty());
        assertFalse(VaultDrillingService.isActive(overworld, target));
        // The owner is now protected, and the raider cannot drill his own vault.
        use(raider, target.offset(0, 0, -1), AnotherWorldItems.TITANIUM_DRILL, 1);
        assertTrue(raider.connection.takeShown().toString().contains("message.anotherworld.safe_vault.protected"));
        // This cell lies on the back face of the raider's own shell.
        use(raider, spot.offset(0, 1, -5), AnotherWorldItems.TITANIUM_DRILL, 1);
        assertTrue(raider.connection.takeShown().toString().contains("drill_own"));
    }

    @Test
    void looseOrMixedOrCrowdedShellsFormNoVault() {
        BlockPos spot = new BlockPos(0, 0, 40);
        ServerPlayer first = joinAt("Mason", spot);
        ServerPlayer second = joinAt("Helper", spot);
        BlockPos center = spot.offset(0, 2, 4);
        List<BlockPos> cells = shell(center);
        // The first 25 cells come from one player and the last, offset (1, 1, 1), from another, so
        // the complete shell has two builders.
        cells.subList(0, 25).forEach(cell -> use(first, cell, AnotherWorldBlocks.SAFE_BLOCK.asItem(), 1));
        use(second, cells.get(25), AnotherWorldBlocks.SAFE_BLOCK.asItem(), 1);
        assertTrue(VaultStructure.find(overworld, center.offset(0, 0, -1)).isEmpty());
        // Another safe block next to a complete shell also keeps it from forming.
        player.gameMode.destroyBlock(cells.get(25));
        // This block sits just behind the shell's back face, outside the shell but touching it.
        use(first, center.offset(0, 0, 2), AnotherWorldBlocks.SAFE_BLOCK.asItem(), 1);
        use(first, cells.get(25), AnotherWorldBlocks.SAFE_BLOCK.asItem(), 1);
        assertTrue(VaultStructure.find(overworld, center.offset(0, 0, -1)).isEmpty());
        player.gameMode.destroyBlock(center.offset(0, 0, 2));
        // No placement follows the removal of the extra block, so the check is called directly on
        // the now lone, complete shell, and it registers the vault to its builder.
        VaultService.onSegmentPlaced(overworld, center.offset(0, 0, -1), first);
        assertTrue(VaultData.get(server).hasRegisteredVault(first.getUUID()));
        // An unformed segment is opened by nobody.
        use(second, center.offset(5, 0, 0), AnotherWorldBlocks.SAFE_BLOCK.asItem(), 1);
        use(second, center.offset(5, 0, 0), null, 0);
        assertTrue(second.connection.takeShown().toString().contains("incomplete"));
    }
}
