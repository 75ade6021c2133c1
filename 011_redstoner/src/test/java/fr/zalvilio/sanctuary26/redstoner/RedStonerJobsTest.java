/*
 * Integration tests run against the server, player and overworld inherited from HostTest. They act
 * the way a player would, through host calls and the player's game mode. They then check block
 * entities, redstone signals, inventory counts and the messages host.shown reports. Each test uses
 * its own offsets from the player's position, so no two tests share a block position. Several
 * tests break a block, take its dropped item into the main hand and place it again, to prove the
 * block entity data survives in the item.
 */
package fr.zalvilio.sanctuary26.redstoner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.redstoner.api.RedStonerApi;
import fr.zalvilio.sanctuary26.redstoner.block.entity.ComputerBlockEntity;
import fr.zalvilio.sanctuary26.redstoner.block.entity.DrawerBlockEntity;
import fr.zalvilio.sanctuary26.redstoner.block.entity.ParticuleurBlockEntity;
import fr.zalvilio.sanctuary26.redstoner.block.entity.PersonalComputerBlockEntity;
import fr.zalvilio.sanctuary26.redstoner.block.entity.PersonalComputerPowerState;
import fr.zalvilio.sanctuary26.redstoner.data.RedStonerData;
import fr.zalvilio.sanctuary26.redstoner.network.SaveComputerProgramPayload;
import fr.zalvilio.sanctuary26.redstoner.network.SaveTrophySignPayload;
import fr.zalvilio.sanctuary26.redstoner.particle.ParticuleurParticleTable;
import fr.zalvilio.sanctuary26.redstoner.registry.RedStonerRegistries;
import fr.zalvilio.sanctuary26.redstoner.trophy.TrophySignData;
import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.api.ranking.SanctuaryRankingApi;
import fr.zalvilio.sanctuary26.sanctuary.api.server.SanctuaryServerIdentity;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Each job of the mod through the start: the player places, uses and breaks the blocks as in the game. */
class RedStonerJobsTest extends HostTest {
    /**
     * Offsets are taken from the player's current block, so these positions move with the player.
     */
    static BlockPos at(int dx, int dy, int dz) {
        return player.blockPosition().offset(dx, dy, dz);
    }

    /**
     * Sums the item over every inventory slot, because stacks may be split. Tests compare counts
     * before and after an action rather than absolute totals.
     */
    static int count(net.minecraft.world.item.Item item) {
        int total = 0;
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            total += player.getInventory().getItem(slot).is(item) ? player.getInventory().getItem(slot).getCount() : 0;
        }
        return total;
    }

    /**
     * Clears the main hand so that a later host.use with null acts as an empty-hand click.
     */
    static void emptyHand() {
        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
    }

    @Test
    void computerRunsItsProgramOnTicksWhilePowered() {
        BlockPos pos = at(2, 0, 0);
        host.use(pos, "redstoner:eight_bit_computer", 1);
        ComputerBlockEntity computer = assertInstanceOf(ComputerBlockEntity.class, overworld.getBlockEntity(pos));
        // The program reads input power, subtracts 5, drives the south face, then sets the
        // comparator value to 7.
        host.block(pos, "{\"Program\":\"LD A, POWER\\nSUB A, 5\\nOUT SOUTH, A\\nCOMPARE 7\\nHALT\"}");
        host.tick(1);
        // Unpowered, the status starts with Veille and the south face stays at 0.
        assertTrue(computer.status().startsWith("Veille"));
        assertEquals(0, computer.outputSignal(Direction.SOUTH));

        // A redstone block to the west gives power 15: 15 - 5 = 10 on the south face, and COMPARE
        // 7 sets the comparator output to 7.
        overworld.setBlockAndUpdate(pos.west(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        host.tick(1);
        // A block south of the computer reads the power of its south face.
        assertEquals(10, overworld.getSignal(pos, Direction.NORTH));
        assertEquals(7, overworld.getBlockState(pos).getAnalogOutputSignal(overworld, pos));

        // An unknown jump label is refused when the program is saved, with the invalid message.
        ServerPlayNetworking.receive(player, new SaveComputerProgramPayload(pos, "JMP nowhere"));
        assertTrue(host.shown().contains("message.redstoner.computer.invalid"));
        ServerPlayNetworking.receive(player, new SaveComputerProgramPayload(pos, "OUT EAST, 15"));
        assertTrue(host.shown().contains("message.redstoner.computer.saved"));
        host.tick(1);
        assertEquals(15, computer.outputSignal(Direction.EAST));
        // The saved program replaces the old one, so the south face, no longer driven, is back to
        // 0.
        assertEquals(0, computer.outputSignal(Direction.SOUTH));

        // A face the computer lacks stops the program with its line, not the server tick.
        ServerPlayNetworking.receive(player, new SaveComputerProgramPayload(pos, "OUT NOWHERE, 15"));
        host.tick(1);
        // The status names the line and the unknown face text.
        assertEquals("Erreur ligne 1: Face de sortie inconnue: NOWHERE", computer.status());
    }

    @Test
    void brokenComputerKeepsItsProgramInTheDroppedItem() {
        BlockPos pos = at(2, 0, 2);
        // The legacy controller id places a block with the legacy block entity type, yet it is
        // still a ComputerBlockEntity.
        host.use(pos, "redstone_computer:redstone_controller", 1);
        assertSame(RedStonerRegistries.LEGACY_COMPUTER_BLOCK_ENTITY, overworld.getBlockEntity(pos).getType());
        host.block(pos, "{\"Program\":\"OUT WEST, 3\"}");
        player.gameMode.destroyBlock(pos);
        // The dropped item is looked up within one block around pos.
        ItemEntity drop = overworld.getEntitiesOfClass(ItemEntity.class, new net.minecraft.world.phys.AABB(pos).inflate(1)).getFirst();
        // The entity is removed from the world and its stack is moved into the main hand.
        drop.discard();
        player.setItemSlot(EquipmentSlot.MAINHAND, drop.getItem());
        // Null uses whatever the main hand holds; here that is the dropped computer, which is
        // placed again.
        host.use(pos, null, 1);
        assertEquals("OUT WEST, 3", ((ComputerBlockEntity) overworld.getBlockEntity(pos)).programText());
    }

    @Test
    void drawerStoresOneItemTakesByLeftClickAndKeepsItWhenBroken() {
        BlockPos pos = at(-2, 0, 0);
        host.use(pos, "drawer:drawer", 1);
        DrawerBlockEntity drawer = assertInstanceOf(DrawerBlockEntity.class, overworld.getBlockEntity(pos));
        // All 40 diamonds are stored and the hand is left empty.
        host.use(pos, "minecraft:diamond", 40);
        assertEquals(40, drawer.getStoredCount());
        assertTrue(player.getMainHandItem().isEmpty());
        // A drawer holding diamonds refuses emeralds, so all five stay in hand.
        host.use(pos, "minecraft:emerald", 5);
        assertEquals(5, player.getMainHandItem().getCount());

        emptyHand();
        int before = count(Items.DIAMOND);
        // A left click hands out one diamond without breaking the block: 40 becomes 39.
        player.gameMode.handleBlockBreakAction(pos, Direction.UP);
        assertEquals(before + 1, count(Items.DIAMOND));
        assertEquals(39, drawer.getStoredCount());
        assertFalse(overworld.getBlockState(pos).isAir());

        // Breaking keeps the 39 in the dropped item, and placing it again restores them.
        player.gameMode.destroyBlock(pos);
        ItemEntity drop = overworld.getEntitiesOfClass(ItemEntity.class, new net.minecraft.world.phys.AABB(pos).inflate(1)).getFirst();
        drop.discard();
        player.setItemSlot(EquipmentSlot.MAINHAND, drop.getItem());
        host.use(pos, null, 1);
        assertEquals(39, ((DrawerBlockEntity) overworld.getBlockEntity(pos)).getStoredCount());
    }

    @Test
    void particuleurTakesACatalystAndGivesTheOldOneBack() {
        BlockPos pos = at(-2, 0, 2);
        host.use(pos, "redstoner:particuleur", 1);
        ParticuleurBlockEntity particuleur = assertInstanceOf(ParticuleurBlockEntity.class, overworld.getBlockEntity(pos));
        // With two torches in hand, one becomes the catalyst and one stays; a torch catalyst maps
        // to FLAME.
        host.use(pos, "minecraft:torch", 2);
        assertEquals(1, player.getMainHandItem().getCount());
        assertEquals(ParticleTypes.FLAME, ParticuleurParticleTable.createParticle(particuleur.getCatalyst(), pos, Direction.UP, overworld.getRandom()));
        // Pearl count before host.use supplies the pearl, so after the pearl is swapped in and
        // taken out again the net is one more.
        int pearls = count(Items.ENDER_PEARL);
        // The torch goes back to the inventory when the pearl replaces it.
        host.use(pos, "minecraft:ender_pearl", 1);
        assertTrue(count(Items.TORCH) >= 1);
        emptyHand();
        // The empty-hand use empties the Particuleur and returns the pearl.
        host.use(pos, null, 1);
        assertTrue(particuleur.isEmpty());
        assertEquals(pearls + 1, count(Items.ENDER_PEARL));
        // Automation may fill it through any face but its front.
        assertFalse(particuleur.canPlaceItemThroughFace(0, new ItemStack(Items.DIAMOND), Direction.UP));
        // UP is the front here, since placement faced it UP; DOWN is another face, so it accepts
        // items.
        assertTrue(particuleur.canPlaceItemThroughFace(0, new ItemStack(Items.DIAMOND), Direction.DOWN));
        // Bread has no table entry, so no particle is chosen.
        assertEquals(null, ParticuleurParticleTable.createParticle(new ItemStack(Items.BREAD), pos, Direction.UP, overworld.getRandom()));
    }

    @Test
    void personalComputerBindsItsOwnerAndBoots() {
        BlockPos pos = at(0, 0, -3);
        host.use(pos, "redstoner:personal_computer", 1);
        PersonalComputerBlockEntity computer = assertInstanceOf(PersonalComputerBlockEntity.class, overworld.getBlockEntity(pos));
        // Placing the block already gave it an id, before any use.
        UUID id = computer.computerIdOrNull();
        assertTrue(id != null);
        emptyHand();
        // An empty-hand use boots it: BOOTING, owned by the user, bound to this server's identity.
        host.use(pos, null, 1);
        assertEquals(PersonalComputerPowerState.BOOTING, computer.powerState());
        assertEquals(player.getUUID(), computer.ownerIdOrNull());
        assertEquals(SanctuaryServerIdentity.get(server), computer.boundServerIdOrNull());
        assertEquals(SanctuaryServerIdentity.get(server), RedStonerApi.resolveServerId(server));
        // Registering another server identity provider at this point throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> RedStonerApi.registerServerIdentityProvider(ignored -> UUID.randomUUID()));
        // Within 100 ticks the boot finishes and the state is READY.
        host.tick(100);
        assertEquals(PersonalComputerPowerState.READY, computer.powerState());

        // A second block claiming the same identity is refused by the registry.
        BlockPos copy = at(1, 0, -3);
        host.use(copy, "redstoner:personal_computer", 1);
        // The copy is given the first computer's id; after one tick the copy is flagged as a
        // duplicate and the original is not.
        host.block(copy, "{\"ComputerId\":\"" + id + "\"}");
        host.tick(1);
        assertTrue(((PersonalComputerBlockEntity) overworld.getBlockEntity(copy)).hasDuplicateIdentity());
        assertFalse(computer.hasDuplicateIdentity());
    }

    @Test
    void trophySignShowsTheRankingItsOwnerChose() {
        BlockPos pos = at(3, 0, -3);
        // Placing the trophy panel item yields a trophy sign, and the client_required message is
        // shown.
        host.use(pos, "redstoner:trophy_panel", 1);
        assertSame(RedStonerRegistries.TROPHY_SIGN, overworld.getBlockState(pos).getBlock());
        assertTrue(host.shown().contains("message.redstoner.trophy_sign.client_required"));
        // A freshly placed sign has a draft entry that is not yet configured.
        TrophySignData.Config draft = TrophySignData.get(server).signAt(overworld, pos).orElseThrow();
        assertFalse(draft.configured());

        Identifier metric = SanctuaryRankingApi.configurableMetrics().getFirst().id();
        // A metric list holding an id that is not a ranking metric is rejected with the invalid
        // message; a list of the valid metric alone saves.
        ServerPlayNetworking.receive(player, new SaveTrophySignPayload(pos, List.of(metric, Identifier.parse("minecraft:nope")), "names"));
        assertTrue(host.shown().contains("message.redstoner.trophy_sign.invalid"));
        ServerPlayNetworking.receive(player, new SaveTrophySignPayload(pos, List.of(metric), "names"));
        assertTrue(host.shown().contains("message.redstoner.trophy_sign.saved"));
        // The saved config puts the page title key into the block entity's custom data.
        assertTrue(overworld.getBlockEntity(pos).saveCustomOnly().toString().contains("block.redstoner.trophy_sign.page_title"));

        emptyHand();
        host.use(pos, null, 1);
        assertTrue(host.shown().contains("message.redstoner.trophy_sign.page"));
        player.gameMode.destroyBlock(pos);
        // Breaking the sign removes its entry from TrophySignData.
        assertTrue(TrophySignData.get(server).signAt(overworld, pos).isEmpty());
    }

    @Test
    void oldTrophyPanelBecomesAConfiguredWallSign() {
        BlockPos pos = at(-3, 0, -3);
        // The panel state is set directly, as an older world would load it, without going through
        // placement.
        overworld.setBlockAndUpdate(pos, RedStonerRegistries.TROPHY_PANEL.defaultBlockState());
        // One server tick is enough for the panel to become a configured wall sign.
        host.tick(1);
        assertSame(RedStonerRegistries.TROPHY_WALL_SIGN, overworld.getBlockState(pos).getBlock());
        assertTrue(TrophySignData.get(server).signAt(overworld, pos).orElseThrow().configured());
    }

    @Test
    void legacyIdsCreativeTabAndFoundationData() {
        // The old namespaced id resolves to the legacy block.
        assertSame(RedStonerRegistries.LEGACY_PARTICULEUR, BuiltInRegistries.BLOCK.getValue(Identifier.parse("particuleur:particuleur")));
        assertSame(RedStonerRegistries.LEGACY_PERSONAL_COMPUTER_BLOCK_ENTITY,
                RedStonerRegistries.personalComputerBlockEntityType(RedStonerRegistries.LEGACY_PERSONAL_COMPUTER.defaultBlockState()));
        // buildContents must run before getDisplayItems returns the tab's items; the list below
        // checks their order.
        RedStonerRegistries.CREATIVE_TAB.buildContents(new CreativeModeTab.ItemDisplayParameters(true));
        assertEquals(List.of(RedStonerRegistries.EIGHT_BIT_COMPUTER_ITEM, RedStonerRegistries.CONTROLLER_ITEM,
                        RedStonerRegistries.PARTICULEUR_ITEM, RedStonerRegistries.STORAGE_TERMINAL_ITEM, RedStonerRegistries.TROPHY_PANEL_ITEM),
                RedStonerRegistries.CREATIVE_TAB.getDisplayItems().stream().map(ItemStack::getItem).toList());
        assertEquals(5, RedStonerData.get(server).dataVersion());
    }
}
