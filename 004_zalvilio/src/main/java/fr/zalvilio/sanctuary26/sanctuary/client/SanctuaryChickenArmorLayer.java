/*
 * Draws armor on chickens. initialize registers the chicken armor model layer and adds this layer
 * only to chicken renderers during living-entity layer registration, and the constructor bakes the
 * model from that registered layer. On each submit, the layer reads the armor stack stored on the
 * chicken render state. For adult, visible chickens whose stack has an equippable component with
 * an asset id, it draws that asset through the equipment renderer using the wolf-body layer type.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityRenderLayerRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.model.animal.chicken.ChickenModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.ChickenRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.EquipmentLayerRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.ChickenRenderState;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EntityTypes;

public final class SanctuaryChickenArmorLayer extends RenderLayer<ChickenRenderState, ChickenModel> {

    /**
     * The same location is used for registration and baking, so the two must match.
     */
    private static final ModelLayerLocation MODEL_LAYER =
            new ModelLayerLocation(SanctuaryMod.id("chicken_armor"), "main");

    private final SanctuaryChickenArmorModel model;
    private final EquipmentLayerRenderer equipmentRenderer;

    private SanctuaryChickenArmorLayer(
            RenderLayerParent<ChickenRenderState, ChickenModel> parent,
            EntityRendererProvider.Context context) {
        super(parent);
        model = SanctuaryChickenArmorModel.bake(context.bakeLayer(MODEL_LAYER));
        equipmentRenderer = context.getEquipmentRenderer();
    }

    public static void initialize() {
        ModelLayerRegistry.registerModelLayer(MODEL_LAYER, SanctuaryChickenArmorModel::createLayer);
        // Every other entity type and renderer is left untouched.
        LivingEntityRenderLayerRegistrationCallback.EVENT.register((entityType, renderer, helper, context) -> {
            if (entityType != EntityTypes.CHICKEN
                    || !(renderer instanceof ChickenRenderer)) {
                return;
            }

            @SuppressWarnings("unchecked")
            var chickenRenderer = (ChickenRenderer) renderer;
            register(helper, chickenRenderer, context);
        });
    }

    private static void register(
            LivingEntityRenderLayerRegistrationCallback.RegistrationHelper helper,
            ChickenRenderer renderer,
            EntityRendererProvider.Context context) {
        // A raw cast adapts the chicken renderer to the parent type the layer constructor takes.
        @SuppressWarnings({"unchecked", "rawtypes"})
        RenderLayerParent<ChickenRenderState, ChickenModel> parent = (RenderLayerParent) renderer;
        helper.register(new SanctuaryChickenArmorLayer(parent, context));
    }

    @Override
    public void submit(
            PoseStack poseStack,
            SubmitNodeCollector collector,
            int packedLight,
            ChickenRenderState state,
            float yRot,
            float xRot) {
        // Babies and chickens invisible to the player get no armor.
        if (state.isBaby || state.isInvisibleToPlayer) {
            return;
        }

        // Every chicken render state reaching this layer must implement
        // SanctuaryChickenArmorRenderState, or this cast throws.
        var armor = ((SanctuaryChickenArmorRenderState) state).sanctuary$chickenArmor();
        var equippable = armor.get(DataComponents.EQUIPPABLE);
        // A stack without an equippable component, or one with no asset id, draws nothing.
        if (equippable == null || equippable.assetId().isEmpty()) {
            return;
        }

        // The state's outline colour is passed through so the armor follows the entity's outline.
        equipmentRenderer.renderLayers(
                EquipmentClientInfo.LayerType.WOLF_BODY,
                equippable.assetId().get(),
                model,
                state,
                armor,
                poseStack,
                collector,
                packedLight,
                state.outlineColor);
    }
}
