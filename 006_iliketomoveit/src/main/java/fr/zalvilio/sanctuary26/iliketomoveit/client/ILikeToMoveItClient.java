/*
 * Client entrypoint that wires up the mod's rendering, screens, network receivers and per-tick
 * input. It registers the grappling rod cast item property under both the mod namespace and the
 * legacy spiderman namespace, model layers, entity and block entity renderers, and the aircraft
 * engine screen. Three payload receivers pass server data to the waystone screen, the waystone
 * cache and grapple prediction; disconnecting clears both caches. Each client tick advances
 * grapple prediction and, while the player rides an aircraft, turns the jump key into a throttle
 * flag applied locally and sent to the server.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.client;

import fr.zalvilio.sanctuary26.iliketomoveit.ILikeToMoveItMod;
import fr.zalvilio.sanctuary26.iliketomoveit.client.grapple.ClientGrapplePrediction;
import fr.zalvilio.sanctuary26.iliketomoveit.client.gui.AircraftEngineScreen;
import fr.zalvilio.sanctuary26.iliketomoveit.client.gui.WaystoneScreen;
import fr.zalvilio.sanctuary26.iliketomoveit.client.item.GrapplingRodCastProperty;
import fr.zalvilio.sanctuary26.iliketomoveit.client.model.AircraftModel;
import fr.zalvilio.sanctuary26.iliketomoveit.client.model.MagicCloudModel;
import fr.zalvilio.sanctuary26.iliketomoveit.client.renderer.AircraftRenderer;
import fr.zalvilio.sanctuary26.iliketomoveit.client.renderer.GrapplingHookRenderer;
import fr.zalvilio.sanctuary26.iliketomoveit.client.renderer.MagicCloudRenderer;
import fr.zalvilio.sanctuary26.iliketomoveit.client.renderer.PulleyHeadRenderer;
import fr.zalvilio.sanctuary26.iliketomoveit.client.sound.MagicCloudSoundManager;
import fr.zalvilio.sanctuary26.iliketomoveit.client.waystone.ClientWaystones;
import fr.zalvilio.sanctuary26.iliketomoveit.entity.AircraftEntity;
import fr.zalvilio.sanctuary26.iliketomoveit.mixin.client.ConditionalItemModelPropertiesAccessor;
import fr.zalvilio.sanctuary26.iliketomoveit.network.AircraftControlPayload;
import fr.zalvilio.sanctuary26.iliketomoveit.network.GrappleStatePayload;
import fr.zalvilio.sanctuary26.iliketomoveit.network.WaystoneOpenPayload;
import fr.zalvilio.sanctuary26.iliketomoveit.network.WaystoneSyncPayload;
import fr.zalvilio.sanctuary26.iliketomoveit.registry.ILikeToMoveItBlockEntityTypes;
import fr.zalvilio.sanctuary26.iliketomoveit.registry.ILikeToMoveItEntityTypes;
import fr.zalvilio.sanctuary26.iliketomoveit.registry.ILikeToMoveItMenus;
import fr.zalvilio.sanctuary26.sanctuary.api.atlas.SanctuaryAtlasMarkers;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

public final class ILikeToMoveItClient implements ClientModInitializer {
    @Override public void onInitializeClient() {
        // Writes into the conditional item model property id map through a mixin accessor, so item
        // model JSON can refer to the cast property by this id.
        ConditionalItemModelPropertiesAccessor.iliketomoveit$getIdMapper().put(
                ILikeToMoveItMod.id("grappling_rod/cast"), GrapplingRodCastProperty.MAP_CODEC);
        // The legacy id maps to its own legacy codec, so item models written under the spiderman
        // namespace still resolve.
        ConditionalItemModelPropertiesAccessor.iliketomoveit$getIdMapper().put(
                Identifier.fromNamespaceAndPath("spiderman", "grappling_rod/cast"), GrapplingRodCastProperty.LEGACY_MAP_CODEC);
        ModelLayerRegistry.registerModelLayer(AircraftModel.LAYER_LOCATION, AircraftModel::createBodyLayer);
        ModelLayerRegistry.registerModelLayer(MagicCloudModel.LAYER_LOCATION, MagicCloudModel::createBodyLayer);
        EntityRendererRegistry.register(ILikeToMoveItEntityTypes.AIRCRAFT, AircraftRenderer::new);
        EntityRendererRegistry.register(ILikeToMoveItEntityTypes.MAGIC_CLOUD, MagicCloudRenderer::new);
        EntityRendererRegistry.register(ILikeToMoveItEntityTypes.GRAPPLING_HOOK, GrapplingHookRenderer::new);
        // Current and legacy hook entities share one renderer, as do the two pulley head block
        // entity types below.
        EntityRendererRegistry.register(ILikeToMoveItEntityTypes.LEGACY_SPIDERMAN_GRAPPLING_HOOK, GrapplingHookRenderer::new);
        BlockEntityRendererRegistry.register(ILikeToMoveItBlockEntityTypes.PULLEY_HEAD, PulleyHeadRenderer::new);
        BlockEntityRendererRegistry.register(ILikeToMoveItBlockEntityTypes.LEGACY_SPIDERMAN_PULLEY_HEAD, PulleyHeadRenderer::new);
        MenuScreens.register(ILikeToMoveItMenus.AIRCRAFT_ENGINE, AircraftEngineScreen::new);
        // execute schedules the work on the client's task queue; the screen is built from the
        // payload's source, name, elevator mode, floor, floor count and destination list.
        ClientPlayNetworking.registerGlobalReceiver(WaystoneOpenPayload.ID, (payload, context) -> context.client().execute(() ->
                context.client().gui.setScreen(new WaystoneScreen(payload.source(), payload.sourceName(),
                        payload.elevatorMode(), payload.elevatorFloor(), payload.elevatorFloorCount(), payload.destinations()))));
        ClientPlayNetworking.registerGlobalReceiver(WaystoneSyncPayload.ID, (payload, context) ->
                context.client().execute(() -> ClientWaystones.update(payload)));
        ClientPlayNetworking.registerGlobalReceiver(GrappleStatePayload.ID, (payload, context) ->
                context.client().execute(() -> ClientGrapplePrediction.update(context.client(), payload)));
        // Drops cached waystones and grapple state so nothing carries over into the next server
        // joined.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> { ClientWaystones.clear(); ClientGrapplePrediction.clear(); });
        // Atlas markers are built from the cached waystones, so they reflect the last
        // WaystoneSyncPayload received.
        SanctuaryAtlasMarkers.register(ILikeToMoveItMod.id("waystones"), ClientWaystones::atlasMarkers);
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // No player exists on the title screen or while loading, so prediction and aircraft
            // input are skipped then.
            if (client.player == null) return;
            ClientGrapplePrediction.tick(client);
            Entity vehicle = client.player.getVehicle();
            if (vehicle instanceof AircraftEntity aircraft) {
                // Throttle is simply whether jump is held; it is applied locally and sent every
                // tick while riding, not only when it changes.
                boolean throttle = client.options.keyJump.isDown();
                aircraft.setThrottleInput(throttle);
                // If the server has not registered the control channel the send is skipped, and
                // the throttle still applies to the local aircraft.
                if (ClientPlayNetworking.canSend(AircraftControlPayload.ID)) ClientPlayNetworking.send(new AircraftControlPayload(throttle));
            }
        });
        MagicCloudSoundManager.register();
        ILikeToMoveItMod.LOGGER.info("[{}] Vehicle, grappling, pulley and waystone client initialized.", ILikeToMoveItMod.DISPLAY_NAME);
    }
}
