// Stand-in for Minecraft 26.1.2's LocalPlayer: the client's own player; it walks by the held keys and sends its move to the server, and the connection's sync copies the server player's state into it.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.StatsCounter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends Player {
    /** How fast a player speeds up on the ground (its movement speed). */
    private static final float WALKING_SPEED = 0.1F;
    /** The share of the movement keys that a sneaking player keeps. */
    private static final double SNEAKING_SPEED = 0.3D;
    /** The vertical speed of a jump. */
    private static final double JUMP_POWER = 0.42D;
    public final ClientPacketListener connection;
    private final StatsCounter stats = new StatsCounter();
    private Entity vehicle;
    /** The movement keys held this tick (the client's tick fills it). */
    public final ClientInput input = new ClientInput();
    /** The position and look that the last move packet told the server. */
    private Vec3 sentPosition;
    private float sentYRot;
    private float sentXRot;

    public LocalPlayer(ClientLevel level, GameProfile profile, ClientPacketListener connection) {
        super(level, profile);
        this.connection = connection;
    }

    @Override
    public ClientLevel level() {
        return (ClientLevel) super.level();
    }

    /**
     * Copies what the server tells its client about its player: its place, look and velocity where the server moved or
     * turned it since the last move packet (as a teleport does; a vehicle that carried it moves it but leaves the look to
     * the client), its velocity where the server marked it (hurtMarked, then cleared), experience, attributes (base
     * values and modifiers), health and absorption, air, abilities, inventory, vehicle; an item use that the server
     * started starts, one that it ended ends.
     */
    public void sync(ServerPlayer server) {
        boolean turned = server.getYRot() != sentYRot || server.getXRot() != sentXRot;
        if (turned || !server.position().equals(sentPosition)) {
            if (turned || !server.isPassenger()) {
                snapTo(server.getX(), server.getY(), server.getZ(), server.getYRot(), server.getXRot());
            } else {
                setPos(server.position());
            }
            setDeltaMovement(server.getDeltaMovement());
        }
        if (server.hurtMarked) {
            server.hurtMarked = false;
            setDeltaMovement(server.getDeltaMovement());
        }
        setShiftKeyDown(server.isShiftKeyDown());
        experienceLevel = server.experienceLevel;
        totalExperience = server.totalExperience;
        experienceProgress = server.experienceProgress;
        for (Identifier id : BuiltInRegistries.ATTRIBUTE.keySet()) {
            Holder<Attribute> attribute = BuiltInRegistries.ATTRIBUTE.get(id).orElseThrow();
            if (getAttribute(attribute) != null && server.getAttribute(attribute) != null) {
                getAttribute(attribute).replaceFrom(server.getAttribute(attribute));
            }
        }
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
        } else if (!isUsingItem()) {
            startUsingItem(server.getUsedItemHand());
        }
    }

    /**
     * The client player's step: unless it rides, the jump key lifts it off the ground and it travels by the movement
     * keys as mobs do (gravity, collision, on-ground, friction), slower while sneaking; then its position, look,
     * on-ground and sideways collision go to the server, as the game's move packet does.
     */
    @Override
    public void aiStep() {
        Input keys = input.keyPresses;
        if (!isPassenger()) {
            if (keys.jump() && onGround()) {
                setDeltaMovement(getDeltaMovement().x, JUMP_POWER, getDeltaMovement().z);
            }
            Vec3 move = new Vec3((keys.left() ? 1.0D : 0.0D) - (keys.right() ? 1.0D : 0.0D), 0.0D,
                    (keys.forward() ? 1.0D : 0.0D) - (keys.backward() ? 1.0D : 0.0D));
            setSpeed(WALKING_SPEED);
            travel(keys.shift() ? move.scale(SNEAKING_SPEED) : move);
        }
        sentPosition = position();
        sentYRot = getYRot();
        sentXRot = getXRot();
        connection.serverPlayer().connection.handleMovePlayer(getX(), getY(), getZ(), getYRot(), getXRot(), onGround(),
                horizontalCollision);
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
