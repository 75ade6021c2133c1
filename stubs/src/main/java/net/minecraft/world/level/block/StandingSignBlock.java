// Stand-in for Minecraft 26.1.2's StandingSignBlock: a sign on a post, in one of 16 rotations.
package net.minecraft.world.level.block;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.WoodType;

public class StandingSignBlock extends SignBlock {
    public static final IntegerProperty ROTATION = IntegerProperty.create("rotation", 0, 15);

    public StandingSignBlock(WoodType type, Properties properties) {
        super(type, properties);
        registerDefaultState(defaultBlockState().withProperty(ROTATION, 0));
    }

    /** Faces the placing player: one of 16 rotations from the player's yaw. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        float yaw = context.getPlayer() == null ? 0.0F : context.getPlayer().getYRot();
        return defaultBlockState().setValue(ROTATION, Math.floorMod(Math.round((yaw + 180.0F) * 16.0F / 360.0F), 16));
    }
}
