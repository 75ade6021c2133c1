// Stand-in for Minecraft 26.1.2's SignBlockEntity: a sign's front and back text and its wax.
package net.minecraft.world.level.block.entity;

import java.util.List;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class SignBlockEntity extends BlockEntity {
    private SignText frontText = new SignText();
    private SignText backText = new SignText();
    private boolean waxed;

    public SignBlockEntity(BlockPos pos, BlockState state) {
        this(BlockEntityTypes.SIGN, pos, state);
    }

    protected SignBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public boolean setText(SignText text, boolean front) {
        if (front) {
            frontText = text;
        } else {
            backText = text;
        }
        // Always returns true and only calls setChanged, unlike the game, which returns false when
        // the given text is already that side's text and also sends a block update to clients.
        setChanged();
        return true;
    }

    public boolean setWaxed(boolean waxed) {
        if (this.waxed == waxed) {
            return false;
        }
        this.waxed = waxed;
        setChanged();
        return true;
    }

    /** True when the player stands on the front side: within 90 degrees of the way the sign faces. */
    public boolean isFacingFrontText(Player player) {
        double dx = player.getX() - (getBlockPos().getX() + 0.5);
        double dz = player.getZ() - (getBlockPos().getZ() + 0.5);
        float playerAngle = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
        float difference = Math.abs(((signYaw() - playerAngle) % 360.0F + 540.0F) % 360.0F - 180.0F);
        return difference <= 90.0F;
    }

    /** The yaw the front text looks along: 0 is south, 90 west, 180 north, 270 east. */
    private float signYaw() {
        BlockState state = getBlockState();
        if (state.hasProperty(StandingSignBlock.ROTATION)) {
            return state.getValue(StandingSignBlock.ROTATION) * 22.5F;
        }
        if (state.hasProperty(WallSignBlock.FACING)) {
            Direction facing = state.getValue(WallSignBlock.FACING);
            return switch (facing) {
                case SOUTH -> 0.0F;
                case WEST -> 90.0F;
                case NORTH -> 180.0F;
                default -> 270.0F;
            };
        }
        return 0.0F;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Only each line's plain string is written, so colour and glowing text are lost and load
        // back as black and unlit, where the game saves the whole SignText.
        output.store("front_text", Codec.STRING.listOf(), lines(frontText));
        output.store("back_text", Codec.STRING.listOf(), lines(backText));
        output.putBoolean("is_waxed", waxed);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        frontText = input.read("front_text", Codec.STRING.listOf()).map(SignBlockEntity::text).orElseGet(SignText::new);
        backText = input.read("back_text", Codec.STRING.listOf()).map(SignBlockEntity::text).orElseGet(SignText::new);
        waxed = input.getBooleanOr("is_waxed", false);
    }

    /** Lines are kept as plain text; styles are not saved by the stand-in. */
    private static List<String> lines(SignText text) {
        return java.util.Arrays.stream(text.getMessages(false)).map(Component::getString).toList();
    }

    private static SignText text(List<String> lines) {
        SignText text = new SignText();
        for (int line = 0; line < Math.min(lines.size(), SignText.LINES); line++) {
            text = text.setMessage(line, Component.literal(lines.get(line)));
        }
        return text;
    }
}
