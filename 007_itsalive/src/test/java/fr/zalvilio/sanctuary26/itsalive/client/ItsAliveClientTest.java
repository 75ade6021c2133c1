/*
 * Runs with a client attached to the shared host and checks what the player sees and does through
 * it. This covers the vomit overlay timing, book and oven screens, and the cauldron's tint. It
 * also covers the black GUI fill of a hunter grab and the attack and use keys aimed through the
 * crosshair. Keys go through host.key and screens are read with host.screen. Several tests close
 * any screen and face the player toward +Z first, so a mob or table two blocks ahead sits under
 * the crosshair. Mobs are discarded and health restored so later tests find the same world.
 */
package fr.zalvilio.sanctuary26.itsalive.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.itsalive.canaplia.CanapliaContent;
import fr.zalvilio.sanctuary26.itsalive.canaplia.client.CanapliaCodexScreen;
import fr.zalvilio.sanctuary26.itsalive.culinary.block.CookingCauldronBlock;
import fr.zalvilio.sanctuary26.itsalive.culinary.client.screen.KitchenOvenScreen;
import fr.zalvilio.sanctuary26.itsalive.network.VomiterOverlayPayload;
import fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveFoodProcessing;
import fr.zalvilio.sanctuary26.sanctuary.HostTest;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** What the client shows of the mod: the vomit overlay, the books and the oven's screen, the cauldron's tint, the crafting table. */
@HostTest.Client
class ItsAliveClientTest extends HostTest {
    /** The player stands on a block (its client would fall through the empty world). */
    @BeforeAll
    static void floor() {
        overworld.setBlockAndUpdate(player.blockPosition().below(), net.minecraft.world.level.block.Blocks.STONE.defaultBlockState());
    }

    /**
     * One tick after the use lets the client receive and open any screen the use caused.
     */
    static void useInAir(ItemStack stack) {
        player.setItemSlot(EquipmentSlot.MAINHAND, stack);
        player.gameMode.useItem(player, overworld, stack, InteractionHand.MAIN_HAND);
        host.tick(1);
    }

    @Test
    void aVomitHitCoversTheScreenForTheTicksItSays() {
        // The payload carries 30 ticks: one tick later the overlay is on, and after 30 more it
        // must be off.
        ServerPlayNetworking.send(player, new VomiterOverlayPayload(30));
        host.tick(1);
        assertTrue(VomiterOverlayState.isActive());
        host.tick(30);
        assertFalse(VomiterOverlayState.isActive());
    }

    @Test
    void theCodexAndTheRecipeBookOpenTheirPagesOnTheClient() {
        useInAir(new ItemStack(CanapliaContent.CODEX));
        assertInstanceOf(CanapliaCodexScreen.class, host.screen());
        host.client().gui.setScreen(null);
        // The recipe page is read before the recipe book is opened; the book's current page must
        // then hold some text.
        useInAir(new ItemStack(ItsAliveFoodProcessing.RECIPE_PAGE));
        useInAir(new ItemStack(ItsAliveFoodProcessing.CULINARY_RECIPE_BOOK));
        BookViewScreen book = assertInstanceOf(BookViewScreen.class, host.screen());
        assertTrue(book.currentPageText().getString().length() > 0);
        host.client().gui.setScreen(null);
    }

    @Test
    void theOvenOpensItsScreenAndTheCauldronIsTintedByItsMixture() {
        // Within the player's reach: the server closes a menu out of it, and the screen with it.
        BlockPos oven = player.blockPosition().offset(-3, 0, 0);
        overworld.setBlockAndUpdate(oven, ItsAliveFoodProcessing.KITCHEN_OVEN.defaultBlockState());
        host.use(oven, "minecraft:air", 1);
        host.tick(1);
        assertInstanceOf(KitchenOvenScreen.class, host.screen());
        // The cauldron's first tint source is evaluated for MIXTURE 3 and compared to a fixed ARGB
        // colour.
        var tint = host.client().getBlockColors().getTintSources(ItsAliveFoodProcessing.COOKING_CAULDRON).getFirst();
        assertEquals(0xFF914D48, tint.color(ItsAliveFoodProcessing.COOKING_CAULDRON.defaultBlockState()
                .setValue(CookingCauldronBlock.MIXTURE, 3)));
    }

    @Test
    void theAttackKeyHurtsTheMobUnderTheCrosshairByOneBareHandedAndBySevenWithTheTitaniumSword() {
        host.client().gui.setScreen(null);
        // Yaw and pitch 0 face the player level toward +Z, where the summoned mob stands.
        player.setYRot(0.0F);
        player.setXRot(0.0F);
        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        // Summoned at the block two ahead of the one the player stands in, as from the start; both stand at its centre.
        host.command("/summon minecraft:chicken " + player.getBlockX() + " " + (player.getBlockY() + 1) + " " + (player.getBlockZ() + 2));
        var chicken = overworld.getEntitiesOfClass(net.minecraft.world.entity.animal.chicken.Chicken.class, player.getBoundingBox().inflate(3.0D)).getFirst();
        host.key("attack");
        // A chicken starts at 4 health, so a bare-handed hit of 1 leaves 3; the cow starts at 10,
        // and the sword's 7 leaves 3.
        assertEquals(4.0F - 1.0F, chicken.getHealth());
        // Discarded so the next getFirst over nearby entities cannot pick this mob.
        chicken.discard();

        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldItems.TITANIUM_SWORD));
        host.command("/summon minecraft:cow " + player.getBlockX() + " " + (player.getBlockY() + 1) + " " + (player.getBlockZ() + 2));
        var cow = overworld.getEntitiesOfClass(net.minecraft.world.entity.animal.cow.Cow.class, player.getBoundingBox().inflate(3.0D)).getFirst();
        host.key("attack");
        assertEquals(10.0F - 7.0F, cow.getHealth());
        cow.discard();
        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
    }

    @Test
    void theUseKeyWithWheatPutsTheCowUnderTheCrosshairInLove() {
        host.client().gui.setScreen(null);
        player.setYRot(0.0F);
        player.setXRot(0.0F);
        host.command("/summon minecraft:cow " + player.getBlockX() + " " + (player.getBlockY() + 1) + " " + (player.getBlockZ() + 2));
        var cow = overworld.getEntitiesOfClass(net.minecraft.world.entity.animal.cow.Cow.class, player.getBoundingBox().inflate(3.0D)).getFirst();
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(net.minecraft.world.item.Items.WHEAT));
        host.key("use");
        // The use key with wheat in hand, aimed at the cow, must put it in love.
        assertTrue(cow.isInLove());
        cow.discard();
    }

    @Test
    void theUseKeyOpensTheCraftingTableAgainAfterEscapeClosedIt() {
        host.client().gui.setScreen(null);
        player.setYRot(0.0F);
        player.setXRot(0.0F);
        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        BlockPos table = player.blockPosition().offset(0, 1, 2);
        overworld.setBlockAndUpdate(table, net.minecraft.world.level.block.Blocks.CRAFTING_TABLE.defaultBlockState());
        host.key("use");
        assertInstanceOf(CraftingScreen.class, host.screen());
        host.key("escape");
        // The screen that opened let the use key go, so its next press is a click again.
        host.key("use");
        assertInstanceOf(CraftingScreen.class, host.screen());
        host.key("escape");
        // The table is removed so later tests face open space.
        overworld.removeBlock(table, false);
    }

    @Test
    void aHunterHeldOnThePlayerBlacksOutItsScreen() {
        host.client().gui.setScreen(null);
        // Stone under the spot one block east, where the hunter is placed, so it has ground to
        // stand on.
        overworld.setBlockAndUpdate(player.blockPosition().offset(1, -1, 0), net.minecraft.world.level.block.Blocks.STONE.defaultBlockState());
        var hunter = fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveEntityTypes.INFECTED.create(overworld, net.minecraft.world.entity.EntitySpawnReason.COMMAND);
        hunter.setVariant(fr.zalvilio.sanctuary26.itsalive.entity.InfectedVariant.HUNTER);
        hunter.snapTo(player.getX() + 1.0D, player.getY(), player.getZ(), 0.0F, 0.0F);
        overworld.addFreshEntity(hunter);
        // Waits up to 100 ticks for the hunter to attach, then one more tick for the client to
        // render; an opaque black rectangle (0xFF000000) among the GUI elements marks the
        // black-out.
        for (int tick = 0; tick < 100 && !hunter.isHunterAttachedTo(player); tick++) {
            host.tick(1);
        }
        host.tick(1);
        assertTrue(host.client().gameRenderer.guiRenderState().elements().stream().anyMatch(element ->
                element instanceof net.minecraft.client.renderer.state.gui.ColoredRectangleRenderState fill && fill.color() == 0xFF000000));
        hunter.discard();
        // Health is refilled after the grab so later tests start at full health.
        player.setHealth(player.getMaxHealth());
    }

    @Test
    void aHunterOnAPlayerSeatedByADoubleSneakRidesAPassengerAndIsTickedThere() {
        host.client().gui.setScreen(null);
        overworld.setBlockAndUpdate(player.blockPosition().offset(1, -1, 0), net.minecraft.world.level.block.Blocks.STONE.defaultBlockState());
        host.tick(1);
        // Two sneak presses in a row must seat the player on a seat entity.
        host.key("sneak");
        host.key("sneak");
        assertInstanceOf(fr.zalvilio.sanctuary26.sanctuary.entity.SanctuarySeatEntity.class, player.getVehicle());
        var hunter = fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveEntityTypes.INFECTED.create(overworld, net.minecraft.world.entity.EntitySpawnReason.COMMAND);
        hunter.setVariant(fr.zalvilio.sanctuary26.itsalive.entity.InfectedVariant.HUNTER);
        // Placed one block east at the player's block height.
        hunter.snapTo(player.getX() + 1.0D, player.getBlockY(), player.getZ(), 0.0F, 0.0F);
        overworld.addFreshEntity(hunter);
        for (int tick = 0; tick < 100 && !hunter.isHunterAttachedTo(player); tick++) {
            host.tick(1);
        }
        // The attached hunter must be the player's passenger while the player itself rides the
        // seat.
        assertTrue(hunter.isHunterAttachedTo(player) && player.hasPassenger(hunter));
        float health = player.getHealth();
        // Only the ride ticks that reach the passenger of a passenger make the held hunter hurt the player.
        host.tick(40);
        assertTrue(player.getHealth() < health);
        hunter.discard();
        // One more sneak leaves the seat; health is refilled for later tests.
        host.key("sneak");
        host.tick(1);
        player.setHealth(player.getMaxHealth());
    }
}
