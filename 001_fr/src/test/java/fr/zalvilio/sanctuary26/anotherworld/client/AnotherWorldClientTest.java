/*
 * Runs client tests against the shared host with a client attached, driving screens, held keys and
 * settings as a player would. floor() runs once before every test: it lays stone under the player
 * and builds the player's vault as a 26-block shell, and the shared vault field keeps its centre
 * for later use. The tests then open the vault screen, drill a second player's vault, dig blocks
 * by holding the attack key, move the reflection slider, and read mirror render states. Tests that
 * turn or move the player set it back afterwards, since the others count positions from the
 * player.
 */
package fr.zalvilio.sanctuary26.anotherworld.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.anotherworld.block.entity.MirrorBlockEntity;
import fr.zalvilio.sanctuary26.anotherworld.client.render.MirrorBlockEntityRenderer;
import fr.zalvilio.sanctuary26.anotherworld.client.render.state.MirrorRenderState;
import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldBlockEntities;
import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldBlocks;
import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldEntities;
import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldItems;
import fr.zalvilio.sanctuary26.anotherworld.vault.SafeVaultMenu;
import fr.zalvilio.sanctuary26.anotherworld.vault.VaultData;
import fr.zalvilio.sanctuary26.anotherworld.vault.VaultDrillingService;
import fr.zalvilio.sanctuary26.sanctuary.HostTest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.screens.options.VideoSettingsScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The client half: the vault screen, the drill, digging by the held attack key (by hand and with a tool), the mirror setting and the mirror renderer. */
@HostTest.Client
class AnotherWorldClientTest extends HostTest {
    /** The centre of the player's own vault, in front of it. */
    static BlockPos vault;

    /** The 26 shell cells of the cube around center. */
    static List<BlockPos> shell(BlockPos center) {
        // Walks the 27 cells of the 3x3x3 cube and skips only the centre, which leaves the 26
        // shell cells.
        List<BlockPos> cells = new ArrayList<>();
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    if (x != 0 || y != 0 || z != 0) {
                        cells.add(center.offset(x, y, z));
                    }
                }
            }
        }
        return cells;
    }

    /** The player stands on a block (its client would fall through the empty world) and builds its vault. */
    @BeforeAll
    static void floor() {
        // A stone floor under the player's feet.
        overworld.setBlockAndUpdate(player.blockPosition().below(), net.minecraft.world.level.block.Blocks.STONE.defaultBlockState());
        // The vault centre is two blocks up and four blocks along +z from the player.
        vault = player.blockPosition().offset(0, 2, 4);
        // Only the shell is filled with safe blocks, and the centre stays empty.
        shell(vault).forEach(cell -> host.use(cell, "anotherworld:safe_block", 1));
    }

    @Test
    void theVaultScreenDepositsThroughItsButtons() {
        // An empty hand makes the next use open the vault rather than place something.
        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        // Uses the shell cell on the player's side of the vault, one block in front of its centre.
        host.use(vault.offset(0, 0, -1), null, 1);
        SafeVaultScreen screen = assertInstanceOf(SafeVaultScreen.class, host.screen());
        player.getInventory().add(new ItemStack(AnotherWorldItems.SAPPHIRE, 3));
        // One tick lets the inventory change reach the client before the buttons are pressed.
        host.tick(1);
        // The screen's buttons are taken in order, and SafeVaultMenu.buttonId(1, 2) gives the
        // index of the one pressed here.
        Button depositOne = screen.children().stream().filter(Button.class::isInstance).map(Button.class::cast)
                .toList().get(SafeVaultMenu.buttonId(1, 2));
        depositOne.onPress();
        depositOne.onPress();
        host.tick(1);
        // Two presses move two of the three sapphires, so balance(1) reads 2.
        assertEquals(2, screen.getMenu().balance(1));
        assertEquals(12, screen.children().stream().filter(Button.class::isInstance).count());

        // Teleported 35 blocks away, out of the vault's reach: the server closes its menu, and the client the screen.
        Vec3 spot = player.position();
        // A shift of 35 blocks along x, with the same height and z, puts the player out of the
        // vault's reach.
        player.teleportTo(overworld, spot.x + 35.0D, spot.y, spot.z, Set.of(), 0.0F, 0.0F, false);
        host.tick(1);
        assertNull(host.screen());
        // The player goes back to its spot, since the other tests place blocks relative to it.
        player.teleportTo(overworld, spot.x, spot.y, spot.z, Set.of(), 0.0F, 0.0F, false);
    }

    @Test
    void lettingGoOfTheUseKeyStopsTheTitaniumDrill() {
        // A banker's vault with rubies in it, behind the player, its front towards it (the banker faces north).
        ServerPlayer banker = host.join("Banker", false);
        // A yaw of 180 faces north, toward -z.
        banker.setYRot(180.0F);
        // The banker's vault centre is one block up and three blocks north of the player.
        BlockPos target = player.blockPosition().offset(0, 1, -3);
        for (BlockPos cell : shell(target)) {
            // The stack is given again before each click, and each click on an air cell places the
            // block in that cell, as air is replaceable.
            banker.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(AnotherWorldBlocks.SAFE_BLOCK.asItem()));
            banker.gameMode.useItemOn(banker, overworld, banker.getMainHandItem(), InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(cell), Direction.UP, cell, false));
        }
        // Ten rubies in the banker's vault give the drill something to take.
        VaultData.get(server).add(banker.getUUID(), AnotherWorldItems.RUBY, 10);
        // The player turns north to face the banker's vault, level.
        player.setYRot(180.0F);
        player.setXRot(0.0F);
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(AnotherWorldItems.TITANIUM_DRILL));
        host.tick(1);
        host.key("use", 5);
        // While the use key is held the drill is working on that vault; one tick after release it
        // has stopped, and the cancel message is shown.
        assertTrue(VaultDrillingService.isActive(overworld, target));
        host.tick(1);
        assertFalse(VaultDrillingService.isActive(overworld, target));
        assertFalse(player.isUsingItem());
        assertTrue(host.shown().contains("message.anotherworld.safe_vault.drilling_cancelled"));
        // The player is turned back to face south, as the other tests expect.
        player.setYRot(0.0F);
    }

    @Test
    void holdingTheAttackKeyOnDirtDigsItOverTicksAndDropsDirt() {
        // Yaw 0 faces +z, so the dirt one block up and two ahead is in the player's view.
        BlockPos dirt = player.blockPosition().offset(0, 1, 2);
        overworld.setBlockAndUpdate(dirt, net.minecraft.world.level.block.Blocks.DIRT.defaultBlockState());
        player.setYRot(0.0F);
        player.setXRot(0.0F);
        // A single press of the attack key does not break the dirt.
        host.key("attack");
        assertFalse(overworld.getBlockState(dirt).isAir());
        // Holding the key through 65 ticks digs the dirt out and drops exactly one dirt item
        // nearby.
        host.client().options.keyAttack.setDown(true);
        host.tick(65);
        host.client().options.keyAttack.setDown(false);
        assertTrue(overworld.getBlockState(dirt).isAir());
        assertEquals(1, overworld.getEntitiesOfClass(net.minecraft.world.entity.item.ItemEntity.class, new net.minecraft.world.phys.AABB(dirt).inflate(1.0D),
                item -> item.getItem().is(net.minecraft.world.item.Items.DIRT)).size());
    }

    @Test
    void theTitaniumPickaxeDigsRubyOreFastAndDropsItsRubyWhereABareHandDigsLongForNothing() {
        BlockPos ore = player.blockPosition().offset(0, 1, 2);
        player.setYRot(0.0F);
        player.setXRot(0.0F);
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(AnotherWorldItems.TITANIUM_PICKAXE));
        overworld.setBlockAndUpdate(ore, AnotherWorldBlocks.RUBY_ORE.defaultBlockState());
        // The attack key stays held through both halves of this test, until it is released after
        // the bare-hand part.
        host.client().options.keyAttack.setDown(true);
        host.tick(50);
        assertTrue(overworld.getBlockState(ore).isAir());
        var rubies = overworld.getEntitiesOfClass(net.minecraft.world.entity.item.ItemEntity.class, new net.minecraft.world.phys.AABB(ore).inflate(1.0D),
                item -> item.getItem().is(AnotherWorldItems.RUBY));
        assertEquals(1, rubies.size());
        // The ruby is discarded so that the later count only sees drops from the bare-hand dig.
        rubies.getFirst().discard();

        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        overworld.setBlockAndUpdate(ore, AnotherWorldBlocks.RUBY_ORE.defaultBlockState());
        // The same 50 ticks with a bare hand are not enough to break the ore.
        host.tick(50);
        assertFalse(overworld.getBlockState(ore).isAir());
        // After 1250 ticks in all the bare hand has broken the ore, but no ruby is dropped.
        host.tick(1200);
        host.client().options.keyAttack.setDown(false);
        assertTrue(overworld.getBlockState(ore).isAir());
        assertEquals(0, overworld.getEntitiesOfClass(net.minecraft.world.entity.item.ItemEntity.class, new net.minecraft.world.phys.AABB(ore).inflate(1.0D),
                item -> item.getItem().is(AnotherWorldItems.RUBY)).size());
    }

    @Test
    void theReflectionSliderOfTheVideoSettingsIsSavedAndReadBackClamped() throws Exception {
        // The setting is stored in a properties file in the run directory's config folder.
        Path file = runDir.resolve("config/miroir-client.properties");
        host.client().gui.setScreen(new VideoSettingsScreen(null, host.client(), host.client().options));
        AbstractWidget slider = ((OptionsList) host.screen().children().getFirst()).findOption(MiroirClientSettings.REFLECTION);
        // The slider track starts 4 pixels in and spans the width minus 8, so this click lands at
        // 40% of the track.
        host.screen().mouseClicked(new MouseButtonEvent(slider.getX() + 4 + 0.4 * (slider.getWidth() - 8), slider.getY() + 10, 0), false);
        // Closing the screen writes reflection=40, which reads back as a strength of 0.4.
        host.client().gui.setScreen(null);
        assertTrue(Files.readString(file).contains("reflection=40"));
        assertEquals(0.4F, MiroirClientSettings.reflectionStrength());
        // A value with a leading space that is above the range is read as 100, and -5 is raised to
        // 0.
        Files.writeString(file, "reflection= 150\n");
        MiroirClientSettings.load();
        assertEquals(100, MiroirClientSettings.REFLECTION.get());
        Files.writeString(file, "reflection=-5\n");
        MiroirClientSettings.load();
        assertEquals(0, MiroirClientSettings.REFLECTION.get());
        // A value that is not a number is read as 100.
        Files.writeString(file, "reflection=much\n");
        MiroirClientSettings.load();
        assertEquals(100, MiroirClientSettings.REFLECTION.get());
    }

    @Test
    void theMirrorRendererTakesTheFaceColoursOrTheRainbowTint() {
        // Checks that renderers are registered for the mirror block entity and for the lavender
        // chest boat.
        assertTrue(BlockEntityRendererRegistry.provider(AnotherWorldBlockEntities.MIRROR) != null);
        assertTrue(EntityRendererRegistry.providers().containsKey(AnotherWorldEntities.CHEST_BOATS.get("lavender")));
        BlockPos pos = player.blockPosition().offset(-6, 3, 0);
        overworld.setBlockAndUpdate(pos, AnotherWorldBlocks.MIRROR.defaultBlockState());
        MirrorBlockEntity mirror = (MirrorBlockEntity) overworld.getBlockEntity(pos);
        MirrorBlockEntityRenderer renderer = new MirrorBlockEntityRenderer(null);
        MirrorRenderState state = renderer.createRenderState();
        // A reflection setting of 65 becomes a strength of 0.65 in the extracted state.
        MiroirClientSettings.REFLECTION.set(65);
        renderer.extractRenderState(mirror, state, 0.0F, Vec3.atCenterOf(pos).add(0, 10, 0), null);
        assertEquals(0.65F, state.reflectionStrength);
        // faceColors follows Direction order, so index 1 holds the colour for the UP face.
        assertEquals(mirror.reflectionColor(net.minecraft.core.Direction.UP), state.faceColors[1]);

        overworld.setBlockAndUpdate(pos, AnotherWorldBlocks.RAINBOW_BLOCKS.get("pink").defaultBlockState());
        renderer.extractRenderState((MirrorBlockEntity) overworld.getBlockEntity(pos), state, 0.0F, Vec3.ZERO, null);
        assertTrue(state.rainbow);
        // A pink rainbow block sets the rainbow flag and paints all six faces with its tint,
        // 0xF38BAA.
        assertArrayEquals(new int[] {0xF38BAA, 0xF38BAA, 0xF38BAA, 0xF38BAA, 0xF38BAA, 0xF38BAA}, state.faceColors);
    }
}
