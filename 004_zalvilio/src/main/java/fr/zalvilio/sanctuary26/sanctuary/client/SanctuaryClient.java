/*
 * Sets up the mod's client side. It registers nine key mappings under one category, loads the
 * client option stores, and registers render layers and HUD callbacks. It also installs network
 * receivers that queue each server payload onto the client to update a client-side cache or open a
 * screen. A handler that runs at the end of each tick drains key presses, detects when the zoom
 * key goes down, keeps the atlas up to date, and runs debug smoke-screen sequences switched on by
 * JVM system properties. On disconnect the listed caches are cleared so no server state carries
 * over. Static matchers let other input code test the key mappings, which stay null until
 * onInitializeClient has run.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import com.mojang.blaze3d.platform.InputConstants;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;
import fr.zalvilio.sanctuary26.sanctuary.network.BlackMarketEditorPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.BlackMarketInteractPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.CapeSyncPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.CelestialSkySnapshotPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.CompanionPowerUsePayload;
import fr.zalvilio.sanctuary26.sanctuary.network.HotbarRowSyncPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.MealHeartsPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.ProgressionSnapshotPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.QuestRequestConfirmPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.QuestRequestEditorPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.QuestTrackerSnapshotPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.ShopSnapshotPayload;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionCosts;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryUnlock;
import fr.zalvilio.sanctuary26.sanctuary.registry.SanctuaryRegistries;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.event.client.player.ClientHotbarScrollEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.phys.BlockHitResult;

import org.lwjgl.glfw.GLFW;

public final class SanctuaryClient implements ClientModInitializer {
    /**
     * Created once when the class loads, and every mapping registered below is filed under it so
     * they appear together in the controls screen.
     */
    static final KeyMapping.Category SANCTUARY_CATEGORY = KeyMapping.Category.register(SanctuaryMod.id("sanctuary"));
    private static KeyMapping openAtlasKey;
    private static KeyMapping atlasPreviewKey;
    private static KeyMapping companionPowerKey;
    private static KeyMapping zoomKey;
    private static KeyMapping celestialKey;
    private static KeyMapping switchHotbarRowKey;
    private static KeyMapping sortInventoryKey;
    private static KeyMapping questTrackerKey;
    private static KeyMapping questTrackerModeKey;
    /**
     * The zoom state from the previous tick, kept so SanctuaryZoom.begin runs once when the key
     * goes down rather than on every tick it stays held. It is reset on disconnect so the first
     * press on the next server counts as a new press.
     */
    private static boolean zoomWasHeld;
    /**
     * Set the first time the atlas smoke screen opens and never cleared, so it opens at most once
     * per game session, even across disconnects.
     */
    private static boolean smokeScreenOpened;
    private static boolean inventorySmokeScreenOpened;
    /**
     * -1 means idle. openInventorySmokeScreen sets it to 0, each tick then increments it, and at
     * 20 the screenshot and creative restore fire and it returns to -1.
     */
    private static int inventorySmokeScreenshotTicks = -1;
    /**
     * -1 means no game-mode switch is pending. 0 means survival was just requested, and the value
     * then counts ticks up to 10 before the inventory screen opens.
     */
    private static int inventorySmokeOpenDelay = -1;
    /**
     * Records that the smoke sequence forced survival, so creative is restored only in that case
     * and only once.
     */
    private static boolean inventorySmokeRestoreCreative;
    /**
     * Keeps the progression command from being sent again on every tick while the unlocked row
     * count is still waiting to sync.
     */
    private static boolean inventorySmokeProgressionRequested;

    @Override
    public void onInitializeClient() {
        openAtlasKey = KeyMappingHelper.registerKeyMapping(
                new KeyMapping("key.sanctuary.open_atlas", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_M, SANCTUARY_CATEGORY)
        );
        atlasPreviewKey = KeyMappingHelper.registerKeyMapping(
                new KeyMapping("key.sanctuary.atlas_preview", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_5, SANCTUARY_CATEGORY)
        );
        companionPowerKey = KeyMappingHelper.registerKeyMapping(
                new KeyMapping("key.sanctuary.companion_power", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_G, SANCTUARY_CATEGORY)
        );
        zoomKey = KeyMappingHelper.registerKeyMapping(
                new KeyMapping("key.sanctuary.zoom", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_C, SANCTUARY_CATEGORY)
        );
        celestialKey = KeyMappingHelper.registerKeyMapping(
                new KeyMapping("key.sanctuary.celestial_sky", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_K, SANCTUARY_CATEGORY)
        );
        switchHotbarRowKey = KeyMappingHelper.registerKeyMapping(
                new KeyMapping("key.sanctuary.switch_hotbar_row", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_TAB, SANCTUARY_CATEGORY)
        );
        sortInventoryKey = KeyMappingHelper.registerKeyMapping(
                new KeyMapping("key.sanctuary.sort_inventory", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_MIDDLE, SANCTUARY_CATEGORY)
        );
        questTrackerKey = KeyMappingHelper.registerKeyMapping(
                new KeyMapping("key.sanctuary.quest_tracker", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_J, SANCTUARY_CATEGORY)
        );
        questTrackerModeKey = KeyMappingHelper.registerKeyMapping(
                new KeyMapping("key.sanctuary.quest_tracker_mode", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_N, SANCTUARY_CATEGORY)
        );
        // These stores are loaded before the tick and HUD callbacks are registered below, so those
        // callbacks see loaded values from their first call.
        SanctuaryAtlasOptions.load();
        SanctuaryClientQuests.load();
        SanctuaryShopOptions.load();
        SanctuaryBulkActionsClient.initialize();
        SanctuaryHealthPreview.register();
        CelestialSpyglassSelection.register();
        SanctuaryBannerCapeLayer.initialize();
        SanctuaryChickenArmorLayer.initialize();
        // The seat entity gets a renderer that draws nothing.
        EntityRendererRegistry.register(SanctuaryRegistries.SEAT, NoopRenderer::new);
        // The tick is registered only after every key field above has been assigned, because tick
        // calls consumeClick on them without null checks.
        ClientTickEvents.END_CLIENT_TICK.register(SanctuaryClient::tick);
        // Every receiver defers its work through client().execute, so caches and screens change
        // through the client's task queue in the order the payloads arrive.
        ClientPlayNetworking.registerGlobalReceiver(
                ProgressionSnapshotPayload.ID,
                (payload, context) -> context.client().execute(() -> SanctuaryClientProgress.update(payload.snapshot()))
        );
        ClientPlayNetworking.registerGlobalReceiver(
                MealHeartsPayload.ID,
                (payload, context) -> context.client().execute(() ->
                        SanctuaryClientMealHearts.update(payload.healthPoints(), payload.remainingTicks()))
        );
        ClientPlayNetworking.registerGlobalReceiver(
                HotbarRowSyncPayload.ID,
                (payload, context) -> context.client().execute(() -> SanctuaryHotbarRowsClient.apply(payload))
        );
        ClientPlayNetworking.registerGlobalReceiver(
                CelestialSkySnapshotPayload.ID,
                (payload, context) -> context.client().execute(() -> CelestialClientSky.update(payload))
        );
        ClientPlayNetworking.registerGlobalReceiver(
                ShopSnapshotPayload.ID,
                (payload, context) -> context.client().execute(() -> {
                    SanctuaryClientShop.update(payload);
                    // The shop opens only when the payload asks for it and a shop screen is not
                    // already showing. A repeated snapshot therefore refreshes the data without
                    // stacking screens. The current screen is passed in as the parent.
                    if (payload.openScreen() && !(context.client().gui.screen() instanceof SanctuaryShopScreen)) {
                        context.client().gui.setScreen(new SanctuaryShopScreen(context.client().gui.screen()));
                    }
                })
        );
        ClientPlayNetworking.registerGlobalReceiver(
                CapeSyncPayload.ID,
                (payload, context) -> context.client().execute(() -> SanctuaryClientCapes.update(payload))
        );
        // Editor and confirm payloads always replace whatever screen is open, keeping it as the
        // parent.
        ClientPlayNetworking.registerGlobalReceiver(
                BlackMarketEditorPayload.ID,
                (payload, context) -> context.client().execute(() ->
                        context.client().gui.setScreen(new BlackMarketEditorScreen(context.client().gui.screen(), payload)))
        );
        ClientPlayNetworking.registerGlobalReceiver(
                QuestRequestEditorPayload.ID,
                (payload, context) -> context.client().execute(() ->
                        context.client().gui.setScreen(new QuestRequestEditorScreen(context.client().gui.screen(), payload)))
        );
        ClientPlayNetworking.registerGlobalReceiver(
                QuestRequestConfirmPayload.ID,
                (payload, context) -> context.client().execute(() ->
                        context.client().gui.setScreen(new QuestRequestConfirmScreen(context.client().gui.screen(), payload)))
        );
        ClientPlayNetworking.registerGlobalReceiver(
                QuestTrackerSnapshotPayload.ID,
                (payload, context) -> context.client().execute(() -> SanctuaryClientQuests.update(payload))
        );
        // Changed visited-chunk data is saved first, then the per-server client state is dropped
        // so a new connection starts empty.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            SanctuaryAtlasVisitedChunks.saveIfDirty(client);
            SanctuaryAtlasMapCache.clear();
            SanctuaryClientProgress.clear();
            SanctuaryClientMealHearts.clear();
            SanctuaryHotbarRowsClient.reset();
            SanctuarySittingClient.reset();
            CelestialClientSky.clear();
            CelestialSpyglassSelection.reset();
            SanctuaryClientShop.clear();
            SanctuaryClientCapes.clear();
            SanctuaryClientQuests.clear();
            zoomWasHeld = false;
        });
        ClientHotbarScrollEvents.ALLOW.register((inventory, selectedSlot, scrollDirection, horizontalAmount, verticalAmount) -> {
            // Vertical wheel movement is preferred, and scrollDirection is used when it is zero.
            // For example, a vertical amount of 0 with scrollDirection -1 gives -1.
            double amount = verticalAmount != 0 ? verticalAmount : scrollDirection;
            // Returning false cancels the hotbar scroll, so a scroll the atlas HUD consumes does
            // not also change the selected slot.
            return !SanctuaryAtlasHud.handleScroll(amount);
        });
        SanctuaryAtlasHud.register();
        QuestTrackerHud.register();
        SanctuaryMod.LOGGER.info("[{}] Atlas ready on M; Mouse 5 controls the HUD preview.", "Sanctuary");
    }

    /**
     * The steps run in this order on every client tick: sitting and spyglass upkeep, zoom
     * detection, atlas upkeep, the smoke-test sequences, and then draining the key queues.
     */
    private static void tick(Minecraft client) {
        SanctuarySittingClient.tick(client);
        CelestialSpyglassSelection.tick(client);
        final var zoomHeld = isZoomHeld();
        // Zoom begins only when the key changes from released to held. Held on ticks 1, 2 and 3,
        // it calls begin on tick 1 only.
        if (zoomHeld && !zoomWasHeld) {
            SanctuaryZoom.begin();
        }
        zoomWasHeld = zoomHeld;
        SanctuaryAtlasVisitedChunks.tick(client);
        SanctuaryAtlasMapCache.ensureAutoBuild(client);
        SanctuaryAtlasMapCache.tick(client);
        // This fires only when the property is true, the player is in a world and no screen is
        // open. It keeps retrying each tick until the map cache returns a non-null snapshot, then
        // sets the flag so it never repeats.
        if (!smokeScreenOpened
                && Boolean.getBoolean("sanctuary.atlas.smokeScreen")
                && client.player != null
                && client.level != null
                && client.gui.screen() == null) {
            final SanctuaryAtlasMapSnapshot smokeSnapshot = SanctuaryAtlasMapCache.snapshot(client);
            if (smokeSnapshot != null) {
                smokeScreenOpened = true;
                client.gui.setScreen(new SanctuaryAtlasScreen());
                SanctuaryMod.LOGGER.info(
                        "[{}] Atlas point-cloud smoke screen opened with {} points.",
                        "Sanctuary",
                        smokeSnapshot.pointCount()
                );
            }
        }
        if (!inventorySmokeScreenOpened
                && Boolean.getBoolean("sanctuary.inventory.smokeScreen")
                && client.player != null
                && client.level != null
                && client.gui.screen() == null) {
            // Called each tick until the screen opens, because the preparation step may have to
            // wait for the row sync or a game-mode change.
            prepareInventorySmokeScreen(client);
        }
        // openInventorySmokeScreen sets the counter to 0 earlier in the same tick, so it is
        // already 1 here. It reaches 20 nineteen ticks later, fires once and goes back to -1.
        if (inventorySmokeScreenshotTicks >= 0 && ++inventorySmokeScreenshotTicks == 20) {
            inventorySmokeScreenshotTicks = -1;
            if (Boolean.getBoolean("sanctuary.inventory.smokeScreenshot")) {
                Screenshot.grab(client, false);
                SanctuaryMod.LOGGER.info("[{}] Inventory layout smoke screenshot requested.", "Sanctuary");
            }
            // Creative is restored only if prepareInventorySmokeScreen forced survival, and the
            // flag is cleared so the command is sent once.
            if (inventorySmokeRestoreCreative) {
                client.getConnection().sendCommand("gamemode creative");
                inventorySmokeRestoreCreative = false;
            }
        }
        // Each loop drains every press queued since the last tick, so two quick presses of the
        // atlas key open and then close it.
        while (openAtlasKey.consumeClick()) {
            toggleAtlas(client);
        }
        while (questTrackerKey.consumeClick()) {
            // Presses made outside a world or while a screen is open are still consumed, so they
            // are dropped rather than replayed later.
            if (client.player != null && client.level != null && client.gui.screen() == null) {
                toggleQuestTracker(client);
            }
        }
        while (questTrackerModeKey.consumeClick()) {
            if (client.player != null && client.level != null && client.gui.screen() == null) {
                cycleQuestTrackerMode(client);
            }
        }
        while (celestialKey.consumeClick()) {
            if (client.player != null && client.level != null && client.gui.screen() == null) {
                client.gui.setScreen(new CelestialSkyScreen(null));
            }
        }
        while (companionPowerKey.consumeClick()) {
            // A press made outside a world or with a screen open enters the first branch and is
            // dropped by the inner check. A press made in a world with no screen open sends the
            // power request when unlocked, and shows the locked message with the required level
            // count when not.
            if (client.player == null
                    || client.level == null
                    || client.gui.screen() != null
                    || SanctuaryClientProgress.hasUnlock(SanctuaryUnlock.COMPANION_ACTIVE_POWER)) {
                if (client.player != null
                        && client.level != null
                        && client.gui.screen() == null
                        && ClientPlayNetworking.canSend(CompanionPowerUsePayload.ID)) {
                    ClientPlayNetworking.send(new CompanionPowerUsePayload());
                }
            } else {
                client.player.sendOverlayMessage(Component.translatable(
                        "message.sanctuary.companion.active_locked",
                        SanctuaryProgressionCosts.unlock(SanctuaryUnlock.COMPANION_ACTIVE_POWER).levels()
                ));
            }
        }
    }

    /**
     * Each matcher returns false before onInitializeClient has assigned its mapping, instead of
     * throwing.
     */
    static boolean isOpenAtlasKey(final KeyEvent event) {
        return openAtlasKey != null && openAtlasKey.matches(event);
    }

    public static boolean isSwitchHotbarRowKey(final KeyEvent event) {
        return switchHotbarRowKey != null && switchHotbarRowKey.matches(event);
    }

    public static boolean isSortInventoryKey(final KeyEvent event) {
        return sortInventoryKey != null && sortInventoryKey.matches(event);
    }

    /**
     * This is the mouse-button form of the sort check, because the default sort binding is the
     * middle mouse button.
     */
    public static boolean isSortInventoryMouse(final MouseButtonEvent event) {
        return sortInventoryKey != null && sortInventoryKey.matchesMouse(event);
    }

    /**
     * Sends the interaction only when the player is in a world with no screen open, the crosshair
     * is on a block whose entity is a sign, and the server accepts the payload. It returns true
     * only when something was sent. The payload has no fields.
     */
    public static boolean handleBlackMarketMiddleClick(final Minecraft client) {
        if (client.player == null
                || client.level == null
                || client.gui.screen() != null
                || !(client.hitResult instanceof BlockHitResult hit)
                || !(client.level.getBlockEntity(hit.getBlockPos()) instanceof SignBlockEntity)
                || !ClientPlayNetworking.canSend(BlackMarketInteractPayload.ID)) {
            return false;
        }
        ClientPlayNetworking.send(new BlackMarketInteractPayload());
        return true;
    }

    /**
     * Marks the sequence done, clears the pending delay and starts the 20-tick screenshot
     * countdown before the chosen screen opens.
     */
    private static void openInventorySmokeScreen(final Minecraft client) {
        inventorySmokeScreenOpened = true;
        inventorySmokeOpenDelay = -1;
        inventorySmokeScreenshotTicks = 0;
        if (Boolean.getBoolean("sanctuary.inventory.smokeContainerScreen")) {
            final String profile = System.getProperty("sanctuary.inventory.smokeContainerProfile", "chest");
            // Only the profile value "crafting" picks the crafting table. Any other value,
            // including the default "chest", opens the six-row chest.
            if ("crafting".equals(profile)) {
                final CraftingMenu menu = new CraftingMenu(0, client.player.getInventory());
                client.gui.setScreen(new CraftingScreen(
                        menu,
                        client.player.getInventory(),
                        Component.literal("Sanctuary crafting texture smoke")
                ));
                SanctuaryMod.LOGGER.info("[{}] Crafting texture smoke screen opened.", "Sanctuary");
            } else {
                // 54 slots is 6 rows of 9, matching sixRows. The container is new and empty, and
                // the menu uses container id 0.
                final ChestMenu menu = ChestMenu.sixRows(0, client.player.getInventory(), new SimpleContainer(54));
                client.gui.setScreen(new ContainerScreen(
                        menu,
                        client.player.getInventory(),
                        Component.literal("Sanctuary container texture smoke")
                ));
                SanctuaryMod.LOGGER.info("[{}] Six-row chest texture smoke screen opened.", "Sanctuary");
            }
        } else {
            client.gui.setScreen(new InventoryScreen(client.player));
            SanctuaryMod.LOGGER.info("[{}] Inventory layout smoke screen opened.", "Sanctuary");
        }
    }

    // Debug hook driven by system properties: unlocks rows and switches game mode before opening the test screen.
    private static void prepareInventorySmokeScreen(final Minecraft client) {
        // The row count defaults to 1 and is clamped to the range 1 to 6. For example, 9 becomes 6
        // and 0 becomes 1.
        final int requestedRows = Math.max(
                1,
                Math.min(Integer.getInteger("sanctuary.inventory.smokeRows", 1), 6)
        );
        if (SanctuaryInventoryClient.unlockedRows() < requestedRows) {
            if (!inventorySmokeProgressionRequested) {
                inventorySmokeProgressionRequested = true;
                // The stat is set to one less than the row count. For example, 3 rows sends the
                // value 2. The method then returns each tick until unlockedRows catches up.
                client.getConnection().sendCommand("masterkey progression stat set @s inventory " + (requestedRows - 1));
            }
            return;
        }
        // In creative, with forced survival requested, the switch command is sent once and the
        // delay counter starts. The method keeps returning until the player no longer has infinite
        // materials.
        if (client.player.hasInfiniteMaterials() && Boolean.getBoolean("sanctuary.inventory.smokeForceSurvival")) {
            if (inventorySmokeOpenDelay < 0) {
                inventorySmokeRestoreCreative = true;
                inventorySmokeOpenDelay = 0;
                client.getConnection().sendCommand("gamemode survival");
            }
            return;
        }
        // Once survival has taken effect, the delay counts 1 through 9 with an early return each
        // time, and the screen opens on the tenth tick. When no switch was made, the delay stays
        // at -1 and the screen opens at once.
        if (inventorySmokeOpenDelay >= 0 && ++inventorySmokeOpenDelay < 10) {
            return;
        }
        openInventorySmokeScreen(client);
    }

    /**
     * Holding the preview button does nothing until the global atlas is unlocked.
     */
    static boolean isAtlasPreviewHeld() {
        return SanctuaryClientProgress.hasUnlock(SanctuaryUnlock.GLOBAL_ATLAS)
                && atlasPreviewKey != null
                && atlasPreviewKey.isDown();
    }

    /**
     * The key counts as held only in a world with no screen open. Opening a screen while holding
     * it acts as a release, so closing the screen starts zoom again.
     */
    static boolean isZoomHeld() {
        final Minecraft client = Minecraft.getInstance();
        return zoomKey != null && zoomKey.isDown() && client.player != null && client.level != null && client.gui.screen() == null;
    }

    private static void toggleQuestTracker(final Minecraft client) {
        // Visibility is flipped even when there is no player. Only the confirmation message needs
        // one.
        final boolean visible = SanctuaryClientQuests.toggle();
        if (client.player == null) {
            return;
        }
        client.player.sendOverlayMessage(Component.translatable(visible
                ? "hud.sanctuary.quest_tracker.toggle_on"
                : "hud.sanctuary.quest_tracker.toggle_off"));
    }

    private static void cycleQuestTrackerMode(final Minecraft client) {
        final QuestTrackerDisplayMode mode = SanctuaryClientQuests.cycleDisplayMode();
        if (client.player == null) {
            return;
        }
        // The mode's id is appended to the translation key, so each display mode needs its own
        // language entry.
        client.player.sendOverlayMessage(Component.translatable("hud.sanctuary.quest_tracker.mode." + mode.id()));
    }

    private static void toggleAtlas(final Minecraft client) {
        // An open atlas closes whatever the other conditions are. It opens only from the game
        // view, never on top of another screen, and while locked it shows the required level count
        // instead.
        if (client.gui.screen() instanceof SanctuaryAtlasScreen) {
            client.gui.setScreen(null);
        } else if (client.player != null && client.level != null && client.gui.screen() == null) {
            if (SanctuaryClientProgress.hasUnlock(SanctuaryUnlock.GLOBAL_ATLAS)) {
                client.gui.setScreen(new SanctuaryAtlasScreen());
            } else {
                client.player.sendOverlayMessage(Component.translatable(
                        "message.sanctuary.atlas.locked",
                        SanctuaryProgressionCosts.unlock(SanctuaryUnlock.GLOBAL_ATLAS).levels()
                ));
            }
        }
    }

}
