// Stand-in for Minecraft 26.1.2's BedBlock: a two-part bed of one dye colour.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The game's bed is a horizontal directional block with a block entity; this stub extends Block,
 * makes no block entity and adds no properties to its state definition.
 */
public class BedBlock extends Block {
    public static final EnumProperty<Direction> FACING = EnumProperty.create("facing", Direction.class,
            Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    public static final EnumProperty<BedPart> PART = EnumProperty.create("part", BedPart.class);
    public static final BooleanProperty OCCUPIED = BooleanProperty.create("occupied");

    private final DyeColor color;

    public BedBlock(DyeColor color, Properties properties) {
        super(properties);
        this.color = color;
        registerDefaultState(defaultBlockState().withProperty(FACING, Direction.NORTH)
                .withProperty(PART, BedPart.FOOT).withProperty(OCCUPIED, false));
    }

    public DyeColor getColor() {
        return color;
    }

    /** Sleeping is not rebuilt: the bed tells the player so, as the game does by day. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide()) {
            player.displayClientMessage(Component.translatable("block.minecraft.bed.no_sleep"), true);
        }
        return InteractionResult.SUCCESS_SERVER;
    }
}
