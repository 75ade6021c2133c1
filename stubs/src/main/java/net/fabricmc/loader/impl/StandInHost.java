// Stand-in host: does the part of Fabric Loader and the game that starts the mods, joins the player, runs commands, ticks and stops.
package net.fabricmc.loader.impl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLevelEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.state.gui.BlitRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.gui.GuiTextRenderState;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.players.NameAndId;
import net.minecraft.tags.TagKey;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.glfw.GLFW;

/**
 * Finds the mods, calls their entrypoints (once per process), starts a server with the overworld and
 * one level per data/NS/dimension/PATH.json on the class path, runs the data reload listeners over the
 * data/ files on the class path, registers the commands, joins the op
 * player "Player" (on a client host, also the client's level and player), then runs console lines:
 * {@code /<command>}, {@code tick [n]}, {@code key <name> [ticks]}, {@code cursor x y}, {@code use x y z [item [count]]}, {@code setblock x y z id},
 * {@code block x y z [json]} and {@code stop}.
 * Started from {@link #main} or, in process, from a test.
 */
public final class StandInHost {
    public static final String PLAYER_NAME = "Player";
    private static StandInHost current;

    private final boolean client;
    private final MinecraftServer server;
    private ServerPlayer player;
    private boolean stopped;
    private final List<List<String>> startFrames = new java.util.ArrayList<>();

    private StandInHost(Path runDir, boolean client) {
        this.client = client;
        current = this;
        net.minecraft.server.Bootstrap.bootStrap();
        FabricLoader.load(runDir).invokeEntrypoints(client);
        if (client) {
            Minecraft.getInstance().entityRenderDispatcher.onResourceManagerReload();
            Minecraft.getInstance().blockEntityRenderDispatcher.onResourceManagerReload();
            net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents.CLIENT_STARTED.invoker()
                    .onClientStarted(Minecraft.getInstance());
            showTitleScreen(Minecraft.getInstance());
        }
        server = client ? new IntegratedServer(runDir.resolve("world")) : new MinecraftServer(runDir.resolve("world"));
        WorldgenData.load();
        createWorld(runDir);
        for (Identifier dimension : dataIds("dimension")) {
            addLevel(dimension);
        }
        loadTags();
        loadEnchantments();
        server.getRecipeManager().load(dataJsons("recipe"));
        server.reloadableRegistries().load(dataJsons("loot_table"), server.registryAccess());
        ResourceLoader.get(PackType.SERVER_DATA).reload(StandInHost::dataResources);
        CommandRegistrationCallback.EVENT.invoker().register(server.getCommands().getDispatcher(),
                new CommandBuildContext(), client ? Commands.CommandSelection.INTEGRATED : Commands.CommandSelection.DEDICATED);
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        for (ServerLevel level : server.getAllLevels()) {
            ServerLevelEvents.LOAD.invoker().onLevelLoad(server, level);
        }
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        join(PLAYER_NAME, true);
    }

    /** Starts the host in {@code runDir}; {@code client} also calls the client entrypoints. */
    public static StandInHost start(Path runDir, boolean client) {
        return new StandInHost(runDir, client);
    }

    /** The host started last in this process. */
    public static StandInHost current() {
        return current;
    }

    public MinecraftServer server() {
        return server;
    }

    /** The joined player, or null once the host stopped. */
    public ServerPlayer player() {
        return player;
    }

    /**
     * Logs a player in as the server does (at the world spawn, op when asked), fires JOIN and answers it. The first
     * one joined is the host's player: on a client host the client joins the server with it, by clicking the title
     * screen's singleplayer button, then the world list's play button; a later one has no client of its own.
     */
    public ServerPlayer join(String name, boolean op) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerLevel level = server.overworld();
        ServerPlayer joined = new ServerPlayer(server, level, new GameProfile(id, name));
        var spawn = server.getRespawnData().pos();
        joined.snapTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0.0F, 0.0F);
        joined.connection = new ServerGamePacketListenerImpl(joined);
        server.services().nameToIdCache().add(new NameAndId(id, name));
        if (op) {
            server.getPlayerList().op(joined, PermissionSet.LEVEL_OWNERS);
        }
        if (player == null) {
            player = joined;
        }
        if (joined == player && client) {
            click("menu.singleplayer");
            click("selectWorld.select");
        } else {
            logIn(joined);
        }
        return joined;
    }

    /**
     * Logs the player in: onto the player list and into its level; the host's player's client joins (a client host's,
     * or none on a server host); then JOIN fires, once the client is in.
     */
    private void logIn(ServerPlayer joined) {
        server.getPlayerList().placeNewPlayer(joined);
        joined.level().addNewPlayer(joined);
        if (joined == player && client) {
            Minecraft.getInstance().join((IntegratedServer) server, new ClientPacketListener(Minecraft.getInstance(), joined));
        } else if (joined == player) {
            ServerPlayNetworking.connectClient(null);
        }
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(joined.connection,
                payload -> ServerPlayNetworking.send(joined, payload), server);
    }

    /**
     * The client's first frames: the loading overlay over the resources' reload (done at once in the stand-in), which
     * then opens the title screen, drawn in the next frame. Each frame's gui is kept for {@link #startFrames()}.
     */
    private void showTitleScreen(Minecraft minecraft) {
        minecraft.setOverlay(new LoadingOverlay(minecraft, minecraft.reloadResourcePacks(),
                () -> minecraft.gui.setScreen(new TitleScreen())));
        for (int frame = 0; frame < 2; frame++) {
            minecraft.gameRenderer.render(minecraft.getDeltaTracker());
            GuiRenderState drawn = minecraft.gameRenderer.guiRenderState();
            startFrames.add(Stream.concat(drawn.elements().stream()
                    .map(element -> element instanceof BlitRenderState blit ? String.valueOf(blit.textureSetup().texture0()) : ""),
                    drawn.texts().stream().map(GuiTextRenderState::text)).filter(text -> !text.isEmpty()).toList());
        }
    }

    /** On a client host, the textures (and sprites) then the texts of the start's frames: the loading overlay's, the title screen's. */
    public List<List<String>> startFrames() {
        return startFrames;
    }

    /**
     * The singleplayer list's play button: the host's player logs in and its client joins the host's world, at the
     * first join and again after a Save and Quit, with JOIN each time.
     */
    public void openWorld() {
        if (player != null && !server.getPlayerList().getPlayers().contains(player)) {
            logIn(player);
        }
    }

    /** The player logs out, as a Save and Quit or the host's stop makes it: DISCONNECT, LEAVE, then it leaves the player list and its level. */
    public void leave(ServerPlayer left) {
        if (server.getPlayerList().getPlayers().contains(left)) {
            ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(left.connection, server);
            ServerPlayerEvents.LEAVE.invoker().onLeave(left);
            server.getPlayerList().remove(left);
            left.level().removeEntity(left);
        }
    }

    /** Moves the client's cursor to x, y (gui pixels), as the window does. */
    public void cursor(double x, double y) {
        Minecraft minecraft = client();
        minecraft.mouseHandler.onMove(minecraft.getWindow().handle(), x, y);
    }

    /** Moves the cursor over the open screen's button whose message is key and clicks it with the left button. */
    public void click(String key) {
        Minecraft minecraft = client();
        AbstractWidget button = screen().children().stream()
                .filter(child -> child instanceof AbstractWidget widget && widget.getMessage().getString().equals(key))
                .map(AbstractWidget.class::cast).findFirst().orElseThrow(() -> new IllegalStateException("No button " + key));
        cursor(button.getX() + button.getWidth() / 2.0, button.getY() + button.getHeight() / 2.0);
        MouseButtonInfo left = new MouseButtonInfo(GLFW.GLFW_MOUSE_BUTTON_LEFT, 0);
        minecraft.mouseHandler.onButton(minecraft.getWindow().handle(), left, GLFW.GLFW_PRESS);
        minecraft.mouseHandler.onButton(minecraft.getWindow().handle(), left, GLFW.GLFW_RELEASE);
    }

    /**
     * Runs n server ticks, firing the tick events around each; a player dead after one respawns at once (as its
     * client's respawn button asks); a client host runs a client tick after each.
     */
    public void tick(int count) {
        for (int index = 0; index < count; index++) {
            ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(server);
            server.tickServer();
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
            for (ServerPlayer dead : List.copyOf(server.getPlayerList().getPlayers())) {
                if (dead.isDeadOrDying()) {
                    server.getPlayerList().respawn(dead, false);
                }
            }
            if (client) {
                Minecraft.getInstance().tick();
            }
        }
    }

    /** The client (Minecraft) of a client host, or null for a server host. */
    public Minecraft client() {
        return client ? Minecraft.getInstance() : null;
    }

    /**
     * Presses the key (or mouse button) of a key mapping (a mod's or a vanilla one, by its name, e.g.
     * key.sanctuary.open_atlas, or the name's last part, e.g. open_atlas) through the client's keyboard (or mouse)
     * handler, as the window does, runs one client tick, then releases it; answers the mapping. The open screen gets
     * the key or the click, as in the game; without one, every mapping bound to that key is held for the tick.
     * {@code escape} presses the Escape key itself (no mapping: answers null), which closes the open screen or pauses.
     */
    public KeyMapping key(String name) {
        return key(name, 1);
    }

    /**
     * Presses the key as {@link #key(String)} does, but holds it for that many client ticks: after the client tick of
     * the press, the game goes on (a server tick, then a client tick) for the others; then the key is let go.
     */
    public KeyMapping key(String name, int ticks) {
        Minecraft minecraft = client();
        if (minecraft == null) {
            throw new IllegalStateException("A server host has no keys.");
        }
        long window = minecraft.getWindow().handle();
        KeyMapping mapping = name.equals("escape") ? null
                : Stream.concat(KeyMappingHelper.registered().stream(), minecraft.options.keyMappings.stream())
                .filter(candidate -> candidate.getName().equals(name) || candidate.getName().endsWith("." + name))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("No key mapping named " + name));
        if (mapping != null && mapping.getKey().getType() == InputConstants.Type.MOUSE) {
            MouseButtonInfo button = new MouseButtonInfo(mapping.getKey().getValue(), 0);
            minecraft.mouseHandler.onButton(window, button, GLFW.GLFW_PRESS);
            minecraft.tick();
            tick(ticks - 1);
            minecraft.mouseHandler.onButton(window, button, GLFW.GLFW_RELEASE);
        } else {
            KeyEvent event = new KeyEvent(mapping == null ? GLFW.GLFW_KEY_ESCAPE : mapping.getKey().getValue(), 0, 0);
            minecraft.keyboardHandler.keyPress(window, GLFW.GLFW_PRESS, event);
            minecraft.tick();
            tick(ticks - 1);
            minecraft.keyboardHandler.keyPress(window, GLFW.GLFW_RELEASE, event);
        }
        return mapping;
    }

    /** The screen open on the client, or null (no screen, or a server host). */
    public Screen screen() {
        return client ? Minecraft.getInstance().gui.screen() : null;
    }

    /** The dimension types of the levels made from a dimension's definition (a world preset's or data's). */
    private static final Map<ResourceKey<Level>, Holder<DimensionType>> STEM_TYPES = new java.util.HashMap<>();

    /**
     * Makes the world's dimensions from the world preset that level-type in the run folder's server.properties names
     * (minecraft:normal by default, which is the stand-in's own overworld); an unknown preset fails, naming it. The
     * preset is read when the world is created and kept in world/level.properties, as the game's level.dat keeps the
     * world's dimensions: a world made before keeps its own.
     */
    private void createWorld(Path runDir) {
        java.util.Properties properties = new java.util.Properties();
        Path made = runDir.resolve("world").resolve("level.properties");
        Path file = Files.isRegularFile(made) ? made : runDir.resolve("server.properties");
        if (Files.isRegularFile(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                properties.load(reader);
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        Identifier preset = Identifier.parse(properties.getProperty("level-type", "minecraft:normal").trim().toLowerCase(java.util.Locale.ROOT));
        try {
            Files.createDirectories(made.getParent());
            Files.writeString(made, "level-type=" + preset + "\n");
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        STEM_TYPES.clear();
        if (preset.equals(Identifier.withDefaultNamespace("normal")) && !BuiltInRegistries.WORLD_PRESET.containsKey(preset)) {
            return;
        }
        net.minecraft.world.level.levelgen.presets.WorldPreset dimensions = BuiltInRegistries.WORLD_PRESET.getOptional(preset)
                .orElseThrow(() -> new IllegalStateException("Unknown world preset (level-type): " + preset));
        dimensions.dimensions().forEach((id, stem) -> addLevel(ResourceKey.create(Registries.DIMENSION, id), stem));
    }

    /** Adds (or, for the overworld, puts in place) the level of a dimension's definition, its biomes looked up first. */
    private void addLevel(ResourceKey<Level> key, net.minecraft.world.level.dimension.LevelStem stem) {
        stem.generator().getBiomeSource().possibleBiomes();
        STEM_TYPES.put(key, stem.type());
        DimensionType type = stem.type().value();
        server.putLevel(key, dataDir -> new ServerLevel(server, key, dataDir, 0L, type.minY(), type.height(), stem.generator()));
    }

    /** The dimension type that the level's data/NS/dimension/PATH.json names (the vanilla shape for vanilla levels). */
    public static Holder<DimensionType> dimensionType(ResourceKey<Level> level) {
        if (STEM_TYPES.containsKey(level)) {
            return STEM_TYPES.get(level);
        }
        JsonObject dimension = dataJson("dimension", level.identifier());
        Identifier id = dimension != null && dimension.get("type").isJsonPrimitive()
                ? Identifier.parse(dimension.get("type").getAsString()) : level.identifier();
        JsonObject type = dimension != null && dimension.get("type").isJsonObject() ? dimension.getAsJsonObject("type")
                : dataJson("dimension_type", id);
        return new Holder.Reference<>(ResourceKey.create(Registries.DIMENSION_TYPE, id), type == null
                ? new DimensionType(-64, 384) : new DimensionType(type.get("min_y").getAsInt(), type.get("height").getAsInt(),
                        !type.has("has_skylight") || type.get("has_skylight").getAsBoolean(),
                        type.has("has_ceiling") && type.get("has_ceiling").getAsBoolean(), type.has("fixed_time")));
    }

    /**
     * Runs a command line (with or without its slash) as the player and answers what it sent back:
     * the command's feedback and the player's messages, one line each.
     */
    public String command(String line) {
        CommandSourceStack source = new CommandSourceStack(server, player, player.getGameProfile().name(),
                server.getPlayerList().permissions(player), player.connection::show);
        server.getCommands().performPrefixedCommand(source, line);
        return shown();
    }

    /** The lines shown to the player since the last call (messages sent by ticks, payload handlers, ...). */
    public String shown() {
        return player == null ? "" : player.connection.takeShown().stream().map(Component::getString)
                .collect(Collectors.joining("\n"));
    }

    /**
     * The player uses the block at pos (its top face) with the item in the main hand, as a right click does: the
     * block and the item on it first; where both pass, the item's own use (in the air). With an item id, the hand
     * first gets count of that item. Blocks are placed this way too (on the used block's top).
     */
    public InteractionResult use(BlockPos pos, String item, int count) {
        if (item != null) {
            player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(item)), count));
        }
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        InteractionResult result = player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND, hit);
        if (result.consumesAction() || result instanceof InteractionResult.Fail || player.getMainHandItem().isEmpty()) {
            return result;
        }
        return player.gameMode.useItem(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    /**
     * What the game's /data and debug screen tell of a block: its state, the redstone power it sends to each side
     * and its block entity's data. With data (a JSON object), the keys are first merged into the block entity's
     * data and read back by it, as /data merge block does.
     */
    public String block(BlockPos pos, String data) {
        ServerLevel level = player.level();
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (data != null && blockEntity != null) {
            JsonObject merged = blockEntity.saveCustomOnly();
            JsonParser.parseString(data).getAsJsonObject().entrySet().forEach(entry -> merged.add(entry.getKey(), entry.getValue()));
            blockEntity.loadCustomOnly(new ValueInput(merged));
        }
        String signals = Arrays.stream(Direction.values())
                .map(side -> side.getName() + " " + level.getSignal(pos, side.getOpposite()))
                .collect(Collectors.joining(", "));
        String saved = blockEntity == null ? "" : blockEntity.saveCustomOnly().toString();
        return level.getBlockState(pos) + " at " + pos.toShortString() + "; power out: " + signals
                + (blockEntity == null ? "" : "; data: " + (saved.length() > 160 ? saved.substring(0, 160) + "..." : saved));
    }

    /** Fires the stopping events, lets the client and the player leave and writes the saved data; the host can't be used after this. */
    public void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        if (client) {
            Minecraft.getInstance().disconnectFromWorld(ClientLevel.DEFAULT_QUIT_MESSAGE);
        }
        if (player != null) {
            leave(player);
            player = null;
        }
        server.saveAll();
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
        if (client) {
            Minecraft.getInstance().stop();
        }
    }

    /** Runs one console line; answers false once the line was {@code stop}. */
    public boolean run(String line, PrintStream out) {
        List<String> words = Arrays.asList(line.trim().split("\\s+"));
        switch (words.getFirst()) {
            case "" -> {
            }
            case "tick" -> {
                int count = words.size() > 1 ? Integer.parseInt(words.get(1)) : 1;
                tick(count);
                out.println("Ran " + count + " tick(s); server tick " + server.getTickCount() + ".");
                print(shown(), out);
            }
            case "key" -> {
                int ticks = words.size() > 2 ? Integer.parseInt(words.get(2)) : 1;
                KeyMapping mapping;
                try {
                    mapping = key(words.get(1), ticks);
                } catch (IllegalArgumentException exception) {
                    out.println(exception.getMessage() + ".");
                    return true;
                }
                out.println("Pressed " + (mapping == null ? "key.keyboard.escape" : mapping.getName()) + " for "
                        + (ticks == 1 ? "one client tick." : ticks + " client ticks."));
                print(shown(), out);
                if (screen() != null) {
                    out.println("Screen: " + screen().getTitle().getString() + " (" + screen().getClass().getName() + ")");
                }
                if (screen() instanceof AbstractContainerScreen<?>) {
                    out.println(menu() + "; carried: " + player.containerMenu.getCarried());
                }
            }
            case "use" -> {
                BlockPos pos = new BlockPos(Integer.parseInt(words.get(1)), Integer.parseInt(words.get(2)), Integer.parseInt(words.get(3)));
                if (words.size() > 4 && !BuiltInRegistries.ITEM.containsKey(Identifier.parse(words.get(4)))) {
                    out.println("No item named " + words.get(4) + ".");
                    return true;
                }
                AbstractContainerMenu before = player.containerMenu;
                InteractionResult result = use(pos, words.size() > 4 ? words.get(4) : null, words.size() > 5 ? Integer.parseInt(words.get(5)) : 1);
                out.println("Used " + server.overworld().getBlockState(pos) + " at " + pos.toShortString() + ": " + result + ".");
                print(shown(), out);
                if (player.containerMenu != before && player.containerMenu != player.inventoryMenu) {
                    out.println(menu());
                }
                if (screen() != null) {
                    out.println("Screen: " + screen().getTitle().getString() + " (" + screen().getClass().getName() + ")");
                }
            }
            case "setblock" -> {
                BlockPos pos = new BlockPos(Integer.parseInt(words.get(1)), Integer.parseInt(words.get(2)), Integer.parseInt(words.get(3)));
                player.level().setBlockAndUpdate(pos, BuiltInRegistries.BLOCK.getValue(Identifier.parse(words.get(4))).defaultBlockState());
                out.println(block(pos, null));
            }
            case "block" -> {
                BlockPos pos = new BlockPos(Integer.parseInt(words.get(1)), Integer.parseInt(words.get(2)), Integer.parseInt(words.get(3)));
                String data = line.trim().split("\\s+", 5).length > 4 ? line.trim().split("\\s+", 5)[4] : null;
                out.println(block(pos, data));
            }
            case "cursor" -> {
                cursor(Double.parseDouble(words.get(1)), Double.parseDouble(words.get(2)));
                out.println("Cursor at " + words.get(1) + ", " + words.get(2) + ".");
            }
            case "stop" -> {
                stop();
                out.println("Stopped.");
                return false;
            }
            default -> {
                if (!line.trim().startsWith("/")) {
                    out.println("Unknown console line: " + line);
                } else {
                    print(command(line.trim()), out);
                }
            }
        }
        return true;
    }

    /** The player's open menu on the server, with the items in its own slots (not the player's inventory's). */
    private String menu() {
        return "Menu " + player.containerMenu.getClass().getSimpleName() + ": " + player.containerMenu.slots.stream()
                .filter(slot -> !(slot.container instanceof Inventory) && slot.hasItem())
                .map(slot -> BuiltInRegistries.ITEM.getKey(slot.getItem().getItem()).toString())
                .collect(Collectors.joining(", "));
    }

    private static void print(String text, PrintStream out) {
        if (!text.isEmpty()) {
            out.println(text);
        }
    }

    /** Adds the level that data/NS/dimension/PATH.json defines (its type and generator), unless the preset made it. */
    private void addLevel(Identifier id) {
        ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, id);
        if (server.getLevel(key) == null) {
            var result = net.minecraft.world.level.dimension.LevelStem.CODEC.parse(com.mojang.serialization.JsonOps.INSTANCE,
                    dataJson("dimension", id));
            addLevel(key, result.result().orElseThrow(() -> new IllegalStateException("Could not read dimension " + id + ": "
                    + result.errorMessage().orElse(""))));
        }
    }

    /** The data/NS/FOLDER/PATH.json files on the class path by id NS:PATH, read as JSON objects. */
    static Map<Identifier, JsonObject> dataJsons(String folder) {
        Map<Identifier, JsonObject> files = new TreeMap<>();
        dataResources(folder, id -> id.getPath().endsWith(".json")).forEach((id, resource) -> {
            try (Reader reader = resource.openAsReader()) {
                String path = id.getPath().substring(folder.length() + 1, id.getPath().length() - ".json".length());
                files.put(Identifier.fromNamespaceAndPath(id.getNamespace(), path), JsonParser.parseReader(reader).getAsJsonObject());
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        });
        return files;
    }

    /**
     * Binds the tags of data/NS/tags/KIND/PATH.json (KIND block, item, fluid or entity_type) to the members of the
     * registry: every file of a tag, from every pack that has one (the stand-in's and each mod's), adds its "values"
     * (ids, #tags, or {"id", "required"}); unknown optional ids are skipped.
     */
    private static void loadTags() {
        Map<String, Registry<?>> registries = Map.of("block", BuiltInRegistries.BLOCK, "item", BuiltInRegistries.ITEM,
                "fluid", BuiltInRegistries.FLUID, "entity_type", BuiltInRegistries.ENTITY_TYPE);
        registries.forEach((kind, registry) -> bindTags(registry, tagFiles("tags/" + kind)));
    }

    /** The data/NS/FOLDER/PATH.json files by id NS:PATH, each id with the files of every pack that has one. */
    private static Map<Identifier, List<JsonObject>> tagFiles(String folder) {
        Map<Identifier, List<JsonObject>> files = new TreeMap<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        dataResources(folder, id -> id.getPath().endsWith(".json")).keySet().forEach(id -> {
            String path = id.getPath().substring(folder.length() + 1, id.getPath().length() - ".json".length());
            List<JsonObject> stack = new java.util.ArrayList<>();
            try {
                for (URL url : Collections.list(loader.getResources("data/" + id.getNamespace() + "/" + id.getPath()))) {
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        stack.add(JsonParser.parseReader(reader).getAsJsonObject());
                    }
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
            files.put(Identifier.fromNamespaceAndPath(id.getNamespace(), path), stack);
        });
        return files;
    }

    /** Registers each data/NS/enchantment/PATH.json as the enchantment NS:PATH (once per process). */
    private static void loadEnchantments() {
        dataJsons("enchantment").forEach((id, json) -> {
            if (BuiltInRegistries.ENCHANTMENT.get(id).isEmpty()) {
                net.minecraft.core.Registry.register(BuiltInRegistries.ENCHANTMENT, id, new net.minecraft.world.item.enchantment.Enchantment(json));
            }
        });
    }

    private static <T> void bindTags(Registry<T> registry, Map<Identifier, List<JsonObject>> files) {
        Map<Identifier, java.util.Set<Identifier>> members = new TreeMap<>();
        files.keySet().forEach(tag -> members.put(tag, resolveTag(tag, files, new java.util.HashSet<>())));
        members.forEach((tag, ids) -> ids.forEach(id -> registry.get(id)
                .ifPresent(holder -> holder.bindTags(List.of(TagKey.create(registry.key(), tag))))));
    }

    private static java.util.Set<Identifier> resolveTag(Identifier tag, Map<Identifier, List<JsonObject>> files, java.util.Set<Identifier> seen) {
        java.util.Set<Identifier> ids = new java.util.LinkedHashSet<>();
        if (!files.containsKey(tag) || !seen.add(tag)) {
            return ids;
        }
        for (var value : files.get(tag).stream().flatMap(file -> file.getAsJsonArray("values").asList().stream()).toList()) {
            String text = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
            if (text.startsWith("#")) {
                ids.addAll(resolveTag(Identifier.parse(text.substring(1)), files, seen));
            } else {
                ids.add(Identifier.parse(text));
            }
        }
        return ids;
    }

    /** Reads data/NS/KIND/PATH.json from the class path, or null when there is none (e.g. a vanilla type). */
    static JsonObject dataJson(String kind, Identifier id) {
        URL url = Thread.currentThread().getContextClassLoader()
                .getResource("data/" + id.getNamespace() + "/" + kind + "/" + id.getPath() + ".json");
        if (url == null) {
            return null;
        }
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** The data/NS/FOLDER/... files on the class path whose id (NS:FOLDER/...) passes the filter: the mods' data pack. */
    static Map<Identifier, Resource> dataResources(String folder, Predicate<Identifier> filter) {
        Pattern pattern = Pattern.compile("data/([^/]+)/(" + Pattern.quote(folder) + "/.+)");
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Map<Identifier, Resource> found = new TreeMap<>();
        try {
            for (URL url : Collections.list(loader.getResources("data"))) {
                for (String name : entries(url).toList()) {
                    Matcher matcher = pattern.matcher(name);
                    Identifier id = matcher.matches() ? Identifier.fromNamespaceAndPath(matcher.group(1), matcher.group(2)) : null;
                    if (id != null && filter.test(id) && !found.containsKey(id)) {
                        found.put(id, new Resource(url.toString(), loader.getResource(name)));
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return found;
    }

    /** The ids of the data/NS/KIND/PATH.json files on the class path (directories and jars). */
    static List<Identifier> dataIds(String kind) {
        Pattern pattern = Pattern.compile("data/([^/]+)/" + Pattern.quote(kind) + "/(.+)\\.json");
        TreeSet<Identifier> ids = new TreeSet<>();
        try {
            for (URL url : Collections.list(Thread.currentThread().getContextClassLoader().getResources("data"))) {
                for (String name : entries(url).toList()) {
                    Matcher matcher = pattern.matcher(name);
                    if (matcher.matches()) {
                        ids.add(Identifier.fromNamespaceAndPath(matcher.group(1), matcher.group(2)));
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return List.copyOf(ids);
    }

    private static Stream<String> entries(URL dataFolder) throws IOException {
        if (dataFolder.getProtocol().equals("jar")) {
            return ((JarURLConnection) dataFolder.openConnection()).getJarFile().stream().map(JarEntry::getName);
        }
        try {
            Path root = Path.of(dataFolder.toURI());
            try (Stream<Path> files = Files.walk(root)) {
                return files.filter(Files::isRegularFile)
                        .map(file -> "data/" + root.relativize(file).toString().replace('\\', '/')).toList().stream();
            }
        } catch (URISyntaxException exception) {
            throw new IOException(exception);
        }
    }

    /** {@code --server} starts without the client entrypoints; {@code --run DIR} sets the run folder. */
    public static void main(String[] args) throws Exception {
        List<String> options = Arrays.asList(args);
        int runIndex = options.indexOf("--run");
        Path runDir = Path.of(runIndex >= 0 ? options.get(runIndex + 1) : "run");
        StandInHost host = start(runDir, !options.contains("--server"));
        print(host.shown(), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (!host.run(line, System.out)) {
                return;
            }
        }
        host.stop();
    }
}
