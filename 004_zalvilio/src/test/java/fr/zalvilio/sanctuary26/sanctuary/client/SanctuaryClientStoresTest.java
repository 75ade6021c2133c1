/*
 * Checks the client-side stores and renderers that server events and ranks fill: meal hearts, the
 * HUD food and air icons, air under water, locked inventory slots, cape appearance, the chicken
 * armor model and what the entity renderer submits. Each test changes the shared server player or
 * world and reads the client's copy. The client sees the change right after the server call, or
 * after the ticks the test runs.
 */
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

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.entity.state.ChickenRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

@HostTest.Client
class SanctuaryClientStoresTest extends HostTest {
    @Test
    void mealHeartsPayloadFillsTheClientStore() {
        // One bread gives 4 meal health points lasting 1200 ticks; a second bread brings the total
        // to 6, not 8.
        ItemStack bread = new ItemStack(Items.BREAD);
        SanctuaryMealHeartsService.consume(player, bread.get(DataComponents.FOOD), bread.get(DataComponents.CONSUMABLE));
        assertEquals(4.0F, SanctuaryClientMealHearts.healthPoints());
        assertEquals(1200, SanctuaryClientMealHearts.remainingTicks());
        SanctuaryMealHeartsService.consume(player, bread.get(DataComponents.FOOD), bread.get(DataComponents.CONSUMABLE));
        assertEquals(6.0F, SanctuaryClientMealHearts.healthPoints());
    }

    @Test
    void hudProfileFollowsTheHungerAndBreathRanks() {
        // At rank 0 the HUD shows 3 food icons, plus 2 air icons for 60 air. At rank 7 it shows 10
        // food icons, plus 10 air icons for 600 air.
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
    void underTwoBlocksOfWaterTheAirRunsDownOnTheClientsHudAndComesBackToTheBreathRank() {
        SanctuaryProgressionService.setStatRank(player, SanctuaryStat.BREATH, 0);
        // Water in the feet and head blocks over a stone floor keeps the player under water at
        // (40, 0, 40).
        BlockPos feet = new BlockPos(40, 0, 40);
        overworld.setBlockAndUpdate(feet, Blocks.WATER.defaultBlockState());
        overworld.setBlockAndUpdate(feet.above(), Blocks.WATER.defaultBlockState());
        overworld.setBlockAndUpdate(feet.below(), Blocks.STONE.defaultBlockState());
        player.snapTo(40.5, 0.0, 40.5, 0.0F, 0.0F);
        // Forty ticks under water take rank 0's 60 air down to 20 on server and client alike. The
        // HUD then draws one full and one empty bubble of its two.
        host.tick(40);
        assertEquals(20, player.getAirSupply());
        assertEquals(20, host.client().player.getAirSupply());
        assertEquals(List.of("minecraft:hud/air", "minecraft:hud/air_empty"), SanctuaryClientInputTest.blits("minecraft:hud/air")
                .stream().map(blit -> blit.textureSetup().texture0().toString()).toList());
        // Out of the water at the origin, forty ticks refill the air to the rank's cap of 60 and
        // no higher.
        player.snapTo(0.5, 0.0, 0.5, 0.0F, 0.0F);
        host.tick(40);
        assertEquals(60, player.getAirSupply());
        assertEquals(60, host.client().player.getAirSupply());
    }

    @Test
    void inventoryRankLocksTheVanillaSlotsPastTheUnlockedRows() {
        // Rank 1 gives 2 rows. Vanilla slot 17 stays open, slots 18 to 35 are locked, and slot 36,
        // past the main rows, is not. Rank 5 gives 6 rows and opens slot 35.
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
        // Setting the cape slot pushes the appearance into the client store, keyed by player UUID.
        // The moon cape has its own texture; the white cape has none and draws as a banner cape;
        // an empty slot removes the entry.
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
        // The layer registered under chicken_armor is baked into a root whose body is pitched 90
        // degrees, lying flat. setupAnim copies the state's look angles, given in degrees, onto
        // the head as radians, while the body keeps its 90 degrees.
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

    /** What the client's renderer of the entity submits for one frame: the render type of each model and geometry. */
    private static List<RenderType> submitted(Entity entity) {
        List<RenderType> types = new ArrayList<>();
        // Submits the entity at partial tick 1 through a collector that records the render types
        // of custom geometry and model submissions, in submission order.
        host.client().entityRenderDispatcher.submit(entity, 1.0F, new PoseStack(), new SubmitNodeCollector() {
            @Override
            public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
                types.add(renderType);
            }

            @Override
            public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType,
                    int lightCoords, int overlayCoords, int tintColor, int outlineColor) {
                types.add(renderType);
            }
        });
        return types;
    }

    @Test
    void aChickenWearingWolfArmorSubmitsTheArmorLayer() {
        // A chicken without armor records nothing. With wolf armor in its body slot, one armor
        // cutout carrying the wolf body texture is recorded.
        Chicken chicken = EntityType.CHICKEN.create(overworld, null);
        assertEquals(List.of(), submitted(chicken));
        chicken.setItemSlot(EquipmentSlot.BODY, new ItemStack(Items.WOLF_ARMOR));
        assertEquals(List.of(new RenderType("armor_cutout_no_cull",
                Identifier.withDefaultNamespace("textures/entity/equipment/wolf_body/armadillo_scute.png"))), submitted(chicken));
    }

    @Test
    void aCapeDrawsTheTextureThatItsAssetIdNames() {
        // The moon cape goes into a fresh cape slot, and a tick brings it to the client. The
        // player's renderer then submits one entity cutout whose texture path follows the cape's
        // asset id.
        new SanctuaryCapeSlot(new SanctuaryCapeContainer(player), 0, 0)
                .set(new ItemStack(BuiltInRegistries.ITEM.getValue(SanctuaryMod.id("moon_cape"))));
        host.tick(1);
        assertEquals(List.of(new RenderType("entity_cutout_no_cull", SanctuaryMod.id("textures/entity/cape/moon_cape.png"))),
                submitted(player));
    }
}
