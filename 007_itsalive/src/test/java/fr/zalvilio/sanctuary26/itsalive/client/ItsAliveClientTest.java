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
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** What the client shows of the mod: the vomit overlay, the books and the oven's screen, the cauldron's tint. */
@HostTest.Client
class ItsAliveClientTest extends HostTest {
    static void useInAir(ItemStack stack) {
        player.setItemSlot(EquipmentSlot.MAINHAND, stack);
        player.gameMode.useItem(player, overworld, stack, InteractionHand.MAIN_HAND);
        host.tick(1);
    }

    @Test
    void aVomitHitCoversTheScreenForTheTicksItSays() {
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
        useInAir(new ItemStack(ItsAliveFoodProcessing.RECIPE_PAGE));
        useInAir(new ItemStack(ItsAliveFoodProcessing.CULINARY_RECIPE_BOOK));
        BookViewScreen book = assertInstanceOf(BookViewScreen.class, host.screen());
        assertTrue(book.currentPageText().getString().length() > 0);
        host.client().gui.setScreen(null);
    }

    @Test
    void theOvenOpensItsScreenAndTheCauldronIsTintedByItsMixture() {
        BlockPos oven = new BlockPos(60, 1, 60);
        overworld.setBlockAndUpdate(oven, ItsAliveFoodProcessing.KITCHEN_OVEN.defaultBlockState());
        host.use(oven, "minecraft:air", 1);
        host.tick(1);
        assertInstanceOf(KitchenOvenScreen.class, host.screen());
        var tint = host.client().getBlockColors().getTintSources(ItsAliveFoodProcessing.COOKING_CAULDRON).getFirst();
        assertEquals(0xFF914D48, tint.color(ItsAliveFoodProcessing.COOKING_CAULDRON.defaultBlockState()
                .setValue(CookingCauldronBlock.MIXTURE, 3)));
    }

    @Test
    void theAttackKeyHurtsTheChickenUnderTheCrosshair() {
        host.client().gui.setScreen(null);
        player.setYRot(0.0F);
        player.setXRot(0.0F);
        // Summoned at the block two ahead of the one the player stands in, as from the start; both stand at its centre.
        host.command("/summon minecraft:chicken " + player.getBlockX() + " " + (player.getBlockY() + 1) + " " + (player.getBlockZ() + 2));
        var chicken = overworld.getEntitiesOfClass(net.minecraft.world.entity.animal.chicken.Chicken.class, player.getBoundingBox().inflate(3.0D)).getFirst();
        host.key("attack");
        assertTrue(chicken.getHealth() < chicken.getMaxHealth());
        chicken.discard();
    }
}
