// Stand-in for Minecraft 26.1.2's EquipmentLayerRenderer: each layer of an equipment asset is submitted over the model; nothing is drawn.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.EquipmentAsset;

public class EquipmentLayerRenderer {
    /**
     * Submits the model posed from the state once per layer that the stack's asset has for the layer type, each with
     * its layer's texture, {@code <ns>:textures/entity/equipment/<layer type>/<texture path>.png}.
     */
    public <S> void renderLayers(EquipmentClientInfo.LayerType layerType, ResourceKey<EquipmentAsset> assetId,
            Model<? super S> model, S state, ItemStack stack, PoseStack poseStack, SubmitNodeCollector collector,
            int packedLight, int outlineColor) {
        for (EquipmentClientInfo.Layer layer : EquipmentClientInfo.of(assetId).getLayers(layerType)) {
            Identifier texture = Identifier.fromNamespaceAndPath(layer.textureId().getNamespace(),
                    "textures/entity/equipment/" + layerType.getSerializedName() + "/" + layer.textureId().getPath() + ".png");
            collector.submitModel(model, state, poseStack, RenderTypes.armorCutoutNoCull(texture), packedLight,
                    OverlayTexture.NO_OVERLAY, -1, outlineColor);
        }
    }
}
