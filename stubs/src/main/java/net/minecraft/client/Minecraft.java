// Stand-in for Minecraft 26.1.2's Minecraft (the client): one instance; the stand-in host joins it to its server and ticks it; a task runs at once on its thread, and from another thread at its next tick.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import com.mojang.blaze3d.platform.Window;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.event.client.player.ClientPreAttackCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Input;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final net.minecraft.client.particle.ParticleEngine particleEngine = new net.minecraft.client.particle.ParticleEngine(this);
    public final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(options);
    public final net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher blockEntityRenderDispatcher = new net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher(font);
    private final net.minecraft.client.color.block.BlockColors blockColors = new net.minecraft.client.color.block.BlockColors();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public File gameDirectory = new File(".");
    public LocalPlayer player;
    public MultiPlayerGameMode gameMode;
    public ClientLevel level;
    public HitResult hitResult;
    private final Window window = new Window(1L, 427, 240);
    private final RenderTarget mainRenderTarget = new RenderTarget(427, 240);
    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    private final SoundManager soundManager = new SoundManager();
    private PackRepository resourcePackRepository;
    private final List<Gizmos.GizmoProperties> perTickGizmos = new ArrayList<>();
    private ClientPacketListener connection;
    private IntegratedServer singleplayerServer;
    private net.minecraft.client.gui.screens.Overlay overlay;
    private final Thread thread = Thread.currentThread();
    private final java.util.Queue<Runnable> tasks = new java.util.concurrent.ConcurrentLinkedQueue<>();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Runs the task on the client's thread: at once when called there, else at the start of the next tick. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public Window getWindow() {
        return window;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public boolean hasSingleplayerServer() {
        return singleplayerServer != null;
    }

    /** The multiplayer server joined; the stand-in only plays on its integrated server, so null. */
    public ServerData getCurrentServer() {
        return null;
    }

    public boolean allowsMultiplayer() {
        return true;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /** The resource packs, found in the game folder's resourcepacks folder. */
    public PackRepository getResourcePackRepository() {
        if (resourcePackRepository == null) {
            resourcePackRepository = new PackRepository(gameDirectory.toPath().resolve("resourcepacks"));
            resourcePackRepository.reload();
        }
        return resourcePackRepository;
    }

    /** Reloads the selected packs' resources; the stand-in loads no textures or models, so it is done at once. */
    public CompletableFuture<Void> reloadResourcePacks() {
        return CompletableFuture.completedFuture(null);
    }

    public DeltaTracker getDeltaTracker() {
        return DeltaTracker.ONE;
    }

    public DebugScreenOverlay getDebugOverlay() {
        return debugOverlay;
    }

    /** Collects the gizmos made until close() into this tick's list (cleared at each client tick). */
    public Gizmos.TemporaryCollection collectPerTickGizmos() {
        return Gizmos.withCollector(perTickGizmos);
    }

    /**
     * A panorama: the main render target is made 1024 x 1024 and, in panoramic mode, six level frames are drawn into
     * it, the player turned to each face in turn (front, right, back, left, up, down); after each, the target's colours
     * are written as {@code screenshots/panorama_N.png} in the folder. The size, the look and the mode come back after.
     */
    public Component grabPanoramixScreenshot(File directory) {
        int width = mainRenderTarget.width;
        int height = mainRenderTarget.height;
        float yRot = player.getYRot();
        float xRot = player.getXRot();
        java.nio.file.Path folder = directory.toPath().resolve("screenshots");
        try {
            java.nio.file.Files.createDirectories(folder);
            mainRenderTarget.resize(1024, 1024);
            gameRenderer.setPanoramicMode(true);
            for (int face = 0; face < 6; face++) {
                player.setYRot(yRot + (face < 4 ? face * 90.0F : 0.0F));
                player.setXRot(face == 4 ? -90.0F : face == 5 ? 90.0F : 0.0F);
                gameRenderer.renderLevel(getDeltaTracker());
                java.nio.file.Path file = folder.resolve("panorama_" + face + ".png");
                Screenshot.takeScreenshot(mainRenderTarget, image -> {
                    try (image) {
                        image.writeToFile(file);
                    } catch (java.io.IOException exception) {
                        throw new java.io.UncheckedIOException(exception);
                    }
                });
            }
            return Component.translatable("screenshot.success", folder.toString());
        } catch (java.io.IOException | java.io.UncheckedIOException exception) {
            return Component.translatable("screenshot.failure", exception.getMessage());
        } finally {
            player.setYRot(yRot);
            player.setXRot(xRot);
            gameRenderer.setPanoramicMode(false);
            mainRenderTarget.resize(width, height);
        }
    }

    /** Joins the client to the integrated server: sets the connection, the level and the player, then fires JOIN. */
    public void join(IntegratedServer server, ClientPacketListener connection) {
        this.singleplayerServer = server;
        this.connection = connection;
        this.gameMode = new MultiPlayerGameMode(connection);
        this.gameDirectory = FabricLoader.getInstance().getGameDir().toFile();
        level = null;
        player = null;
        gui.setScreen(null);
        connection.sync();
        ServerPlayNetworking.connectClient(connection);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, connection::send, this);
    }

    /** The overlay drawn over the screen (the loading overlay of the start), or null. */
    public net.minecraft.client.gui.screens.Overlay getOverlay() {
        return overlay;
    }

    public void setOverlay(net.minecraft.client.gui.screens.Overlay overlay) {
        this.overlay = overlay;
    }

    /** Escape in game: the pause menu opens (without its buttons when pauseOnly), unless a screen is open. */
    public void pauseGame(boolean pauseOnly) {
        if (gui.screen() == null) {
            gui.setScreen(new net.minecraft.client.gui.screens.PauseScreen(!pauseOnly));
        }
    }

    /**
     * Fires DISCONNECT, the server's player logs out of the integrated server, the screen closes and the connection, the
     * level and the player are forgotten; the title screen opens.
     */
    public void disconnectFromWorld(Component reason) {
        if (connection == null) {
            return;
        }
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        net.fabricmc.loader.impl.StandInHost.current().leave(connection.serverPlayer());
        ServerPlayNetworking.connectClient(null);
        gui.setScreen(null);
        connection = null;
        gameMode = null;
        singleplayerServer = null;
        player = null;
        level = null;
        hitResult = null;
        gui.setScreen(new net.minecraft.client.gui.screens.TitleScreen());
    }

    /**
     * One client tick: the tasks sent from other threads, START_CLIENT_TICK, the selected hotbar slot sent to the server,
     * the connection's sync, the held movement keys sent to the server as the player's input, the player's step by them
     * (its move sent), the open screen's and the sounds' ticks, the perspective and inventory clicks, the attack clicks
     * and held attack key (asking ClientPreAttackCallback once, with the click count), the item in use let go once
     * the use key is up, the use and pick clicks, END_CLIENT_TICK, then one frame.
     */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        perTickGizmos.clear();
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        if (connection != null) {
            gameMode.ensureHasSentCarriedItem();
            connection.sync();
        }
        if (player != null) {
            player.input.keyPresses = new Input(options.keyUp.isDown(), options.keyDown.isDown(), options.keyLeft.isDown(),
                    options.keyRight.isDown(), options.keyJump.isDown(), options.keyShift.isDown(), options.keySprint.isDown());
            connection.serverPlayer().connection.handlePlayerInput(player.input.keyPresses);
            player.aiStep();
        }
        if (gui.screen() != null) {
            gui.screen().tick();
        }
        soundManager.tick();
        while (options.keyTogglePerspective.consumeClick()) {
            options.setCameraType(options.getCameraType().cycle());
        }
        while (options.keyInventory.consumeClick()) {
            if (player != null && gui.screen() == null) {
                gui.setScreen(new InventoryScreen(player));
            }
        }
        int attacks = 0;
        while (options.keyAttack.consumeClick()) {
            attacks++;
        }
        boolean attacking = player != null && gui.screen() == null && (attacks > 0 || options.keyAttack.isDown())
                && !ClientPreAttackCallback.EVENT.invoker().onClientPlayerPreAttack(this, player, attacks);
        for (int click = 0; attacking && click < attacks; click++) {
            startAttack();
        }
        if (attacking && options.keyAttack.isDown()) {
            continueAttack();
        } else if (gameMode != null) {
            gameMode.stopDestroyBlock();
        }
        if (player != null && player.isUsingItem() && !options.keyUse.isDown()) {
            gameMode.releaseUsingItem(player);
        }
        while (options.keyUse.consumeClick()) {
            if (player != null && gui.screen() == null) {
                startUseItem();
            }
        }
        while (options.keyPickItem.consumeClick()) {
            if (player != null && gui.screen() == null) {
                pickBlock();
            }
        }
        if (player != null) {
            player.getCooldowns().tick();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        gameRenderer.render(getDeltaTracker());
    }

    /**
     * The right click: each hand in turn, the main hand first, uses the targeted entity (what it does ends the click)
     * or the targeted block (a success or a failure ends the click) with its item, then uses its item, if it holds
     * one, in the air, until one does something.
     */
    private void startUseItem() {
        for (InteractionHand hand : InteractionHand.values()) {
            if (hitResult instanceof net.minecraft.world.phys.EntityHitResult hit) {
                if (gameMode.interact(player, hit.getEntity(), hit, hand).consumesAction()) {
                    return;
                }
            } else if (hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
                InteractionResult result = gameMode.useItemOn(player, hand, hit);
                if (result.consumesAction() || result instanceof InteractionResult.Fail) {
                    return;
                }
            }
            if (!player.getItemInHand(hand).isEmpty() && gameMode.useItem(player, hand).consumesAction()) {
                return;
            }
        }
    }

    /** The left click: the picked entity is attacked, or the picked block starts to break; the arm swings. */
    private void startAttack() {
        if (hitResult instanceof net.minecraft.world.phys.EntityHitResult hit) {
            gameMode.attack(player, hit.getEntity());
        } else if (hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
            gameMode.startDestroyBlock(hit.getBlockPos(), hit.getDirection());
        }
        player.swing(InteractionHand.MAIN_HAND);
    }

    /** The held left click: the picked block, unless air, goes on being dug; with no block picked the dig stops. */
    private void continueAttack() {
        if (hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
            if (!level.getBlockState(hit.getBlockPos()).isAir()) {
                gameMode.continueDestroyBlock(hit.getBlockPos(), hit.getDirection());
            }
        } else {
            gameMode.stopDestroyBlock();
        }
    }

    /** The middle click on what the player targets: in creative, the targeted block's item goes to the hand. */
    private void pickBlock() {
        if (hitResult instanceof BlockHitResult hit && player.isCreative()) {
            Block block = level.getBlockState(hit.getBlockPos()).getBlock();
            for (Item item : BuiltInRegistries.ITEM) {
                if (item instanceof BlockItem blockItem && blockItem.getBlock() == block) {
                    player.getInventory().setItem(player.getInventory().getSelectedSlot(), new ItemStack(item));
                    return;
                }
            }
        }
    }

    public net.minecraft.client.color.block.BlockColors getBlockColors() {
        return blockColors;
    }

    /** The client shuts down: CLIENT_STOPPING fires. */
    public void stop() {
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(this);
    }
}
