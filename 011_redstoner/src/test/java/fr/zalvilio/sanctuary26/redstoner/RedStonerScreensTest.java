/*
 * Drives the client side of the mod's blocks. Each test opens a block's screen through the host
 * and works its widgets as a player would. It then checks what reached the server: a block
 * entity's state, the saved sanctuary data, a chest or the player's inventory, or else the
 * client's particle engine. The tests share the static player and overworld, so each block goes at
 * its own offset from the player. A screen opens either when the block is placed or through a
 * placing use followed by an empty-handed one.
 */
package fr.zalvilio.sanctuary26.redstoner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.redstoner.block.entity.ComputerBlockEntity;
import fr.zalvilio.sanctuary26.redstoner.block.entity.PersonalComputerBlockEntity;
import fr.zalvilio.sanctuary26.redstoner.block.entity.PersonalComputerPowerState;
import fr.zalvilio.sanctuary26.redstoner.client.gui.ComputerScreen;
import fr.zalvilio.sanctuary26.redstoner.client.gui.PersonalComputerScreen;
import fr.zalvilio.sanctuary26.redstoner.client.gui.StorageTerminalScreen;
import fr.zalvilio.sanctuary26.redstoner.client.gui.TrophySignEditorScreen;
import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.data.SanctuaryData;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The client half: the screens that the blocks open, and what they send back to the server. */
@HostTest.Client
class RedStonerScreensTest extends HostTest {
    /** The player stands on a block (its client would fall through the empty world). */
    @BeforeAll
    static void floor() {
        overworld.setBlockAndUpdate(player.blockPosition().below(), Blocks.STONE.defaultBlockState());
    }

    /**
     * Offsets from the player's block, with x toward east and z toward south: at(-3, 0, 0) is
     * three blocks west at foot height.
     */
    static BlockPos at(int dx, int dy, int dz) {
        return player.blockPosition().offset(dx, dy, dz);
    }

    /** Places the block from its item, then uses it with an empty hand. */
    static void placeAndUse(BlockPos pos, String item) {
        host.use(pos, item, 1);
        // Clears the main hand so that nothing the first use left there goes into the second use,
        // which passes null for no item.
        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        host.use(pos, null, 1);
    }

    /**
     * Takes the open screen's first child of the given type and throws NoSuchElementException when
     * none matches, so a missing widget fails the test; a non-null message keeps only the child
     * whose text equals it, and as that check casts to Button, a message must come with
     * Button.class.
     */
    static <T> T widget(Class<T> type, String message) {
        return host.screen().children().stream().filter(type::isInstance).map(type::cast)
                .filter(widget -> message == null || ((Button) widget).getMessage().getString().equals(message))
                .findFirst().orElseThrow();
    }

    @Test
    void computerEditorSendsTheProgram() {
        BlockPos pos = at(2, 0, 0);
        placeAndUse(pos, "redstoner:controller");
        assertInstanceOf(ComputerScreen.class, host.screen());
        widget(MultiLineEditBox.class, null).setValue("OUT UP, 9\nHALT");
        // No tick runs between the press and the assertions, so the program text and the saved
        // message must arrive within onPress.
        widget(Button.class, "screen.redstoner.computer.save").onPress();
        assertEquals("OUT UP, 9\nHALT", ((ComputerBlockEntity) overworld.getBlockEntity(pos)).programText());
        assertTrue(host.shown().contains("message.redstoner.computer.saved"));
    }

    @Test
    void personalComputerBootsIntroducesAndMarksHome() {
        BlockPos pos = at(0, 0, -3);
        placeAndUse(pos, "redstoner:personal_computer");
        assertInstanceOf(PersonalComputerScreen.class, host.screen());
        // Lets 220 ticks (11 seconds at 20 a second) pass so the boot and intro can run before the
        // computer's seen revision is checked.
        host.tick(220);
        PersonalComputerBlockEntity computer = (PersonalComputerBlockEntity) overworld.getBlockEntity(pos);
        assertEquals(PersonalComputerBlockEntity.CURRENT_INTRO_REVISION, computer.introRevisionSeen());

        widget(Button.class, "screen.redstoner.personal_computer.atlas_home").onPress();
        assertTrue(SanctuaryData.get(server).player(player.getUUID()).hasAtlasLandmarkNear("home", "minecraft:overworld", pos, 1));
        // A second press at the same spot is answered with the marker-exists message.
        widget(Button.class, "screen.redstoner.personal_computer.atlas_home").onPress();
        assertTrue(host.shown().contains("message.redstoner.personal_computer.atlas_marker_exists"));

        // Shutting down turns the block entity OFF and closes the screen, which leaves
        // host.screen() null.
        widget(Button.class, "screen.redstoner.personal_computer.shutdown").onPress();
        assertEquals(PersonalComputerPowerState.OFF, computer.powerState());
        assertNull(host.screen());
    }

    @Test
    void storageTerminalScreenSearchesTheChestsBehindIt() {
        BlockPos terminal = at(-3, 0, 0);
        host.use(terminal, "redstoner:storage_terminal", 1);
        // The terminal is placed first, then two chests in a line behind it to the south, one and
        // two blocks away; containerCount shows both are reached.
        overworld.setBlockAndUpdate(terminal.relative(Direction.SOUTH), Blocks.CHEST.defaultBlockState());
        overworld.setBlockAndUpdate(terminal.relative(Direction.SOUTH, 2), Blocks.CHEST.defaultBlockState());
        ((ChestBlockEntity) overworld.getBlockEntity(terminal.relative(Direction.SOUTH))).setItem(0, new ItemStack(Items.DIRT, 20));
        ((ChestBlockEntity) overworld.getBlockEntity(terminal.relative(Direction.SOUTH, 2))).setItem(3, new ItemStack(Items.DIAMOND, 3));
        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        host.use(terminal, null, 1);
        StorageTerminalScreen screen = assertInstanceOf(StorageTerminalScreen.class, host.screen());
        assertEquals(2, screen.getMenu().totalEntries());
        assertEquals(2, screen.getMenu().containerCount());

        // Typing "diam" and ticking once narrows the list to the diamond entry, whose total is the
        // 3 diamonds in the far chest's slot 3.
        widget(EditBox.class, null).setValue("diam");
        host.tick(1);
        assertEquals(1, screen.getMenu().totalEntries());
        assertEquals(3, screen.getMenu().totalAt(0));
    }

    @Test
    void placedTrophySignOpensItsEditor() {
        host.use(at(3, 0, 3), "redstoner:trophy_panel", 1);
        assertInstanceOf(TrophySignEditorScreen.class, host.screen());
    }

    @Test
    void aShiftClickInTheTerminalScreenTakesTheChestsStackOnTheServer() {
        BlockPos terminal = at(-3, 0, -4);
        host.use(terminal, "redstoner:storage_terminal", 1);
        overworld.setBlockAndUpdate(terminal.relative(Direction.SOUTH), Blocks.CHEST.defaultBlockState());
        ChestBlockEntity chest = (ChestBlockEntity) overworld.getBlockEntity(terminal.relative(Direction.SOUTH));
        chest.setItem(0, new ItemStack(Items.EMERALD, 12));
        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        host.use(terminal, null, 1);
        StorageTerminalScreen screen = assertInstanceOf(StorageTerminalScreen.class, host.screen());
        Slot slot = screen.getMenu().slots.getFirst();
        // Clicks the first slot's centre in screen coordinates: the 176 by 222 background is
        // centred, slot.x and slot.y are relative to its corner, and 8 more reaches the item's
        // middle; at width 320 a slot at x 8 is clicked at 72 + 8 + 8 = 88. Button 0 with the
        // shift modifier makes a shift left-click.
        screen.mouseClicked(new MouseButtonEvent((screen.width - 176) / 2 + slot.x + 8, (screen.height - 222) / 2 + slot.y + 8,
                new MouseButtonInfo(0, GLFW.GLFW_MOD_SHIFT)), false);
        // The whole stack of 12 leaves the chest, and RedStonerJobsTest.count then reports all 12
        // emeralds.
        assertTrue(chest.isEmpty());
        assertEquals(12, RedStonerJobsTest.count(Items.EMERALD));
    }

    @Test
    void aPoweredParticuleurPutsItsParticlesInTheClientsEngine() {
        BlockPos pos = at(4, 0, -4);
        host.use(pos, "redstoner:particuleur", 1);
        host.use(pos, "minecraft:torch", 1);
        overworld.setBlockAndUpdate(pos.below(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        // The count is taken once the redstone block below powers the particuleur, and two ticks
        // must then add particles on the client.
        int before = host.client().particleEngine.particles().size();
        host.tick(2);
        assertTrue(host.client().particleEngine.particles().size() > before);
    }
}
