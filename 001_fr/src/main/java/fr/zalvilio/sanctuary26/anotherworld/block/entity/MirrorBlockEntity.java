package fr.zalvilio.sanctuary26.anotherworld.block.entity;

import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.Vec3;

/**
 * The colour each face of a mirror reflects (0xRRGGBB), kept between refreshes. A face reflects the
 * view ray from the camera to its centre about its normal and takes the map colour of the first
 * block the reflected ray meets within REACH blocks, or the sky colour when it meets none. The
 * renderer refreshes the cache; it does so less often the farther the camera is.
 */
public final class MirrorBlockEntity extends BlockEntity {
	public static final int SKY_COLOR = 0x9FD4E6;
	private static final int REACH = 16;
	private static final double STEP = 0.25D;

	private final int[] faceColors = new int[Direction.values().length];
	private long lastRefresh = Long.MIN_VALUE;

	public MirrorBlockEntity(BlockPos pos, BlockState state) {
		super(AnotherWorldBlockEntities.MIRROR, pos, state);
		java.util.Arrays.fill(faceColors, SKY_COLOR);
	}

	/**
	 * Ticks between refreshes by squared distance: within 16 blocks every tick, within 32 every 5,
	 * farther every 20.
	 */
	static int refreshInterval(double distanceSqr) {
		return distanceSqr <= 16 * 16 ? 1 : distanceSqr <= 32 * 32 ? 5 : 20;
	}

	public void refreshRaycastReflectionCache(Level level, Vec3 cameraPos, double distanceSqr) {
		long now = level.getGameTime();
		if (lastRefresh != Long.MIN_VALUE && now - lastRefresh < refreshInterval(distanceSqr)) {
			return;
		}
		lastRefresh = now;
		for (Direction face : Direction.values()) {
			faceColors[face.get3DDataValue()] = traceReflection(level, face, cameraPos);
		}
	}

	public int reflectionColor(Direction face) {
		return faceColors[face.get3DDataValue()];
	}

	private int traceReflection(Level level, Direction face, Vec3 cameraPos) {
		Vec3 normal = new Vec3(face.getStepX(), face.getStepY(), face.getStepZ());
		Vec3 origin = Vec3.atCenterOf(worldPosition).add(normal.scale(0.5D));
		Vec3 view = origin.subtract(cameraPos);
		if (view.lengthSqr() < 1.0E-6D) {
			return SKY_COLOR;
		}
		view = view.normalize();
		// r = v - 2 (v . n) n
		Vec3 reflected = view.subtract(normal.scale(2.0D * view.dot(normal)));
		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
		for (double travelled = STEP; travelled <= REACH; travelled += STEP) {
			Vec3 point = origin.add(reflected.scale(travelled));
			cursor.set(Math.floor(point.x), Math.floor(point.y), Math.floor(point.z));
			if (cursor.equals(worldPosition)) {
				continue;
			}
			BlockState state = level.getBlockState(cursor);
			MapColor color = state.getMapColor(level, cursor);
			if (!state.isAir() && color != MapColor.NONE) {
				return color.col;
			}
		}
		return SKY_COLOR;
	}
}
