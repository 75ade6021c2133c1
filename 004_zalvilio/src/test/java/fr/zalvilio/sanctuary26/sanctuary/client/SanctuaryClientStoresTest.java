package fr.zalvilio.sanctuary26.sanctuary.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryCapeContainer;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryCapeSlot;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryMealHeartsService;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryStat;

import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.ChickenRenderState;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

@HostTest.Client
class SanctuaryClientStoresTest extends HostTest {
    @Test
    void mealHeartsPayloadFillsTheClientStore() {
        ItemStack bread = new ItemStack(Items.BREAD);
        SanctuaryMealHeartsService.consume(player, bread.get(DataComponents.FOOD), bread.get(DataComponents.CONSUMABLE));
        assertEquals(4.0F, SanctuaryClientMealHearts.healthPoints());
        assertEquals(1200, SanctuaryClientMealHearts.remainingTicks());
        SanctuaryMealHeartsService.consume(player, bread.get(DataComponents.FOOD), bread.get(DataComponents.CONSUMABLE));
        assertEquals(6.0F, SanctuaryClientMealHearts.healthPoints());
    }

    @Test
    void hudProfileFollowsTheHungerAndBreathRanks() {
        SanctuaryProgressionService.setStatRank(player, SanctuaryStat.HUNGER, 0);
        SanctuaryProgressionService.setStatRank(player, SanctuaryStat.BREATH, 0);
        assertEquals(3, SanctuaryClientHudProfile.foodIcons());
        assertEquals(60, SanctuaryClientHudProfile.maxAirSupply());
        assertEquals(2, SanctuaryClientHudProfile.airIcons());

        SanctuaryProgressionService.setStatRank(player, SanctuaryStat.HUNGER, 7);
        SanctuaryProgressionService.setStatRank(player, SanctuaryStat.BREATH, 7);
        assertEquals(10, SanctuaryClientHudProfile.foodIcons());
        assertEquals(600, SanctuaryClientHudProfile.maxAirSupply());
        assertEquals(10, SanctuaryClientHudProfile.airIcons());
    }

    @Test
    void inventoryRankLocksTheVanillaSlotsPastTheUnlockedRows() {
        SanctuaryProgressionService.setStatRank(player, SanctuaryStat.INVENTORY, 1);
        assertEquals(2, SanctuaryInventoryClient.unlockedRows());
        assertFalse(SanctuaryInventoryClient.lockedVanillaSlot(17));
        assertTrue(SanctuaryInventoryClient.lockedVanillaSlot(18));
        assertTrue(SanctuaryInventoryClient.lockedVanillaSlot(35));
        assertFalse(SanctuaryInventoryClient.lockedVanillaSlot(36));

        SanctuaryProgressionService.setStatRank(player, SanctuaryStat.INVENTORY, 5);
        assertEquals(6, SanctuaryInventoryClient.unlockedRows());
        assertFalse(SanctuaryInventoryClient.lockedVanillaSlot(35));
    }

    @Test
    void capeSyncFillsAndEmptiesTheClientAppearance() {
        SanctuaryCapeSlot slot = new SanctuaryCapeSlot(new SanctuaryCapeContainer(player), 0, 0);
        slot.set(new ItemStack(BuiltInRegistries.ITEM.getValue(SanctuaryMod.id("moon_cape"))));
        SanctuaryClientCapes.Appearance moon = SanctuaryClientCapes.appearance(player.getUUID());
        assertEquals(SanctuaryMod.id("entity/cape/moon_cape"), moon.texture());
        assertFalse(moon.bannerCape());

        slot.set(new ItemStack(BuiltInRegistries.ITEM.getValue(SanctuaryMod.id("white_cape"))));
        SanctuaryClientCapes.Appearance white = SanctuaryClientCapes.appearance(player.getUUID());
        assertNull(white.texture());
        assertTrue(white.bannerCape());

        slot.set(ItemStack.EMPTY);
        assertNull(SanctuaryClientCapes.appearance(player.getUUID()));
    }

    @Test
    void chickenArmorLayerBakesAHeadThatFollowsTheLookAndALyingBody() {
        ModelPart root = ModelLayerRegistry.layers().get(new ModelLayerLocation(SanctuaryMod.id("chicken_armor"), "main"))
                .createLayerDefinition().bakeRoot();
        SanctuaryChickenArmorModel model = SanctuaryChickenArmorModel.bake(root);
        assertEquals(1, root.getChild("head").cubes().size());
        assertEquals(90.0F, Math.toDegrees(root.getChild("body").xRot), 0.01F);
        ChickenRenderState state = new ChickenRenderState();
        state.xRot = 30.0F;
        state.yRot = -45.0F;
        model.setupAnim(state);
        assertEquals(30.0F, Math.toDegrees(root.getChild("head").xRot), 0.01F);
        assertEquals(-45.0F, Math.toDegrees(root.getChild("head").yRot), 0.01F);
        assertEquals(90.0F, Math.toDegrees(root.getChild("body").xRot), 0.01F);
    }
}
