// Stand-in for Minecraft 26.1.2's SignBlock: a sign of a wood type, holding a sign block entity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.WoodType;

/**
 * Unlike Minecraft, using a sign is not handled here, so there is no text editing, dye or glow
 * ink.
 */
public abstract class SignBlock extends Block implements EntityBlock {
    public static final BooleanProperty WATERLOGGED = BooleanProperty.create("waterlogged");

    private final WoodType type;

    protected SignBlock(WoodType type, Properties properties) {
        super(properties);
        this.type = type;
        registerDefaultState(defaultBlockState().withProperty(WATERLOGGED, false));
    }

    public WoodType type() {
        return type;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SignBlockEntity(pos, state);
    }
}
