// Stand-in for Minecraft 26.1.2's EquipmentClientInfo: the layers that an equipment asset draws per layer type.
package net.minecraft.client.resources.model;

import java.util.List;
import java.util.Locale;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.equipment.EquipmentAsset;

public final class EquipmentClientInfo {
    private final Identifier assetId;

    private EquipmentClientInfo(Identifier assetId) {
        this.assetId = assetId;
    }

    /** The asset's client info: the stand-in loads no equipment files, so each layer type has one layer named after the asset. */
    public static EquipmentClientInfo of(ResourceKey<EquipmentAsset> assetId) {
        return new EquipmentClientInfo(assetId.identifier());
    }

    public List<Layer> getLayers(LayerType type) {
        return List.of(new Layer(assetId));
    }

    public record Layer(Identifier textureId) {
    }

    public enum LayerType {
        HUMANOID, HUMANOID_LEGGINGS, WINGS, WOLF_BODY, HORSE_BODY, LLAMA_BODY, PIG_SADDLE;

        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
