/*
 * Client entry point that wires the mod into Fabric: it handles three server payloads, keeps the
 * vomiter overlay countdown in step with ticks and connections, and registers model layers, entity
 * and block entity renderers and menu screens. It also adds a cooking cauldron tint once the
 * client has started, then registers four HUDs. Payload handlers forward their work to the main
 * client thread before touching screens or overlay state. The vomiter overlay state is shared by
 * three hooks: set from a payload, advanced at each tick end and wiped on disconnect.
 */
package fr.zalvilio.sanctuary26.itsalive.client;

import fr.zalvilio.sanctuary26.itsalive.canaplia.client.CanapliaCodexScreen;
import fr.zalvilio.sanctuary26.itsalive.client.model.BrackenModel;
import fr.zalvilio.sanctuary26.itsalive.client.model.ButterflyModel;
import fr.zalvilio.sanctuary26.itsalive.client.model.FlyingWhaleModel;
import fr.zalvilio.sanctuary26.itsalive.client.model.GhostModel;
import fr.zalvilio.sanctuary26.itsalive.client.model.NotchModel;
import fr.zalvilio.sanctuary26.itsalive.client.model.StandingCowModel;
import fr.zalvilio.sanctuary26.itsalive.client.renderer.BrackenRenderer;
import fr.zalvilio.sanctuary26.itsalive.client.renderer.ButterflyRenderer;
import fr.zalvilio.sanctuary26.itsalive.client.renderer.FlyingWhaleRenderer;
import fr.zalvilio.sanctuary26.itsalive.client.renderer.GemChickenRenderer;
import fr.zalvilio.sanctuary26.itsalive.client.renderer.GhostRenderer;
import fr.zalvilio.sanctuary26.itsalive.client.renderer.InfectedRenderer;
import fr.zalvilio.sanctuary26.itsalive.client.renderer.MoobloomRenderer;
import fr.zalvilio.sanctuary26.itsalive.client.renderer.NotchRenderer;
import fr.zalvilio.sanctuary26.itsalive.culinary.block.CookingCauldronBlock;
import fr.zalvilio.sanctuary26.itsalive.culinary.client.CookingCauldronHud;
import fr.zalvilio.sanctuary26.itsalive.culinary.client.CulinaryRecipeBookClient;
import fr.zalvilio.sanctuary26.itsalive.culinary.client.FermentationBarrelHud;
import fr.zalvilio.sanctuary26.itsalive.culinary.client.FryingPanHud;
import fr.zalvilio.sanctuary26.itsalive.culinary.client.renderer.FermentationBarrelBlockEntityRenderer;
import fr.zalvilio.sanctuary26.itsalive.culinary.client.renderer.FryingPanBlockEntityRenderer;
import fr.zalvilio.sanctuary26.itsalive.culinary.client.screen.KitchenOvenScreen;
import fr.zalvilio.sanctuary26.itsalive.culinary.client.screen.RedstoneMillScreen;
import fr.zalvilio.sanctuary26.itsalive.network.CanapliaCodexPayload;
import fr.zalvilio.sanctuary26.itsalive.network.CulinaryRecipeBookPayload;
import fr.zalvilio.sanctuary26.itsalive.network.VomiterOverlayPayload;
import fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveEntityTypes;
import fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveFoodProcessing;

import java.util.List;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class ItsAliveClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Networking callbacks run off the client's main thread, so each handler queues its work
        // with execute; the vomiter payload only carries the remaining ticks for the overlay.
        ClientPlayNetworking.registerGlobalReceiver(VomiterOverlayPayload.ID, (payload, context) ->
                context.client().execute(() ->
                        VomiterOverlayState.update(payload.remainingTicks())));
        ClientPlayNetworking.registerGlobalReceiver(CulinaryRecipeBookPayload.ID, (payload, context) ->
                context.client().execute(() -> CulinaryRecipeBookClient.open(payload)));
        // Opens a new CanapliaCodexScreen built from the snapshot, replacing whatever screen is
        // open.
        ClientPlayNetworking.registerGlobalReceiver(CanapliaCodexPayload.ID, (payload, context) ->
                context.client().execute(() ->
                        context.client().gui.setScreen(new CanapliaCodexScreen(payload))));
        // Advances the overlay countdown once per client tick, at the end of the tick.
        ClientTickEvents.END_CLIENT_TICK.register(client -> VomiterOverlayState.tick());
        // Clearing on disconnect keeps an overlay from one server from showing after joining
        // another.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> VomiterOverlayState.clear());

        // Each model layer location is paired with the factory that builds its layer definition;
        // StandingCowModel registers three separate layers, one each for temperate, cold and warm.
        ModelLayerRegistry.registerModelLayer(ButterflyModel.LAYER_LOCATION, ButterflyModel::createBodyLayer);
        ModelLayerRegistry.registerModelLayer(GhostModel.LAYER_LOCATION, GhostModel::createBodyLayer);
        ModelLayerRegistry.registerModelLayer(BrackenModel.LAYER_LOCATION, BrackenModel::createBodyLayer);
        ModelLayerRegistry.registerModelLayer(FlyingWhaleModel.LAYER_LOCATION, FlyingWhaleModel::createBodyLayer);
        ModelLayerRegistry.registerModelLayer(StandingCowModel.TEMPERATE_LAYER, StandingCowModel::createTemperateLayer);
        ModelLayerRegistry.registerModelLayer(StandingCowModel.COLD_LAYER, StandingCowModel::createColdLayer);
        ModelLayerRegistry.registerModelLayer(StandingCowModel.WARM_LAYER, StandingCowModel::createWarmLayer);
        ModelLayerRegistry.registerModelLayer(NotchModel.LAYER_LOCATION, NotchModel::createBodyLayer);
        EntityRendererRegistry.register(ItsAliveEntityTypes.BUTTERFLY, ButterflyRenderer::new);
        EntityRendererRegistry.register(ItsAliveEntityTypes.GHOST, GhostRenderer::new);
        EntityRendererRegistry.register(ItsAliveEntityTypes.BRACKEN, BrackenRenderer::new);
        EntityRendererRegistry.register(ItsAliveEntityTypes.FLYING_WHALE, FlyingWhaleRenderer::new);
        EntityRendererRegistry.register(ItsAliveEntityTypes.INFECTED, InfectedRenderer::new);
        EntityRendererRegistry.register(ItsAliveEntityTypes.MOOBLOOM, MoobloomRenderer::new);
        EntityRendererRegistry.register(ItsAliveEntityTypes.GEM_CHICKEN, GemChickenRenderer::new);
        // The acid glob uses vanilla ThrownItemRenderer, so it is drawn as a thrown item.
        EntityRendererRegistry.register(ItsAliveEntityTypes.ACID_GLOB, ThrownItemRenderer::new);
        EntityRendererRegistry.register(ItsAliveEntityTypes.NOTCH, NotchRenderer::new);
        // LEGACY_NOTCH reuses NotchRenderer, so both entity types look alike.
        EntityRendererRegistry.register(ItsAliveEntityTypes.LEGACY_NOTCH, NotchRenderer::new);
        // Frying pan and fermentation barrel block entities get custom renderers, and the oven and
        // mill menus are bound to their screens so that opening those menus shows them on the
        // client.
        BlockEntityRendererRegistry.register(ItsAliveFoodProcessing.FRYING_PAN_BLOCK_ENTITY, FryingPanBlockEntityRenderer::new);
        BlockEntityRendererRegistry.register(ItsAliveFoodProcessing.FERMENTATION_BARREL_BLOCK_ENTITY, FermentationBarrelBlockEntityRenderer::new);
        MenuScreens.register(ItsAliveFoodProcessing.KITCHEN_OVEN_MENU, KitchenOvenScreen::new);
        MenuScreens.register(ItsAliveFoodProcessing.REDSTONE_MILL_MENU, RedstoneMillScreen::new);
        // The tint is added after the client has started, through its block colors, as one tint
        // source applied to the COOKING_CAULDRON block.
        ClientLifecycleEvents.CLIENT_STARTED.register(client -> client.getBlockColors().register(
                List.of(new BlockTintSource() {
                    @Override
                    public int color(BlockState state) {
                        // Maps MIXTURE to an opaque ARGB tint: 1 is green, 2 is orange, 3 is
                        // reddish brown, and any other value, 0 included, falls back to blue. For
                        // example, MIXTURE 2 gives 0xFFD18A42.
                        return switch (state.getValue(CookingCauldronBlock.MIXTURE)) {
                            case 1 -> 0xFF80A958;
                            case 2 -> 0xFFD18A42;
                            case 3 -> 0xFF914D48;
                            default -> 0xFF3F76A8;
                        };
                    }

                    @Override
                    public Set<Property<?>> relevantProperties() {
                        return Set.of(CookingCauldronBlock.MIXTURE);
                    }
                }),
                ItsAliveFoodProcessing.COOKING_CAULDRON));
        // Each HUD class registers its own overlay hook.
        InfectedHud.register();
        FermentationBarrelHud.register();
        FryingPanHud.register();
        CookingCauldronHud.register();
    }
}
