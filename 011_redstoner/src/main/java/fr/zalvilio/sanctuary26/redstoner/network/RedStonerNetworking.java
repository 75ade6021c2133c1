/*
 * Registers the Red-Stoner play payloads and answers the server-bound ones, turning each client
 * request into a checked action on a computer block entity or a trophy sign. initialize registers
 * three client-bound and six server-bound payload types plus six receivers, and each receiver
 * defers its handler to the server executor. Handlers re-check that the player is within 8 blocks
 * of the block's center and that the expected block entity sits there. Personal computer requests
 * also pass through validatedPersonalComputer. Results go back as OpenComputerPayload or
 * OpenPersonalComputerPayload, so a save or an accepted intro acknowledgement is followed by fresh
 * screen state.
 */
package fr.zalvilio.sanctuary26.redstoner.network;

import fr.zalvilio.sanctuary26.redstoner.RedStonerMod;
import fr.zalvilio.sanctuary26.redstoner.block.entity.ComputerBlockEntity;
import fr.zalvilio.sanctuary26.redstoner.block.entity.PersonalComputerBlockEntity;
import fr.zalvilio.sanctuary26.redstoner.registry.RedStonerRegistries;
import fr.zalvilio.sanctuary26.redstoner.trophy.TrophySignService;
import fr.zalvilio.sanctuary26.sanctuary.api.atlas.SanctuaryAtlasLandmarks;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class RedStonerNetworking {

    /**
     * Version of the Red-Stoner networking contract.
     */
    public static final int PROTOCOL_VERSION = 9;

    /**
     * Set on the first initialize call, so later calls return early instead of registering the
     * same payload types and receivers a second time.
     */
    private static boolean initialized;

    private RedStonerNetworking() {}

    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;

        // Each type is registered for the direction it travels: the three open payloads go server
        // to client, and the other six go client to server.
        PayloadTypeRegistry.clientboundPlay().register(OpenComputerPayload.TYPE, OpenComputerPayload.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay().register(OpenPersonalComputerPayload.TYPE, OpenPersonalComputerPayload.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay().register(OpenTrophySignEditorPayload.TYPE, OpenTrophySignEditorPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(SaveComputerProgramPayload.TYPE, SaveComputerProgramPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(PlaceAtlasLandmarkPayload.TYPE, PlaceAtlasLandmarkPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(RequestPersonalComputerSnapshotPayload.TYPE, RequestPersonalComputerSnapshotPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(AcknowledgePersonalComputerIntroPayload.TYPE, AcknowledgePersonalComputerIntroPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(ShutdownPersonalComputerPayload.TYPE, ShutdownPersonalComputerPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(SaveTrophySignPayload.TYPE, SaveTrophySignPayload.STREAM_CODEC);

        // Each receiver passes its work to context.server().execute, so the block-entity lookups
        // and world changes in the handlers run as server tasks. The trophy sign save goes
        // straight to TrophySignService.
        ServerPlayNetworking.registerGlobalReceiver(SaveComputerProgramPayload.TYPE,
                (payload, context) -> context.server().execute(() -> saveProgram(context.player(), payload)));
        ServerPlayNetworking.registerGlobalReceiver(PlaceAtlasLandmarkPayload.TYPE,
                (payload, context) -> context.server().execute(() -> placeAtlasLandmark(context.player(), payload)));
        ServerPlayNetworking.registerGlobalReceiver(RequestPersonalComputerSnapshotPayload.TYPE,
                (payload, context) -> context.server().execute(() -> requestPersonalComputerSnapshot(context.player(), payload)));
        ServerPlayNetworking.registerGlobalReceiver(AcknowledgePersonalComputerIntroPayload.TYPE,
                (payload, context) -> context.server().execute(() -> acknowledgePersonalComputerIntro(context.player(), payload)));
        ServerPlayNetworking.registerGlobalReceiver(ShutdownPersonalComputerPayload.TYPE,
                (payload, context) -> context.server().execute(() -> shutdownPersonalComputer(context.player(), payload)));
        ServerPlayNetworking.registerGlobalReceiver(SaveTrophySignPayload.TYPE,
                (payload, context) -> context.server().execute(() -> TrophySignService.save(context.player(), payload)));

        RedStonerMod.LOGGER.debug("[{}] Networking contract v{} registered.",
                "Red-Stoner", PROTOCOL_VERSION);
    }

    /**
     * Sends the full state of a plain computer so the client can show its screen. Non-server
     * players and clients without the OpenComputerPayload channel get nothing. saveProgram also
     * calls this to refresh the screen after a save.
     */
    public static void openComputer(Player player, ComputerBlockEntity computer) {
        if (!(player instanceof ServerPlayer serverPlayer)
                || !ServerPlayNetworking.canSend(serverPlayer, OpenComputerPayload.TYPE)) {
            return;
        }
        ServerPlayNetworking.send(serverPlayer, new OpenComputerPayload(
                computer.getBlockPos(),
                computer.programText(),
                computer.status(),
                computer.inputSnapshot(),
                computer.outputSnapshot(),
                computer.comparatorSignal(),
                computer.inputItemCount(),
                computer.outputItemCount(),
                computer.isPowered(),
                RedStonerRegistries.isController(computer.getBlockState())));
    }

    /**
     * Opens only when the player is within reach and the block entity at that position is this
     * exact instance, which skips an entity that was removed or replaced. 64.0 is a squared
     * distance: 9 blocks away gives 81 and is refused, while 8 blocks gives 64 and passes.
     */
    public static void openPersonalComputer(ServerPlayer player, PersonalComputerBlockEntity computer) {
        if (player.distanceToSqr(Vec3.atCenterOf(computer.getBlockPos())) > 64.0
                || player.level().getBlockEntity(computer.getBlockPos()) != computer) {
            return;
        }

        // activateFor decides access, and only READY and BOOTING lead to a snapshot. Any other
        // result is logged, and the player gets the private-computer overlay message.
        PersonalComputerBlockEntity.AccessResult access = computer.activateFor(player);
        if (access != PersonalComputerBlockEntity.AccessResult.READY
                && access != PersonalComputerBlockEntity.AccessResult.BOOTING) {
            RedStonerMod.LOGGER.warn("[{}] Refused Personal Computer {} access for {}: {}.",
                    "Red-Stoner", computer.computerId(),
                    player.getGameProfile().name(), access);
            player.sendOverlayMessage(Component.translatable("message.redstoner.personal_computer.private"));
            return;
        }
        if (!ServerPlayNetworking.canSend(player, OpenPersonalComputerPayload.TYPE)) {
            return;
        }

        sendPersonalComputerSnapshot(player, computer);
    }

    /**
     * Answers a client poll with requireReady false, so the snapshot is sent even when
     * isReadyFor(player) is false, as long as the identity and permission checks pass.
     */
    private static void requestPersonalComputerSnapshot(ServerPlayer player,
                                                        RequestPersonalComputerSnapshotPayload payload) {
        PersonalComputerBlockEntity computer = validatedPersonalComputer(player, payload.pos(), payload.computerId(), false);
        if (computer != null) {
            sendPersonalComputerSnapshot(player, computer);
        }
    }

    /**
     * Needs a ready computer. A new snapshot goes out only when acknowledgeIntro accepts the
     * revision, so the client sees the updated introRevisionSeen.
     */
    private static void acknowledgePersonalComputerIntro(ServerPlayer player,
                                                         AcknowledgePersonalComputerIntroPayload payload) {
        PersonalComputerBlockEntity computer =
                validatedPersonalComputer(player, payload.pos(), payload.computerId(), true);
        if (computer != null && computer.acknowledgeIntro(player, payload.revision())) {
            sendPersonalComputerSnapshot(player, computer);
        }
    }

    /**
     * Needs a ready computer. shutdownFor does the work, and this handler sends no reply.
     */
    private static void shutdownPersonalComputer(ServerPlayer player,
                                                 ShutdownPersonalComputerPayload payload) {
        PersonalComputerBlockEntity computer =
                validatedPersonalComputer(player, payload.pos(), payload.computerId(), true);
        if (computer != null) {
            computer.shutdownFor(player);
        }
    }

    /**
     * Returns the computer when every check passes and null otherwise. The checks short-circuit in
     * this order: reach, then the type pattern that binds computer, then the null check that keeps
     * equals off a missing id, then the id match, canUse, a non-duplicated identity and, when
     * requireReady is set, isReadyFor.
     */
    private static PersonalComputerBlockEntity validatedPersonalComputer(ServerPlayer player,
                                                                         BlockPos pos,
                                                                         UUID computerId,
                                                                         boolean requireReady) {
        if (player.distanceToSqr(Vec3.atCenterOf(pos)) > 64.0
                || !(player.level().getBlockEntity(pos) instanceof PersonalComputerBlockEntity computer)
                || computer.computerIdOrNull() == null
                || !computer.computerIdOrNull().equals(computerId)
                || !computer.canUse(player)
                || computer.hasDuplicateIdentity()
                || (requireReady && !computer.isReadyFor(player))) {
            return null;
        }
        return computer;
    }

    /**
     * Builds the snapshot used both for opening and for refreshing. It sends nothing if the client
     * lacks the OpenPersonalComputerPayload channel.
     */
    private static void sendPersonalComputerSnapshot(ServerPlayer player, PersonalComputerBlockEntity computer) {
        if (!ServerPlayNetworking.canSend(player, OpenPersonalComputerPayload.TYPE)) {
            return;
        }
        ServerPlayNetworking.send(player, new OpenPersonalComputerPayload(
                computer.getBlockPos(),
                computer.computerId(),
                computer.boundServerIdOrNull(),
                computer.ownerName(),
                computer.deviceName(),
                computer.powerState(),
                computer.bootTicksRemaining(),
                1,
                computer.introRevisionSeen(),
                1));
    }

    /**
     * Server side of a program save. It acts only within 8 blocks of the target block's center and
     * only on a ComputerBlockEntity.
     */
    private static void saveProgram(ServerPlayer player, SaveComputerProgramPayload payload) {
        if (player.distanceToSqr(Vec3.atCenterOf(payload.pos())) > 64.0) {
            return;
        }
        if (!(player.level().getBlockEntity(payload.pos()) instanceof ComputerBlockEntity computer)) {
            return;
        }

        // The status read after setProgram chooses the overlay. A status starting with OK, such as
        // "OK", gives the saved message, and anything else gives the invalid message; the status
        // text is passed into both. The screen is then resent through openComputer.
        computer.setProgram(payload.program());
        player.sendOverlayMessage(Component.translatable(computer.status().startsWith("OK")
                ? "message.redstoner.computer.saved"
                : "message.redstoner.computer.invalid", computer.status()));
        openComputer(player, computer);
    }

    /**
     * Places a manual atlas landmark at the personal computer's position. It needs reach and a
     * computer that isReadyFor the player.
     */
    private static void placeAtlasLandmark(ServerPlayer player, PlaceAtlasLandmarkPayload payload) {
        if (player.distanceToSqr(Vec3.atCenterOf(payload.computerPos())) > 64.0) {
            return;
        }
        if (!(player.level().getBlockEntity(payload.computerPos()) instanceof PersonalComputerBlockEntity computer)
                || !computer.isReadyFor(player)) {
            return;
        }

        // A false result from placeManual is reported to the player as a marker that already
        // exists.
        if (!SanctuaryAtlasLandmarks.placeManual(player, payload.landmarkType(), payload.computerPos())) {
            player.sendOverlayMessage(Component.translatable("message.redstoner.personal_computer.atlas_marker_exists"));
        }
    }
}
