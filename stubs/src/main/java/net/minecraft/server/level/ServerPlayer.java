// Stand-in for Minecraft 26.1.2's ServerPlayer: a player on the server with its connection, game mode, stats and advancements.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.Set;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerClosePacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

/**
 * The stand-in host builds one with {@code new ServerPlayer(server, level, profile)}; its connection keeps every
 * chat and overlay line sent to it ({@code connection.takeShown()}).
 */
public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    public ServerGamePacketListenerImpl connection;
    private final ServerStatsCounter stats;
    private final PlayerAdvancements advancements;
    private int containerCounter;
    private Input lastClientInput = Input.EMPTY;
    /** Whether the client's sneak was up at an input since the player got on its vehicle (a sneak held since before does not count). */
    private boolean sneakUpWhileRiding;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.stats = server.getPlayerList().getPlayerStats(this);
        this.connection = new ServerGamePacketListenerImpl(this);
        this.advancements = new PlayerAdvancements(this);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerStatsCounter getStats() {
        return stats;
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this);
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == net.minecraft.world.level.GameType.SPECTATOR;
    }

    /** One server tick of the player: its entity tick, then hunger and natural regeneration; an open menu no longer valid for it closes. */
    @Override
    public void tick() {
        super.tick();
        getFoodData().tick(this);
        if (!containerMenu.stillValid(this)) {
            closeContainer();
        }
    }

    /** Closes the current menu and opens the provider's; empty when the provider gives none. */
    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != inventoryMenu) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        containerMenu = menu;
        if (connection != null && menu.getType() != null) {
            connection.send(new ClientboundOpenScreenPacket(menu.containerId, menu.getType(), provider.getDisplayName()));
        }
        return OptionalInt.of(containerCounter);
    }

    /** The server closes the open menu: the close packet tells the client (whose container screen closes), then doCloseContainer. */
    public void closeContainer() {
        connection.send(new ClientboundContainerClosePacket(containerMenu.containerId));
        doCloseContainer();
    }

    /** The open menu is removed and the player's own inventory menu is open again (the client's close packet does only this). */
    public void doCloseContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    @Override
    public void awardStat(Stat<?> stat, int amount) {
        stats.increment(stat, amount);
    }

    /** The movement keys the player's client holds, as its last input packet told (the stand-in client sets them). */
    public Input getLastClientInput() {
        return lastClientInput;
    }

    public void setLastClientInput(Input input) {
        this.lastClientInput = input;
        sneakUpWhileRiding = isPassenger() && (sneakUpWhileRiding || !input.shift());
    }

    /** A tick on a vehicle: a passenger that sneaks gets off (where its vehicle puts it down), once its sneak went down while it rode. */
    @Override
    public void rideTick() {
        if (isShiftKeyDown() && sneakUpWhileRiding) {
            stopRiding();
            return;
        }
        super.rideTick();
    }

    /** Where those keys push the player, in the level: forward along its look, sideways across it. */
    public Vec3 getLastClientMoveIntent() {
        double forward = (lastClientInput.forward() ? 1.0D : 0.0D) - (lastClientInput.backward() ? 1.0D : 0.0D);
        double strafe = (lastClientInput.left() ? 1.0D : 0.0D) - (lastClientInput.right() ? 1.0D : 0.0D);
        return inputAlongFacing(new Vec3(strafe, 0.0D, forward));
    }

    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives, float yRot,
            float xRot, boolean resetCamera) {
        teleport(new TeleportTransition(level, new Vec3(x, y, z), getDeltaMovement(), yRot, xRot,
                TeleportTransition.DO_NOTHING));
        return true;
    }

    // Messages: kept by the connection

    public void sendSystemMessage(Component message) {
        connection.show(message);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        connection.show(message);
    }

    public void sendOverlayMessage(Component message) {
        connection.show(message);
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        connection.show(message);
    }

    // Travel and death

    /** Moves to the transition's level and position; null when the move is refused. */
    public ServerPlayer teleport(TeleportTransition transition) {
        ServerLevel target = transition.newLevel();
        if (target != level()) {
            boolean listed = level().getAllEntities().contains(this);
            level().removeEntity(this);
            setLevel(target);
            if (listed) {
                target.addFreshEntity(this);
            }
        }
        snapTo(transition.position().x, transition.position().y, transition.position().z,
                transition.yRot(), transition.xRot());
        setDeltaMovement(transition.deltaMovement());
        transition.postTeleportTransition().onTransition(this);
        return this;
    }

    /** The respawn point is the world spawn (spawn blocks are not modelled). */
    public TeleportTransition findRespawnPositionAndUseSpawnBlock(boolean keepInventory,
            TeleportTransition.PostTeleportTransition postTransition) {
        return TeleportTransition.createDefault(this, postTransition);
    }

    /** The player's own death (a mixin targets it): the entity that killed it is counted (killed_by), and its time since death starts over. */
    @Override
    public void die(DamageSource source) {
        LivingEntity killer = getKillCredit();
        if (killer != null) {
            awardStat(Stats.ENTITY_KILLED_BY.get(killer.getType()));
        }
        stats.setValue(Stats.CUSTOM.get(Stats.TIME_SINCE_DEATH), 0);
        super.die(source);
    }

    /** The inventory is lost on death (before ServerLivingEntityEvents.AFTER_DEATH fires). */
    @Override
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        super.dropAllDeathLoot(level, source);
        getInventory().clearContent();
    }
}
