// Stand-in for Minecraft 26.1.2's LocalPlayer: the client's own player; the connection's sync copies the server player's state into it.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.StatsCounter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;
    private final StatsCounter stats = new StatsCounter();
    private Entity vehicle;
    /** The movement keys held this tick (the client's tick fills it). */
    public final ClientInput input = new ClientInput();

    public LocalPlayer(ClientLevel level, GameProfile profile, ClientPacketListener connection) {
        super(level, profile);
        this.connection = connection;
    }

    @Override
    public ClientLevel level() {
        return (ClientLevel) super.level();
    }

    /** Copies what the server tells its client about its player: place, look, experience, health and absorption, air, abilities, inventory, vehicle; an item use that the server ended ends. */
    public void sync(ServerPlayer server) {
        snapTo(server.getX(), server.getY(), server.getZ(), server.getYRot(), server.getXRot());
        setShiftKeyDown(server.isShiftKeyDown());
        experienceLevel = server.experienceLevel;
        totalExperience = server.totalExperience;
        experienceProgress = server.experienceProgress;
        setHealth(server.getHealth());
        internalSetAbsorptionAmount(server.getAbsorptionAmount());
        setAirSupply(server.getAirSupply());
        getFoodData().setFoodLevel(server.getFoodData().getFoodLevel());
        getAbilities().invulnerable = server.getAbilities().invulnerable;
        getAbilities().flying = server.getAbilities().flying;
        getAbilities().mayfly = server.getAbilities().mayfly;
        getAbilities().instabuild = server.getAbilities().instabuild;
        getAbilities().mayBuild = server.getAbilities().mayBuild;
        for (int slot = 0; slot < server.getInventory().getContainerSize(); slot++) {
            getInventory().setItem(slot, server.getInventory().getItem(slot).copy());
        }
        getInventory().setSelectedSlot(server.getInventory().getSelectedSlot());
        vehicle = server.getVehicle();
        if (!server.isUsingItem()) {
            stopUsingItem();
        }
    }

    /** The vehicle the server player rides. */
    @Override
    public Entity getVehicle() {
        return vehicle;
    }

    @Override
    public boolean isPassenger() {
        return vehicle != null;
    }

    /** Whether sprinting may start: riding, flight allowed, or more than 6 food. */
    protected boolean isSprintingPossible(boolean swimming) {
        return isPassenger() || getAbilities().mayfly || getFoodData().getFoodLevel() > 6;
    }

    public StatsCounter getStats() {
        return stats;
    }

    /** Whether the player looks through a spyglass: one is the item in use. */
    public boolean isScoping() {
        return isUsingItem() && getUseItem().is(net.minecraft.world.item.Items.SPYGLASS);
    }

    public boolean isCrouching() {
        return isShiftKeyDown();
    }

    public boolean hasInfiniteMaterials() {
        return getAbilities().instabuild;
    }

    public void swing(InteractionHand hand) {
    }

    /** A chat or action bar line shown on this client (kept with the lines the server sent). */
    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        connection.show(message);
    }

    public void sendOverlayMessage(Component message) {
        connection.show(message);
    }

    public void sendSystemMessage(Component message) {
        connection.show(message);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }
}
