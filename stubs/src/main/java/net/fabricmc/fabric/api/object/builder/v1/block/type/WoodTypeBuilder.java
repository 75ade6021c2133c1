// Stand-in for Fabric API's WoodTypeBuilder: a new wood type named by an id, with its block set type, copying another's behaviour.
package net.fabricmc.fabric.api.object.builder.v1.block.type;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.WoodType;

public final class WoodTypeBuilder {
    private WoodTypeBuilder() {
    }

    public static WoodTypeBuilder copyOf(WoodType base) {
        return new WoodTypeBuilder();
    }

    public WoodType register(Identifier id, BlockSetType setType) {
        return new WoodType(id.toString(), setType);
    }
}
