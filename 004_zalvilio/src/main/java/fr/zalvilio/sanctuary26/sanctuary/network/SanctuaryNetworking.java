/*
 * Declares the mod's client–server message set and routes incoming messages to gameplay code.
 * initialize registers a codec for each outgoing (clientbound) and incoming (serverbound) payload
 * type. It then attaches one receiver per serverbound type, which hands the decoded payload and
 * the sending player to a gameplay, shop, quest or celestial service. Last, it hooks player joins
 * so several services run their join logic. Receivers never do the work inside the callback; they
 * queue it with the server's execute. sync and syncMealHearts push progression and meal-heart
 * state to one player, and both skip players whose client cannot receive that payload type.
 */
package fr.zalvilio.sanctuary26.sanctuary.network;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;
import fr.zalvilio.sanctuary26.sanctuary.celestial.CelestialSkyService;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryCapeService;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryCompanionPowers;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryHotbarRows;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryInventorySort;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuarySitting;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.building.SanctuaryBuildingManager;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.mining.SanctuaryMiningManager;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryMealHeartsService;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;
import fr.zalvilio.sanctuary26.sanctuary.shop.BlackMarketService;
import fr.zalvilio.sanctuary26.sanctuary.shop.QuestRequestService;
import fr.zalvilio.sanctuary26.sanctuary.shop.QuestTrackerSync;
import fr.zalvilio.sanctuary26.sanctuary.shop.ShopService;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public final class SanctuaryNetworking {
    /**
     * Printed in the readiness debug line; nothing else in this class reads it.
     */
    public static final int PROTOCOL_VERSION = 24;
    /**
     * Starts false, is set by initialize and is never reset, so the registrations below happen at
     * most once per run.
     */
    private static boolean initialized;

    private SanctuaryNetworking() {
    }

    public static void initialize() {
        // Makes repeated calls harmless: without this return, a second call would try to register
        // every payload type, receiver and join hook again.
        if (initialized) {
            return;
        }
        // The flag is set before any registration, so if a register call throws partway through, a
        // later call returns here instead of retrying.
        initialized = true;
        // Clientbound types are messages from server to client. Each registration pairs the type's
        // ID with its StreamCodec so Fabric can encode outgoing instances; ten are registered,
        // ending with the quest tracker snapshot.
        PayloadTypeRegistry.clientboundPlay().register(
                ProgressionSnapshotPayload.ID,
                ProgressionSnapshotPayload.CODEC
        );
        PayloadTypeRegistry.clientboundPlay().register(
                MealHeartsPayload.ID,
                MealHeartsPayload.CODEC
        );
        PayloadTypeRegistry.clientboundPlay().register(
                HotbarRowSyncPayload.ID,
                HotbarRowSyncPayload.CODEC
        );
        PayloadTypeRegistry.clientboundPlay().register(
                CelestialSkySnapshotPayload.ID,
                CelestialSkySnapshotPayload.CODEC
        );
        PayloadTypeRegistry.clientboundPlay().register(
                ShopSnapshotPayload.ID,
                ShopSnapshotPayload.CODEC
        );
        PayloadTypeRegistry.clientboundPlay().register(
                CapeSyncPayload.ID,
                CapeSyncPayload.CODEC
        );
        PayloadTypeRegistry.clientboundPlay().register(
                BlackMarketEditorPayload.ID,
                BlackMarketEditorPayload.CODEC
        );
        PayloadTypeRegistry.clientboundPlay().register(
                QuestRequestEditorPayload.ID,
                QuestRequestEditorPayload.CODEC
        );
        PayloadTypeRegistry.clientboundPlay().register(
                QuestRequestConfirmPayload.ID,
                QuestRequestConfirmPayload.CODEC
        );
        PayloadTypeRegistry.clientboundPlay().register(
                QuestTrackerSnapshotPayload.ID,
                QuestTrackerSnapshotPayload.CODEC
        );
        // Serverbound types are messages from client to server. Fifteen are registered, and each
        // gets exactly one receiver below, so a new incoming payload needs both a registration
        // here and a receiver.
        PayloadTypeRegistry.serverboundPlay().register(
                PurchaseProgressionPayload.ID,
                PurchaseProgressionPayload.CODEC
        );
        PayloadTypeRegistry.serverboundPlay().register(
                BuildControlPayload.ID,
                BuildControlPayload.CODEC
        );
        PayloadTypeRegistry.serverboundPlay().register(
                MiningControlPayload.ID,
                MiningControlPayload.CODEC
        );
        PayloadTypeRegistry.serverboundPlay().register(
                HotbarRowSwitchPayload.ID,
                HotbarRowSwitchPayload.CODEC
        );
        PayloadTypeRegistry.serverboundPlay().register(
                SortInventoryPayload.ID,
                SortInventoryPayload.CODEC
        );
        PayloadTypeRegistry.serverboundPlay().register(
                CompanionPowerUsePayload.ID,
                CompanionPowerUsePayload.CODEC
        );
        PayloadTypeRegistry.serverboundPlay().register(
                SitRequestPayload.ID,
                SitRequestPayload.CODEC
        );
        PayloadTypeRegistry.serverboundPlay().register(
                CelestialActionPayload.ID,
                CelestialActionPayload.CODEC
        );
        PayloadTypeRegistry.serverboundPlay().register(
                CelestialRequestSyncPayload.ID,
                CelestialRequestSyncPayload.CODEC
        );
        PayloadTypeRegistry.serverboundPlay().register(
                ShopRequestPayload.ID,
                ShopRequestPayload.CODEC
        );
        PayloadTypeRegistry.serverboundPlay().register(
                ShopActionPayload.ID,
                ShopActionPayload.CODEC
        );
        PayloadTypeRegistry.serverboundPlay().register(
                BlackMarketCreatePayload.ID,
                BlackMarketCreatePayload.CODEC
        );
        PayloadTypeRegistry.serverboundPlay().register(
                BlackMarketInteractPayload.ID,
                BlackMarketInteractPayload.CODEC
        );
        PayloadTypeRegistry.serverboundPlay().register(
                QuestRequestSubmitPayload.ID,
                QuestRequestSubmitPayload.CODEC
        );
        PayloadTypeRegistry.serverboundPlay().register(
                QuestRequestAcceptPayload.ID,
                QuestRequestAcceptPayload.CODEC
        );
        // Every receiver has the same shape: the callback only schedules a task through
        // context.server().execute, and that task passes context.player(), the connection that
        // sent the packet, to the service.
        ServerPlayNetworking.registerGlobalReceiver(
                PurchaseProgressionPayload.ID,
                (payload, context) -> context.server().execute(
                        () -> SanctuaryProgressionService.purchase(
                                context.player(),
                                payload
                        )
                )
        );
        ServerPlayNetworking.registerGlobalReceiver(
                BuildControlPayload.ID,
                (payload, context) -> context.server()
                        .execute(() -> SanctuaryBuildingManager.handle(context.player(), payload))
        );
        ServerPlayNetworking.registerGlobalReceiver(
                MiningControlPayload.ID,
                (payload, context) -> context.server()
                        .execute(() -> SanctuaryMiningManager.handle(context.player(), payload))
        );
        // This is the only receiver that answers directly: after the switch attempt, it sends a
        // HotbarRowSyncPayload back to the same player.
        ServerPlayNetworking.registerGlobalReceiver(
                HotbarRowSwitchPayload.ID,
                (payload, context) -> context.server().execute(() -> {
                    // accepted is whatever switchTo returns for the requested row, and it is
                    // forwarded unchanged, including false.
                    boolean accepted = SanctuaryHotbarRows.switchTo(
                            context.player(),
                            payload.logicalRow()
                    );
                    // The reply goes out in both outcomes and echoes the requested row, not a
                    // freshly read current row; clients without a receiver for HotbarRowSync get
                    // no reply.
                    if (ServerPlayNetworking.canSend(context.player(), HotbarRowSyncPayload.ID)) {
                        ServerPlayNetworking.send(
                                context.player(),
                                new HotbarRowSyncPayload(accepted, payload.logicalRow())
                        );
                    }
                })
        );
        // The payload's single boolean is passed unchanged as the second argument of sort.
        ServerPlayNetworking.registerGlobalReceiver(
                SortInventoryPayload.ID,
                (payload, context) -> context.server().execute(
                        () -> SanctuaryInventorySort.sort(context.player(), payload.container())
                )
        );
        // The handlers for companion power use, sitting, celestial sync and shop requests never
        // read the payload; only its arrival matters, and the service gets just the player.
        ServerPlayNetworking.registerGlobalReceiver(
                CompanionPowerUsePayload.ID,
                (payload, context) -> context.server().execute(
                        () -> SanctuaryCompanionPowers.use(context.player())
                )
        );
        ServerPlayNetworking.registerGlobalReceiver(
                SitRequestPayload.ID,
                (payload, context) -> context.server().execute(
                        () -> SanctuarySitting.request(context.player())
                )
        );
        ServerPlayNetworking.registerGlobalReceiver(
                CelestialActionPayload.ID,
                (payload, context) -> context.server().execute(
                        () -> CelestialSkyService.handle(context.player(), payload)
                )
        );
        ServerPlayNetworking.registerGlobalReceiver(
                CelestialRequestSyncPayload.ID,
                (payload, context) -> context.server().execute(
                        () -> CelestialSkyService.sync(context.player())
                )
        );
        ServerPlayNetworking.registerGlobalReceiver(
                ShopRequestPayload.ID,
                (payload, context) -> context.server().execute(
                        () -> ShopService.sync(context.player())
                )
        );
        ServerPlayNetworking.registerGlobalReceiver(
                ShopActionPayload.ID,
                (payload, context) -> context.server().execute(
                        () -> ShopService.handle(context.player(), payload)
                )
        );
        ServerPlayNetworking.registerGlobalReceiver(
                BlackMarketCreatePayload.ID,
                (payload, context) -> context.server().execute(
                        () -> BlackMarketService.create(context.player(), payload)
                )
        );
        // This handler also ignores the payload object and calls middleClick with only the player.
        ServerPlayNetworking.registerGlobalReceiver(
                BlackMarketInteractPayload.ID,
                (payload, context) -> context.server().execute(
                        () -> BlackMarketService.middleClick(context.player())
                )
        );
        ServerPlayNetworking.registerGlobalReceiver(
                QuestRequestSubmitPayload.ID,
                (payload, context) -> context.server().execute(
                        () -> QuestRequestService.submit(context.player(), payload)
                )
        );
        ServerPlayNetworking.registerGlobalReceiver(
                QuestRequestAcceptPayload.ID,
                (payload, context) -> context.server().execute(
                        () -> QuestRequestService.accept(context.player(), payload)
                )
        );
        // Runs on each player join with handler.player as the joining player. The four service
        // join hooks run in this fixed order, and the quest tracker sync runs last.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            SanctuaryProgressionService.join(handler.player);
            SanctuaryMealHeartsService.join(handler.player);
            CelestialSkyService.join(handler.player);
            SanctuaryCapeService.join(handler.player);
            QuestTrackerSync.sync(handler.player);
        });
        // A debug-level line; its two placeholders are filled from the mod label and the version
        // that follow.
        SanctuaryMod.LOGGER.debug(
                "[{}] Networking contract v{} ready; Atlas snapshot registered.",
                "Sanctuary",
                PROTOCOL_VERSION
        );
    }

    /**
     * The snapshot is built only after canSend succeeds, so a player whose client has no receiver
     * for this type costs no snapshot work and receives nothing.
     */
    public static void sync(ServerPlayer player) {
        if (ServerPlayNetworking.canSend(player, ProgressionSnapshotPayload.ID)) {
            ServerPlayNetworking.send(
                    player,
                    new ProgressionSnapshotPayload(SanctuaryProgressionService.snapshot(player))
            );
        }
    }

    /**
     * Forwards healthPoints and remainingTicks unchanged; the caller computes them.
     */
    public static void syncMealHearts(
        ServerPlayer player,
        float healthPoints,
        int remainingTicks
    ) {
        if (ServerPlayNetworking.canSend(player, MealHeartsPayload.ID)) {
            ServerPlayNetworking.send(
                    player,
                    new MealHeartsPayload(healthPoints, remainingTicks)
            );
        }
    }
}
