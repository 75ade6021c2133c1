/*
 * Exercises onlyfun's content through the shared HostTest server, player and overworld. Commands
 * and ticks drive the timed abjection actions, direct interactions and teleports drive chicken
 * carrying, and the creative tab, shop catalogue and its CSV export, item policy and portrait data
 * are checked by value. Tests that move the player place it at their own coordinates and set the
 * blocks they need there; shitBalls counts drops near wherever the player currently stands.
 */
package fr.zalvilio.sanctuary26.onlyfun;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.onlyfun.abjection.AbjectionRegistries;
import fr.zalvilio.sanctuary26.onlyfun.item.SkinFacePortrait;
import fr.zalvilio.sanctuary26.onlyfun.policy.OnlyFunItemPolicy;
import fr.zalvilio.sanctuary26.onlyfun.registry.OnlyFunCreativeTab;
import fr.zalvilio.sanctuary26.onlyfun.shop.ShopCatalogCsvExporter;
import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.shop.ShopOffer;
import fr.zalvilio.sanctuary26.sanctuary.shop.ShopOfferCatalog;
import fr.zalvilio.sanctuary26.sanctuary.world.SanctuaryDimensions;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class OnlyFunJobsTest extends HostTest {
    /**
     * Counts item entities holding shit balls in the player's block box grown by 3 each way; it
     * counts entities, not items, so a single entity holding several balls counts as 1.
     */
    static int shitBalls() {
        return overworld.getEntitiesOfClass(ItemEntity.class, new AABB(player.blockPosition()).inflate(3),
                item -> item.getItem().is(AbjectionRegistries.SHIT_BALL)).size();
    }

    @Test
    void abjectionCommandsStartAndRestartTimedActions() {
        host.shown();
        // The first /shit drops one ball at once.
        assertEquals("command.abjection.shit.started", host.command("/shit"));
        assertEquals(1, shitBalls());
        // A second /shit while the action runs restarts it without an extra drop.
        assertEquals("command.abjection.shit.restarted", host.command("/shit"));
        assertEquals(1, shitBalls());
        // Twenty ticks after the restart there is still one ball; the second arrives on the 21st
        // tick.
        host.tick(20);
        assertEquals(1, shitBalls());
        host.tick(1);
        assertEquals(2, shitBalls());
        assertEquals("command.abjection.smoke.started", host.command("/smoke"));
        assertEquals("command.abjection.vomit.started", host.command("/vomit"));
        assertEquals("command.abjection.piss.started", host.command("/piss"));
        // The three other actions get one tick to run, with no result checked.
        host.tick(1);
    }

    @Test
    void thePissStreamPressesAButtonOnItsWay() {
        BlockPos button = new BlockPos(20, 64, 11);
        overworld.setBlockAndUpdate(button, Blocks.OAK_BUTTON.defaultBlockState());
        // Yaw 0 faces +z, so the button at z 11 is right in front of the player at z 10.5.
        player.snapTo(20.5, 64, 10.5, 0.0F, 0.0F);
        host.command("/piss");
        host.tick(1);
        assertTrue(overworld.getBlockState(button).getValue(ButtonBlock.POWERED));
        // The signal on the block above shows the press reached redstone, not just the button's
        // state.
        assertTrue(overworld.hasNeighborSignal(button.above()));
    }

    @Test
    void aCrouchingPlayerCarriesAChickenAndSetsItDownOnABlock() {
        BlockPos floor = new BlockPos(10, 63, 10);
        overworld.setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
        player.snapTo(10.5, 64, 10.5, 0.0F, 0.0F);
        Chicken chicken = EntityType.CHICKEN.spawn(overworld, floor.above().south(2), EntitySpawnReason.COMMAND);
        player.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        player.setShiftKeyDown(false);
        // Without crouching, the interaction does not pick the chicken up.
        player.interactOn(chicken, InteractionHand.MAIN_HAND);
        assertFalse(chicken.noPhysics);

        player.setShiftKeyDown(true);
        player.interactOn(chicken, InteractionHand.MAIN_HAND);
        host.tick(1);
        // After one tick the carried chicken has no physics, rides above the player's eyes, and
        // the carrier gets slow falling.
        assertTrue(chicken.noPhysics);
        assertTrue(chicken.getY() > player.getEyeY());
        assertTrue(player.getEffect(MobEffects.SLOW_FALLING) != null);

        // Using the floor block sets the chicken down below the player's eyes with physics back
        // on.
        host.use(floor, null, 0);
        assertFalse(chicken.noPhysics);
        assertTrue(chicken.getY() < player.getEyeY());
        // The player is shared by the tests, so the crouch is cleared.
        player.setShiftKeyDown(false);
    }

    @Test
    void aChickenLeftInItsLevelByItsCarrierIsSetDownClearOfThatLevelsBlocks() {
        BlockPos feet = new BlockPos(40, 200, 40);
        player.snapTo(40.5, 200, 40.5, 0.0F, 0.0F);
        Chicken chicken = EntityType.CHICKEN.spawn(overworld, feet.south(2), EntitySpawnReason.COMMAND);
        player.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        player.setShiftKeyDown(true);
        player.interactOn(chicken, InteractionHand.MAIN_HAND);
        player.setShiftKeyDown(false);
        // The stone is placed at the carrier's feet after the pickup, so a chicken set down where
        // the carrier stood would be inside it.
        overworld.setBlockAndUpdate(feet, Blocks.STONE.defaultBlockState());
        player.teleport(new TeleportTransition(server.getLevel(SanctuaryDimensions.ALPHA), Vec3.atBottomCenterOf(feet), Vec3.ZERO,
                0.0F, 0.0F, TeleportTransition.DO_NOTHING));
        // The tick spent in the other level is when the chicken, left behind in the overworld,
        // gets set down.
        host.tick(1);
        player.teleport(new TeleportTransition(overworld, Vec3.atBottomCenterOf(feet), Vec3.ZERO, 0.0F, 0.0F,
                TeleportTransition.DO_NOTHING));
        assertFalse(chicken.noPhysics);
        assertTrue(overworld.noCollision(chicken, chicken.getBoundingBox()), "not set down in the stone");
    }

    @Test
    void theCreativeTabListsTheBlockBoxesFireworksAndAbjectionItems() {
        CreativeModeTab tab = OnlyFunCreativeTab.TAB;
        // The tab's contents must be built before getDisplayItems lists anything.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true));
        List<String> ids = tab.getDisplayItems().stream().map(stack -> stack.getItem().toString()).toList();
        assertEquals(16, ids.size());
        // Order is checked: the lucky block and normal lootbox first, the sparkle firework at
        // index 5, and the two abjection entries last at 14 and 15.
        assertEquals(List.of("onlyfun:lucky_block", "onlyfun:normal_lootbox"), ids.subList(0, 2));
        assertEquals("onlyfun:sparkle_firework", ids.get(5));
        assertTrue(ids.containsAll(List.of("onlyfun:chrism_firework", "onlyfun:duncan_firework")));
        assertEquals(List.of("abjection:shit_ball", "abjection:shit_cube"), ids.subList(14, 16));
    }

    @Test
    void theSanctuaryShopOffersTheCatalogueLessDisabledExcludedAndBossItems() {
        List<String> all = ShopOfferCatalog.allOffers().stream().map(ShopOffer::itemId).toList();
        assertTrue(all.containsAll(List.of("minecraft:cobblestone", "minecraft:chicken_spawn_egg", "onlyfun:sparkle_firework",
                "iliketomoveit:magic_carpet")));
        // Bread is kept out, matching the policy's shop exclusion checked further down.
        assertFalse(all.contains("minecraft:bread"));
        assertFalse(all.contains("iliketomoveit:magic_cloud"));
        assertEquals(new ShopOffer("minecraft:cobblestone", 64, 2, 1), ShopOfferCatalog.find("minecraft:cobblestone"));
        // The magic carpet is in the catalogue, yet the server-aware lookup returns null for it.
        assertEquals(null, ShopOfferCatalog.find(server, "iliketomoveit:magic_carpet"));

        List<ShopOffer> flash = ShopOfferCatalog.flashOffers(server);
        assertEquals(9, flash.size());
        // All nine flash offers come from the catalogue and none is the magic carpet.
        assertTrue(flash.stream().allMatch(offer -> all.contains(offer.itemId()) && !offer.itemId().endsWith("magic_carpet")));
    }

    @Test
    void theExportedCatalogueHasTheBundledRowsOfEveryOffer() throws Exception {
        List<String> exported = Files.readAllLines(Path.of(System.getProperty(ShopCatalogCsvExporter.EXPORT_PROPERTY)));
        List<String> bundled = new String(getClass().getResourceAsStream("/data/onlyfun/shop/shop_catalog.csv").readAllBytes(),
                StandardCharsets.UTF_8).lines().toList();
        // The header lines must match exactly, and the row count is one offer per row plus that
        // header.
        assertEquals(bundled.getFirst(), exported.getFirst());
        assertEquals(ShopOfferCatalog.allOffers().size(), exported.size() - 1);
        for (String row : exported.subList(1, exported.size())) {
            // Each exported row must be the start of some bundled line, so the bundled file may
            // carry extra columns after it.
            assertTrue(bundled.stream().anyMatch(line -> line.startsWith(row)), row);
        }
    }

    @Test
    void thePolicyKeepsCurrencyOresLootboxesAndTechnicalBlocksOut() {
        assertTrue(OnlyFunItemPolicy.excludedFromShop(Identifier.parse("anotherworld:deepslate_ruby_ore")));
        assertTrue(OnlyFunItemPolicy.excludedFromRewards(Identifier.parse("other:sapphire_ore")));
        assertTrue(OnlyFunItemPolicy.excludedFromRewards(Identifier.parse("onlyfun:golden_lootbox")));
        assertTrue(OnlyFunItemPolicy.excludedFromRewards(Identifier.parse("minecraft:command_block")));
        assertTrue(OnlyFunItemPolicy.excludedFromShop(Identifier.parse("itsalive:ghost_spawn_egg")));
        // A spawn egg is kept out of the shop but stays allowed as a reward; bread and the
        // titanium sword below follow the same split.
        assertFalse(OnlyFunItemPolicy.excludedFromRewards(Identifier.parse("itsalive:ghost_spawn_egg")));
        assertTrue(OnlyFunItemPolicy.excludedFromShop(Identifier.parse("minecraft:bread")));
        assertFalse(OnlyFunItemPolicy.excludedFromRewards(Identifier.parse("minecraft:bread")));
        assertTrue(OnlyFunItemPolicy.excludedFromShop(Identifier.parse("anotherworld:titanium_sword")));
        assertFalse(OnlyFunItemPolicy.excludedFromRewards(Identifier.parse("anotherworld:titanium_sword")));
        // minecraft:rubyx stays allowed, so the currency-ore rule does not catch every id that
        // contains ruby.
        assertFalse(OnlyFunItemPolicy.excludedFromShop(Identifier.parse("minecraft:rubyx")));
    }

    @Test
    void nourrasPortraitShowsTheFaceWhereTheHoodIsTransparent() {
        int[] nourra = SkinFacePortrait.NOURRA.portrait();
        // The length is 8 times the portrait height, so rows are 8 pixels wide.
        assertEquals(8 * SkinFacePortrait.NOURRA.portraitHeight(), nourra.length);
        assertEquals(0xBEBEBE, nourra[0]);
        // (2 + 4) * 8 + 4 = 52 is row 6, column 4, and (2 + 4) * 8 below is row 6, column 0.
        assertEquals(0xFFF0E1, nourra[(2 + 4) * 8 + 4]);
        assertEquals(0x111111, nourra[(2 + 4) * 8]);
        // DUNCAN's blank portrait has the same length as NOURRA's composed one.
        assertEquals(nourra.length, SkinFacePortrait.DUNCAN.portrait().length);
    }
}
