/*
 * Client entry point that wires every ambiance feature at startup: subsystem registrations,
 * network receivers, a key binding, per-tick updates, cleanup on disconnect and shutdown, and
 * block and fluid tints. Each network receiver queues its work with context.client().execute
 * before touching the static client-state classes. Colour resolvers are registered before the tint
 * sources that use them are attached to blocks and to the water fluid model.
 */
package fr.zalvilio.sanctuary26.ambiance.client;

import com.mojang.blaze3d.platform.InputConstants;

import fr.zalvilio.realtime.client.RealtimeClient;
import fr.zalvilio.sanctuary26.ambiance.AmbianceMod;
import fr.zalvilio.sanctuary26.ambiance.client.audio.WhiteDiscAudioPlayer;
import fr.zalvilio.sanctuary26.ambiance.network.AmbianceCanapliaVisualPayloads;
import fr.zalvilio.sanctuary26.ambiance.network.AmbianceEnvironmentPayload;
import fr.zalvilio.sanctuary26.ambiance.network.WhiteDiscPlaybackPayload;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.render.fluid.v1.FluidRenderingRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.BlockColorRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

public final class AmbianceClient implements ClientModInitializer {
    private static final KeyMapping.Category AMBIANCE_CATEGORY =
            KeyMapping.Category.register(AmbianceMod.id("ambiance"));
    private static KeyMapping visualSettingsKey;

    @Override
    public void onInitializeClient() {
        RealtimeClient.initialize();
        AlphaTexturePackManager.register();
        CelestialSkyRenderer.register();
        ClientTickEvents.END_CLIENT_TICK.register(DynamicTorchLights::tick);
        // Each handler stores its payload in the matching static holder, which the renderers and
        // effects read on later frames.
        ClientPlayNetworking.registerGlobalReceiver(
                AmbianceEnvironmentPayload.TYPE,
                (payload, context) -> context.client().execute(() -> AmbianceClientEnvironment.apply(payload.snapshot())));
        ClientPlayNetworking.registerGlobalReceiver(
                AmbianceCanapliaVisualPayloads.Normal.ID,
                (payload, context) -> context.client().execute(() -> AmbianceClientVisualEffects.apply(payload)));
        ClientPlayNetworking.registerGlobalReceiver(
                AmbianceCanapliaVisualPayloads.BadTrip.ID,
                (payload, context) -> context.client().execute(() -> AmbianceClientVisualEffects.apply(payload)));
        // A Clear payload carries nothing used here; it only resets both visual profiles.
        ClientPlayNetworking.registerGlobalReceiver(
                AmbianceCanapliaVisualPayloads.Clear.ID,
                (payload, context) -> context.client().execute(AmbianceClientVisualEffects::clear));
        ClientPlayNetworking.registerGlobalReceiver(
                WhiteDiscPlaybackPayload.ID,
                (payload, context) -> context.client().execute(() ->
                        WhiteDiscAudioPlayer.play(context.client(), payload.pos(), payload.videoId())));
        // The binding starts unbound (InputConstants.UNKNOWN), so the player has to assign a key
        // before it does anything.
        visualSettingsKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.ambiance.visual_settings",
                InputConstants.Type.KEYSYM,
                InputConstants.UNKNOWN.getValue(),
                AMBIANCE_CATEGORY));
        // Effect timers and audio advance once per client tick, after the game's own tick work.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            AmbianceClientVisualEffects.tick();
            WhiteDiscAudioPlayer.tick(client);
            // The loop drains every queued press. The screen opens only when no other screen is
            // showing, so several presses never stack screens.
            while (visualSettingsKey.consumeClick()) {
                if (client.gui.screen() == null) {
                    client.gui.setScreen(new AmbianceVisualSettingsScreen(null));
                }
            }
        });
        // Leaving a server resets environment, torch lights, visual effects and audio, so the next
        // connection starts from defaults.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            AmbianceClientEnvironment.reset();
            DynamicTorchLights.reset();
            AmbianceClientVisualEffects.clear();
            WhiteDiscAudioPlayer.clear();
        });
        ClientLifecycleEvents.CLIENT_STOPPING
                .register(client -> WhiteDiscAudioPlayer.shutdown());
        AmbianceVisualOverlay.register();

        // Resolvers are registered before any tint source that uses them is attached.
        AmbianceBiomeTints.registerColorResolvers();
        registerWaterFluidTint();
        // Grass-type plants and sugar cane share the swamp-aware grass tint.
        BlockColorRegistry.register(List.of(AmbianceBiomeTints.GRASS), Blocks.GRASS_BLOCK, Blocks.SHORT_GRASS,
                Blocks.FERN, Blocks.POTTED_FERN, Blocks.BUSH, Blocks.TALL_GRASS, Blocks.LARGE_FERN,
                Blocks.SUGAR_CANE);
        BlockColorRegistry.register(List.of(AmbianceBiomeTints.FOLIAGE), Blocks.OAK_LEAVES,
                Blocks.JUNGLE_LEAVES, Blocks.ACACIA_LEAVES, Blocks.DARK_OAK_LEAVES, Blocks.PALE_OAK_LEAVES,
                Blocks.MANGROVE_LEAVES, Blocks.VINE);
        BlockColorRegistry.register(List.of(AmbianceBiomeTints.WATER), Blocks.WATER, Blocks.BUBBLE_COLUMN,
                Blocks.WATER_CAULDRON);
        BlockColorRegistry.register(List.of(AmbianceBiomeTints.LILY_PAD), Blocks.LILY_PAD);
        // Birch leaves get a fixed colour that ignores the biome.
        BlockColorRegistry.register(List.of(AmbianceBiomeTints.BIRCH_LEAVES), Blocks.BIRCH_LEAVES);
    }

    /**
     * Rebuilds the water fluid model with the vanilla still, flow and overlay textures but the
     * ambiance WATER tint, so flowing and still water follow the same swamp colouring as water
     * blocks.
     */
    private static void registerWaterFluidTint() {
        FluidModel.Unbaked waterModel = new FluidModel.Unbaked(
                new Material(Identifier.withDefaultNamespace("block/water_still")),
                new Material(Identifier.withDefaultNamespace("block/water_flow")),
                new Material(Identifier.withDefaultNamespace("block/water_overlay")),
                AmbianceBiomeTints.WATER);
        FluidRenderingRegistry.register(Fluids.WATER, Fluids.FLOWING_WATER, waterModel);
    }
}
