/*
 * Tests the rules the jobs rely on. They cover the eight-bit computer's instruction set run on
 * real ticks, storage network discovery, and the terminal's merging, sorting, search and menu
 * clicks. They also cover the drawer's insert and extract counts. Most computer tests go through
 * run, which builds a fresh powered computer at a new position on each call. The terminal and
 * drawer tests build their blocks directly at fixed offsets.
 */
package fr.zalvilio.sanctuary26.redstoner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.redstoner.block.entity.ComputerBlockEntity;
import fr.zalvilio.sanctuary26.redstoner.block.entity.DrawerBlockEntity;
import fr.zalvilio.sanctuary26.redstoner.registry.RedStonerRegistries;
import fr.zalvilio.sanctuary26.redstoner.storage.StorageTerminalInventory;
import fr.zalvilio.sanctuary26.redstoner.storage.StorageTerminalMenu;
import fr.zalvilio.sanctuary26.redstoner.storage.StorageTerminalNetwork;
import fr.zalvilio.sanctuary26.redstoner.storage.StorageTerminalSearch;
import fr.zalvilio.sanctuary26.redstoner.storage.StorageTerminalSort;
import fr.zalvilio.sanctuary26.redstoner.storage.StorageTerminalStatus;
import fr.zalvilio.sanctuary26.redstoner.storage.StorageTerminalTopology;
import fr.zalvilio.sanctuary26.sanctuary.HostTest;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: the computer's instructions and errors, the storage network, the drawer's counts. */
class RedStonerRulesTest extends HostTest {
    /**
     * Static counter that gives each run call its own position; it keeps counting across tests in
     * this class.
     */
    static int computers;

    /** A powered computer (a redstone block to its west) running the program for the given ticks. */
    static ComputerBlockEntity run(String program, int ticks) {
        // The pre-increment puts the first computer 3 blocks east and the next 6, so no two
        // computers share a position or a power source.
        BlockPos pos = player.blockPosition().offset(++computers * 3, 0, 6);
        // The redstone block to the west is the power source the programs read, as in the jobs
        // test.
        overworld.setBlockAndUpdate(pos.west(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        overworld.setBlockAndUpdate(pos, RedStonerRegistries.EIGHT_BIT_COMPUTER.defaultBlockState());
        ComputerBlockEntity computer = (ComputerBlockEntity) overworld.getBlockEntity(pos);
        // Set directly on the block entity, so a faulty program shows up in status on a tick
        // rather than as a save message.
        computer.setProgram(program);
        host.tick(ticks);
        return computer;
    }

    @Test
    void registersAreBytesWithCarryAndJumpsFollowLabels() {
        // 250 + 10 = 260 wraps to 4 in a byte and sets carry, so JC skips OUT EAST and the west
        // face carries 4.
        ComputerBlockEntity computer = run("LD A, 250\nADD A, 10\nJC over\nOUT EAST, 1\nover:\nOUT WEST, A\nHALT", 1);
        assertEquals(4, computer.outputSignal(Direction.WEST));
        assertEquals(0, computer.outputSignal(Direction.EAST));
        // B counts down 3, 2, 1, 0 until JNZ stops looping. The test expects JZ not to jump after
        // EQ B, 0, so OUT UP, 15 runs.
        computer = run("LD B, 3\nloop: DEC B\nJNZ loop\nEQ B, 0\nJZ no\nOUT UP, 15\nno: HALT", 1);
        assertEquals(15, computer.outputSignal(Direction.UP));
    }

    @Test
    void ramAddressesWrapIntoTheTargetSize() {
        // Addresses wrap to the byte range: 300 - 256 = 44 and -1 becomes 255, so each load reads
        // the value just stored.
        ComputerBlockEntity computer = run("STORE 300, 7\nLD A, [44]\nOUT UP, A\nSTORE -1, 9\nLD B, [255]\nOUT DOWN, B", 1);
        assertEquals(7, computer.outputSignal(Direction.UP));
        assertEquals(9, computer.outputSignal(Direction.DOWN));
    }

    @Test
    void errorsAreReportedAndStopTheTick() {
        assertTrue(run("JMP nowhere", 1).status().startsWith("Erreur ligne 1"));
        assertTrue(run("FLY A", 1).status().contains("Instruction inconnue"));
        // A program of 129 NOP lines is refused with an error status.
        assertTrue(run("NOP\n".repeat(129), 1).status().startsWith("Erreur"));
        // Lines before the failing one still take effect: EAST keeps 5, while WEST, after the
        // error, stays 0.
        ComputerBlockEntity unknownPort = run("OUT EAST, 5\nLD A, NOWHERE\nOUT WEST, 5", 1);
        assertTrue(unknownPort.status().contains("Port inconnu"));
        assertEquals(5, unknownPort.outputSignal(Direction.EAST));
        assertEquals(0, unknownPort.outputSignal(Direction.WEST));
        assertTrue(run("PRINT 1, HELLO", 1).status().startsWith("Erreur"));
        // An endless loop pauses when the per-tick budget runs out instead of reporting an error.
        assertTrue(run("top:\nJMP top", 1).status().startsWith("Pause: budget CPU atteint (96"));
    }

    @Test
    void pulseHoldsItsFaceForItsTicksOnce() {
        // After 3 ticks the face still holds 12; on the fourth tick it drops to 0.
        ComputerBlockEntity computer = run("PULSE EAST, 12, 3", 3);
        assertEquals(12, computer.outputSignal(Direction.EAST));
        host.tick(1);
        assertEquals(0, computer.outputSignal(Direction.EAST));
    }

    @Test
    void itemInstructionsCountAndRouteTheInputSlot() {
        BlockPos pos = player.blockPosition().offset(0, 0, 9);
        overworld.setBlockAndUpdate(pos.relative(Direction.NORTH), Blocks.CHEST.defaultBlockState());
        overworld.setBlockAndUpdate(pos.west(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        overworld.setBlockAndUpdate(pos, RedStonerRegistries.EIGHT_BIT_COMPUTER.defaultBlockState());
        ComputerBlockEntity computer = (ComputerBlockEntity) overworld.getBlockEntity(pos);
        computer.setItem(0, new ItemStack(Items.DIAMOND, 5));
        // COUNT reads the 5 diamonds in slot 0; MATCH against dirt gives 0; ROUTE N, 2 moves two
        // of them into the chest to the north.
        computer.setProgram("COUNT A, diamond\nOUT EAST, A\nMATCH B, dirt\nOUT UP, B\nROUTE N, 2\nHALT");
        host.tick(1);
        assertEquals(5, computer.outputSignal(Direction.EAST));
        assertEquals(0, computer.outputSignal(Direction.UP));
        assertEquals(2, ((ChestBlockEntity) overworld.getBlockEntity(pos.relative(Direction.NORTH))).getItem(0).getCount());
        // 5 - 2 = 3 diamonds remain in the input slot.
        assertEquals(3, computer.inputItemCount());
        // Slot 1 refuses a diamond offered through the top face.
        assertFalse(computer.canPlaceItemThroughFace(1, new ItemStack(Items.DIAMOND), Direction.UP));
    }

    @Test
    void networkDiscoveryStopsAtItsSizeAndNeedsStorageBehind() {
        // A straight line of 129 connected positions is too large; 128 is accepted and all 128 are
        // found.
        assertTrue(StorageTerminalTopology.discover(BlockPos.ZERO, pos -> pos.getY() == 0 && pos.getZ() == 0 && pos.getX() >= 0 && pos.getX() < 129).tooLarge());
        StorageTerminalTopology.Result full = StorageTerminalTopology.discover(BlockPos.ZERO, pos -> pos.getY() == 0 && pos.getZ() == 0 && pos.getX() >= 0 && pos.getX() < 128);
        assertFalse(full.tooLarge());
        assertEquals(128, full.positions().size());

        BlockPos terminal = player.blockPosition().offset(-6, 0, 0);
        overworld.setBlockAndUpdate(terminal, RedStonerRegistries.STORAGE_TERMINAL.defaultBlockState());
        // A terminal with nothing behind it is DISCONNECTED; a position without a terminal is
        // INVALID_TERMINAL.
        assertEquals(StorageTerminalStatus.DISCONNECTED, StorageTerminalNetwork.discover(player, terminal).status());
        assertEquals(StorageTerminalStatus.INVALID_TERMINAL, StorageTerminalNetwork.discover(player, terminal.relative(Direction.UP)).status());
    }

    @Test
    void terminalGroupsSortsSearchesTakesAndInserts() {
        // The terminal defaults to NORTH, so the chest to the south is behind it and the barrel
        // joins through the chest.
        BlockPos terminal = player.blockPosition().offset(-3, 0, -2);
        overworld.setBlockAndUpdate(terminal, RedStonerRegistries.STORAGE_TERMINAL.defaultBlockState());
        overworld.setBlockAndUpdate(terminal.relative(Direction.SOUTH), Blocks.CHEST.defaultBlockState());
        overworld.setBlockAndUpdate(terminal.relative(Direction.SOUTH).relative(Direction.EAST), Blocks.BARREL.defaultBlockState());
        ChestBlockEntity chest = (ChestBlockEntity) overworld.getBlockEntity(terminal.relative(Direction.SOUTH));
        chest.setItem(0, new ItemStack(Items.DIRT, 20));
        chest.setItem(1, new ItemStack(Items.DIAMOND, 3));
        ((net.minecraft.world.Container) overworld.getBlockEntity(terminal.relative(Direction.SOUTH).relative(Direction.EAST))).setItem(5, new ItemStack(Items.DIRT, 30));

        StorageTerminalNetwork.Discovery discovery = StorageTerminalNetwork.discover(player, terminal);
        // Dirt from the chest (20) and the barrel (30) merges into one entry of 50; diamonds give
        // 3.
        List<StorageTerminalInventory.Entry> entries = StorageTerminalInventory.aggregate(discovery.containers());
        assertEquals(List.of(50, 3), StorageTerminalSort.COUNT_DESCENDING.order(entries).stream().map(StorageTerminalInventory.Entry::total).toList());
        assertEquals(List.of(3, 50), StorageTerminalSort.COUNT_ASCENDING.order(entries).stream().map(StorageTerminalInventory.Entry::total).toList());
        // Search ignores case and accents, so DÍAM finds the diamonds. Every word must match the
        // same entry, so diam dirt finds none.
        assertEquals(1, StorageTerminalSearch.filter(entries, "DÍAM").size());
        assertEquals(0, StorageTerminalSearch.filter(entries, "diam dirt").size());

        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        host.use(terminal, null, 1);
        StorageTerminalMenu menu = (StorageTerminalMenu) player.containerMenu;
        // Button ids from 200 pick a sort by its ordinal; COUNT_DESCENDING puts the 50 dirt first.
        assertTrue(menu.clickMenuButton(player, 200 + StorageTerminalSort.COUNT_DESCENDING.ordinal()));
        assertEquals(50, menu.totalAt(0));
        // Button 1 on slot 0 carries one item and the total drops to 49; button 0 while carrying
        // puts it back, restoring 50.
        menu.clicked(0, 1, ContainerInput.PICKUP, player);
        assertEquals(1, menu.getCarried().getCount());
        assertEquals(49, menu.totalAt(0));
        menu.clicked(0, 0, ContainerInput.PICKUP, player);
        assertTrue(menu.getCarried().isEmpty());
        assertEquals(50, menu.totalAt(0));

        player.getInventory().setItem(9, new ItemStack(Items.EMERALD, 4));
        // Quick-moving menu slot 54 empties inventory slot 9 into the network, and the emeralds
        // become a third entry.
        menu.quickMoveStack(player, 54);
        assertTrue(player.getInventory().getItem(9).isEmpty());
        assertEquals(3, menu.totalEntries());
    }

    @Test
    void drawerCountsOneItemUpToOneStackOut() {
        BlockPos pos = player.blockPosition().offset(6, 0, -4);
        overworld.setBlockAndUpdate(pos, RedStonerRegistries.DRAWER.defaultBlockState());
        DrawerBlockEntity drawer = (DrawerBlockEntity) overworld.getBlockEntity(pos);
        ItemStack dirt = new ItemStack(Items.DIRT, 64);
        // insert returns how many it took and leaves the given stack untouched: 50 of the 64 dirt
        // are taken and the stack still shows 64.
        assertEquals(50, drawer.insert(dirt, 50));
        assertEquals(64, dirt.getCount());
        // A different item is refused while dirt is stored.
        assertEquals(0, drawer.insert(new ItemStack(Items.DIAMOND, 1), 1));
        // Asking for 100 from a 64 stack takes 64, making 114. extract(500) then gives at most one
        // stack, 64, leaving 50.
        assertEquals(64, drawer.insert(dirt, 100));
        assertEquals(64, drawer.extract(500).getCount());
        assertEquals(50, drawer.getStoredCount());
        assertEquals(50, drawer.extract(64).getCount());
        assertTrue(drawer.isEmpty());
        // Once the drawer is empty, another item is accepted again.
        assertEquals(1, drawer.insert(new ItemStack(Items.DIAMOND, 1), 1));
    }
}
