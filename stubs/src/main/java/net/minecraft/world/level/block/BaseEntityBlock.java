// Stand-in for Minecraft 26.1.2's BaseEntityBlock: a block with a block entity and its own codec.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

public abstract class BaseEntityBlock extends Block implements EntityBlock {
    protected BaseEntityBlock(Properties properties) {
        super(properties);
    }

    public abstract MapCodec<? extends BaseEntityBlock> codec();
}
