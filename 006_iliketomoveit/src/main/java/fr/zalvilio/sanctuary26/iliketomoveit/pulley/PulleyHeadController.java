package fr.zalvilio.sanctuary26.iliketomoveit.pulley;

import fr.zalvilio.sanctuary26.iliketomoveit.block.entity.PulleyHeadBlockEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Links pulley heads in pairs and carries players along the rope between them. The first use of a
 * head picks it, the use of a second head links both; using a linked head rides to its partner, and
 * sneaking links it anew.
 */
public final class PulleyHeadController {
    /** The longest rope between two heads. */
    public static final double MAX_ROPE_LENGTH = 64.0D;
    private static final double RIDE_SPEED = 0.6D;
    private static final double MAX_USE_DISTANCE_SQR = 4.5D * 4.5D;
    private static final Map<UUID, Pick> PICKED = new HashMap<>();
    private static final Map<UUID, Ride> RIDES = new HashMap<>();

    private PulleyHeadController() {
    }

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(PulleyHeadController::tick);
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            PICKED.remove(handler.player.getUUID());
            RIDES.remove(handler.player.getUUID());
        });
    }

    /** Where the rope hangs from a head: under the middle of the block. Safe on both sides. */
    public static Vec3 attachmentPoint(Level level, BlockPos pos) {
        return Vec3.atBottomCenterOf(pos);
    }

    /** A player used the head at pos: ride when it is linked, else (or sneaking) pick it or link it to the picked one. */
    public static void use(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.level();
        if (!(level.getBlockEntity(pos) instanceof PulleyHeadBlockEntity head)
                || player.distanceToSqr(Vec3.atCenterOf(pos)) > MAX_USE_DISTANCE_SQR) {
            return;
        }
        Optional<BlockPos> partner = linkedPartner(level, head);
        if (partner.isPresent() && !player.isSecondaryUseActive()) {
            RIDES.put(player.getUUID(), new Ride(level.dimension(), pos.immutable(), partner.get()));
            player.sendOverlayMessage(Component.translatable("message.iliketomoveit.pulley.riding"));
            return;
        }
        Pick picked = PICKED.remove(player.getUUID());
        if (picked == null || !picked.dimension().equals(level.dimension()) || picked.pos().equals(pos)
                || !(level.getBlockEntity(picked.pos()) instanceof PulleyHeadBlockEntity first)) {
            PICKED.put(player.getUUID(), new Pick(level.dimension(), pos.immutable()));
            player.sendOverlayMessage(Component.translatable("message.iliketomoveit.pulley.picked"));
            return;
        }
        if (attachmentPoint(level, pos).distanceTo(attachmentPoint(level, picked.pos())) > MAX_ROPE_LENGTH) {
            player.sendOverlayMessage(Component.translatable("message.iliketomoveit.pulley.too_far"));
            return;
        }
        // A head keeps one rope: the former partners of both ends lose theirs.
        unlink(level, first);
        unlink(level, head);
        first.setConnectedPos(pos);
        head.setConnectedPos(picked.pos());
        player.sendOverlayMessage(Component.translatable("message.iliketomoveit.pulley.linked"));
    }

    /** The head at the other end, when it is still there and linked back; a one-sided link is cleared. */
    private static Optional<BlockPos> linkedPartner(ServerLevel level, PulleyHeadBlockEntity head) {
        Optional<BlockPos> partner = head.connectedPos();
        if (partner.isPresent() && !(level.getBlockEntity(partner.get()) instanceof PulleyHeadBlockEntity other
                && other.isConnectedTo(head.getBlockPos()))) {
            head.clearConnectedPos();
            return Optional.empty();
        }
        return partner;
    }

    private static void unlink(ServerLevel level, PulleyHeadBlockEntity head) {
        head.connectedPos().ifPresent(old -> {
            if (level.getBlockEntity(old) instanceof PulleyHeadBlockEntity other && other.isConnectedTo(head.getBlockPos())) {
                other.clearConnectedPos();
            }
        });
        head.clearConnectedPos();
    }

    private static void tick(MinecraftServer server) {
        RIDES.entrySet().removeIf(entry -> {
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            return player == null || !step(player, entry.getValue());
        });
    }

    /**
     * Moves the player one step along the rope, hanging under it; false once the ride is over: at the
     * far head, on sneaking, or when the rope is gone.
     */
    private static boolean step(ServerPlayer player, Ride ride) {
        ServerLevel level = player.level();
        if (!level.dimension().equals(ride.dimension()) || !player.isAlive() || player.isShiftKeyDown()
                || !(level.getBlockEntity(ride.from()) instanceof PulleyHeadBlockEntity from)
                || !from.isConnectedTo(ride.to()) || linkedPartner(level, from).isEmpty()) {
            return false;
        }
        Vec3 hanging = new Vec3(0.0D, -player.getBbHeight(), 0.0D);
        Vec3 target = attachmentPoint(level, ride.to()).add(hanging);
        Vec3 offset = target.subtract(player.position());
        boolean arrived = offset.length() <= RIDE_SPEED;
        Vec3 next = arrived ? target : player.position().add(offset.normalize().scale(RIDE_SPEED));
        player.teleportTo(next.x, next.y, next.z);
        player.setDeltaMovement(Vec3.ZERO);
        player.resetFallDistance();
        return !arrived;
    }

    private record Pick(ResourceKey<Level> dimension, BlockPos pos) {
    }

    private record Ride(ResourceKey<Level> dimension, BlockPos from, BlockPos to) {
    }
}
