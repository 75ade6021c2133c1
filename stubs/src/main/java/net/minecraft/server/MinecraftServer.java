// Stand-in for Minecraft 26.1.2's MinecraftServer: holds the levels, the players and the commands, and counts ticks.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.server.players.UserNameToIdResolver;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final Services services = new Services(new UserNameToIdResolver());
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final RegistryAccess registryAccess = RegistryAccess.BUILT_IN;
    private final ServerClockManager clockManager = new ServerClockManager();
    private int tickCount;
    private final RecipeManager recipeManager = new RecipeManager();
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();
    private final FuelValues fuelValues = FuelValues.vanillaBurnTimes();

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        addLevel(Level.OVERWORLD, dataDir -> new ServerLevel(this, Level.OVERWORLD, dataDir));
    }

    /**
     * Adds a level made from its saved-data folder: world/data for the overworld, world/dimensions/NS/PATH/data for
     * the others.
     */
    public ServerLevel addLevel(ResourceKey<Level> dimension, Function<Path, ServerLevel> factory) {
        Path dataDir = dimension.equals(Level.OVERWORLD) ? worldDir.resolve("data")
                : worldDir.resolve("dimensions").resolve(dimension.identifier().getNamespace())
                        .resolve(dimension.identifier().getPath()).resolve("data");
        return levels.computeIfAbsent(dimension, key -> factory.apply(dataDir));
    }

    /** Adds the level, or puts it in the place of the one of that dimension (a world preset's overworld). */
    public ServerLevel putLevel(ResourceKey<Level> dimension, Function<Path, ServerLevel> factory) {
        levels.remove(dimension);
        if (dimension.equals(Level.OVERWORLD)) {
            Map<ResourceKey<Level>, ServerLevel> others = new LinkedHashMap<>(levels);
            levels.clear();
            addLevel(dimension, factory);
            levels.putAll(others);
            return levels.get(dimension);
        }
        return addLevel(dimension, factory);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public java.util.Set<ResourceKey<Level>> levelKeys() {
        return levels.keySet();
    }

    public String getServerVersion() {
        return "26.1.2";
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public Services services() {
        return services;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ServerClockManager clockManager() {
        return clockManager;
    }

    /** The world's respawn point, kept in the overworld's level data as the game's world data keeps it. */
    public void setRespawnData(LevelData.RespawnData respawnData) {
        overworld().getLevelData().setRespawnData(respawnData);
    }

    public LevelData.RespawnData getRespawnData() {
        return overworld().getLevelData().getRespawnData();
    }

    /** The stand-in runs everything on one thread, so a task runs at once. */
    public void execute(Runnable task) {
        task.run();
    }

    /** The loot tables loaded at start. */
    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    /** The recipes of the data packs, which the stand-in host loads at start. */
    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public FuelValues fuelValues() {
        return fuelValues;
    }

    public int getTickCount() {
        return tickCount;
    }

    /**
     * One server tick, as the stand-in host runs it: the clocks advance, each level ticks its weather and block entities,
     * then its entities: each that rides nothing ticks, then its passengers ride-tick, each followed by its own passengers.
     */
    public void tickServer() {
        tickCount++;
        clockManager.tick();
        for (ServerLevel level : levels.values()) {
            level.tick();
            for (Entity entity : List.copyOf(level.getAllEntities())) {
                if (!entity.isRemoved() && !entity.isPassenger()) {
                    entity.tick();
                    tickPassengers(entity);
                }
            }
            net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.END_LEVEL_TICK.invoker().onEndTick(level);
        }
    }

    /** Ride-ticks each passenger of the vehicle, then the passengers of that passenger (a hunter on a seated player). */
    private static void tickPassengers(Entity vehicle) {
        for (Entity passenger : vehicle.getPassengers()) {
            passenger.rideTick();
            tickPassengers(passenger);
        }
    }

    /** Writes the saved data of every level and the statistics of the players on the list. */
    public void saveAll() {
        levels.values().forEach(level -> level.getDataStorage().saveAll());
        playerList.saveAll();
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.id());
    }
}
