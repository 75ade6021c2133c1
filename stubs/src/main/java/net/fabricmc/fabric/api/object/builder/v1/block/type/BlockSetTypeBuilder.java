// Stand-in for Fabric API's BlockSetTypeBuilder: a new block set type named by an id, copying another's behaviour.
package net.fabricmc.fabric.api.object.builder.v1.block.type;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.properties.BlockSetType;

public final class BlockSetTypeBuilder {
    private BlockSetTypeBuilder() {
    }

    public static BlockSetTypeBuilder copyOf(BlockSetType base) {
        return new BlockSetTypeBuilder();
    }

    public BlockSetType register(Identifier id) {
        return new BlockSetType(id.toString());
    }
}
