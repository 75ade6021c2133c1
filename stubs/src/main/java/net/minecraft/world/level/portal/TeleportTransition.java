// Stand-in for Minecraft 26.1.2's TeleportTransition: where an entity goes when it changes level, and what runs after.
package net.minecraft.world.level.portal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.Vec3;

public record TeleportTransition(ServerLevel newLevel, Vec3 position, Vec3 deltaMovement, float yRot, float xRot,
        PostTeleportTransition postTeleportTransition) {
    /** Sounds are not played by the stand-in. */
    public static final PostTeleportTransition PLAY_PORTAL_SOUND = entity -> {
    };
    /** Chunk tickets are not kept by the stand-in: every chunk is loaded. */
    public static final PostTeleportTransition PLACE_PORTAL_TICKET = entity -> {
    };
    public static final PostTeleportTransition DO_NOTHING = entity -> {
    };

    /** To the world's respawn point in its level (the overworld when that level is missing), keeping the player's rotation. */
    public static TeleportTransition createDefault(ServerPlayer player, PostTeleportTransition post) {
        LevelData.RespawnData spawn = player.level().getServer().getRespawnData();
        ServerLevel level = player.level().getServer().getLevel(spawn.dimension());
        return new TeleportTransition(level != null ? level : player.level().getServer().overworld(),
                Vec3.atBottomCenterOf(spawn.pos()), Vec3.ZERO, player.getYRot(), player.getXRot(), post);
    }

    @FunctionalInterface
    public interface PostTeleportTransition {
        void onTransition(Entity entity);

        default PostTeleportTransition then(PostTeleportTransition next) {
            return entity -> {
                onTransition(entity);
                next.onTransition(entity);
            };
        }
    }
}
