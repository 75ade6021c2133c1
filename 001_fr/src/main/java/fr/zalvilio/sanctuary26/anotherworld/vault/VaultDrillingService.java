/*
 * Runs timed vault raids. begin checks that the clicked structure is a registered vault with
 * contents and no protection, that its owner is online and that no other attacker is drilling it,
 * then records a session. tick advances that session once per call while the attacker keeps
 * drilling the same vault, and it hands off to complete after RAID_DURATION_TICKS. SESSIONS
 * (attacker to session) and ACTIVE_TARGETS (vault to attacker) are static state kept in step, and
 * every path that ends a session goes through cancel, which clears both. A disconnect listener
 * registered by initialize cancels the leaving player's session silently.
 */
package fr.zalvilio.sanctuary26.anotherworld.vault;

import fr.zalvilio.sanctuary26.anotherworld.AnotherWorldMod;
import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldItems;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public final class VaultDrillingService {
    /**
     * One session per attacker, keyed by the attacker's UUID; a new begin cancels the old session
     * before storing the new one.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();
    /**
     * Reverse index that lets only one attacker drill a vault at a time; isActive reads it so the
     * vault cannot be broken mid-raid.
     */
    private static final Map<Target, UUID> ACTIVE_TARGETS = new HashMap<>();
    /**
     * Keeps the disconnect listener from being registered twice when initialize is called more
     * than once.
     */
    private static boolean initialized;

    private VaultDrillingService() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> cancel(handler.player, false));
    }

    /**
     * Returns true only when a new session was started; each failed check sends the attacker one
     * message and returns before any session state is touched.
     */
    public static boolean begin(ServerPlayer attacker, ServerLevel level, BlockPos clicked, InteractionHand hand) {
        VaultStructure.Formed formed = VaultStructure.find(level, clicked).orElse(null);
        if (formed == null) {
            attacker.sendSystemMessage(Component.translatable("message.anotherworld.safe_vault.incomplete"));
            return false;
        }
        if (formed.owner().equals(attacker.getUUID())) {
            attacker.sendSystemMessage(Component.translatable("message.anotherworld.safe_vault.drill_own"));
            return false;
        }
        VaultData data = VaultData.get(level.getServer());
        if (!data.isRegistered(level, formed.center(), formed.owner())) {
            attacker.sendSystemMessage(Component.translatable("message.anotherworld.safe_vault.inactive"));
            return false;
        }
        if (!data.hasRegisteredVault(attacker.getUUID())) {
            attacker.sendSystemMessage(Component.translatable("message.anotherworld.safe_vault.raid_requires_vault"));
            return false;
        }
        if (!data.hasContents(formed.owner())) {
            attacker.sendSystemMessage(Component.translatable("message.anotherworld.safe_vault.empty"));
            return false;
        }

        ServerPlayer owner = level.getServer().getPlayerList().getPlayer(formed.owner());
        if (owner == null) {
            attacker.sendSystemMessage(Component.translatable("message.anotherworld.safe_vault.owner_offline"));
            return false;
        }
        // Protection is read against the overworld clock whatever dimension the vault is in; for
        // example 1201 ticks left shows (1201 + 1199) / 1200 = 2 minutes.
        long remaining = data.protectionRemaining(formed.owner(), level.getServer().overworld().getGameTime());
        if (remaining > 0L) {
            // Remaining protection is shown in whole minutes, rounded up.
            attacker.sendSystemMessage(Component.translatable(
                    "message.anotherworld.safe_vault.protected",
                    Math.max(1L, (remaining + 1199L) / 1200L)));
            return false;
        }
        Target target = Target.of(level, formed.center());
        UUID active = ACTIVE_TARGETS.get(target);
        // The same attacker clicking their own target again is allowed, and the session below
        // restarts from zero.
        if (active != null && !active.equals(attacker.getUUID())) {
            attacker.sendSystemMessage(Component.translatable("message.anotherworld.safe_vault.already_drilling"));
            return false;
        }

        // Ending any earlier session first frees the vault it held in ACTIVE_TARGETS; notify is
        // false because the attacker is starting a drill, not losing one.
        cancel(attacker, false);
        Session session = new Session(target, formed.owner(), hand, 0);
        SESSIONS.put(attacker.getUUID(), session);
        ACTIVE_TARGETS.put(target, attacker.getUUID());
        // The owner, known to be online from the check above, gets the attacker's name and the
        // vault coordinates.
        owner.sendSystemMessage(Component.translatable(
                "message.anotherworld.safe_vault.alarm",
                attacker.getDisplayName(),
                formed.center().getX(), formed.center().getY(), formed.center().getZ()));
        attacker.sendSystemMessage(Component.translatable("message.anotherworld.safe_vault.drilling_started"));
        level.playSound(null, clicked, SoundEvents.PISTON_EXTEND, SoundSource.BLOCKS, 1.0F, 0.65F);
        AnotherWorldMod.LOGGER.info(
                "[Vault] {} started drilling {}'s vault at {}.",
                attacker.getGameProfile().name(),
                owner.getGameProfile().name(),
                formed.center().toShortString());
        return true;
    }

    /**
     * Meant to run once per tick while the attacker uses the drill; with no session it does
     * nothing, so players who never called begin are unaffected.
     */
    public static void tick(ServerPlayer attacker, ItemStack drill) {
        Session session = SESSIONS.get(attacker.getUUID());
        if (session == null) {
            return;
        }
        // Switching item or hand, or being in a different dimension from the vault, ends the raid
        // with a cancellation notice.
        if (!drill.is(AnotherWorldItems.TITANIUM_DRILL)
                || attacker.getUsedItemHand() != session.hand()
                || !(attacker.level() instanceof ServerLevel level)
                || !session.target().dimension().equals(dimension(level))) {
            cancel(attacker, true);
            return;
        }

        // The ray cast reaches one block past normal interaction range and ignores fluids; looking
        // at nothing, at another vault or at a vault with a different owner cancels below.
        HitResult hit = attacker.pick(attacker.blockInteractionRange() + 1.0D, 1.0F, false);
        VaultStructure.Formed formed = hit instanceof BlockHitResult blockHit
                ? VaultStructure.find(level, blockHit.getBlockPos()).orElse(null)
                : null;
        // The raid also stops if the owner has logged out since begin, matching the online check
        // made there.
        if (formed == null
                || !formed.center().equals(session.target().center())
                || !formed.owner().equals(session.owner())
                || level.getServer().getPlayerList().getPlayer(session.owner()) == null) {
            cancel(attacker, true);
            attacker.stopUsingItem();
            return;
        }
        // Losing one's own registered vault mid-raid ends the session; notify is false because a
        // more specific overlay message is sent instead.
        if (!VaultData.get(level.getServer()).hasRegisteredVault(attacker.getUUID())) {
            cancel(attacker, false);
            attacker.sendOverlayMessage(Component.translatable("message.anotherworld.safe_vault.raid_requires_vault"));
            attacker.stopUsingItem();
            return;
        }

        // Session is an immutable record, so progress is saved by replacing the map entry on every
        // tick.
        int elapsed = session.elapsedTicks() + 1;
        Session progressed = session.withElapsed(elapsed);
        SESSIONS.put(attacker.getUUID(), progressed);
        // Sparks and an anvil sound every 10 ticks and a progress overlay every 20; at elapsed 600
        // of 1200 the overlay shows 50 percent.
        if (elapsed % 10 == 0) {
            BlockPos center = formed.center();
            level.playSound(null, center, SoundEvents.ANVIL_LAND, SoundSource.BLOCKS, 0.35F, 1.65F);
            level.sendParticles(
                    ParticleTypes.ELECTRIC_SPARK,
                    center.getX() + 0.5D,
                    center.getY() + 1.0D,
                    center.getZ() + 0.5D,
                    5, 0.7D, 0.25D, 0.7D, 0.04D);
        }
        if (elapsed % 20 == 0) {
            attacker.sendOverlayMessage(Component.translatable(
                    "message.anotherworld.safe_vault.drilling_progress",
                    VaultRules.progressPercent(elapsed)));
        }
        // This fires on the 1200th successful tick in a row; any earlier interruption throws away
        // all progress, because cancel removes the session and a new begin starts at 0.
        if (elapsed >= VaultRules.RAID_DURATION_TICKS) {
            complete(attacker, level, progressed, formed);
        }
    }

    /**
     * Moves the loot, starts the owner's protection, uses up the drill and ends the session; if
     * transferRaid reports nothing taken, none of this happens and the raid is cancelled with a
     * notice.
     */
    private static void complete(
            ServerPlayer attacker,
            ServerLevel level,
            Session session,
            VaultStructure.Formed formed) {
        VaultData data = VaultData.get(level.getServer());
        long total = data.transferRaid(session.owner(), attacker.getUUID());
        if (total <= 0L) {
            cancel(attacker, true);
            attacker.stopUsingItem();
            return;
        }
        // Protection starts only after a transfer that took something, so a raid that yields
        // nothing does not shield the owner.
        data.protectAfterRaid(session.owner(), level.getServer().overworld().getGameTime());

        // The drill comes from the hand recorded at begin, which tick has checked is still the
        // hand in use; players with infinite materials keep it.
        ItemStack drill = attacker.getItemInHand(session.hand());
        if (!attacker.hasInfiniteMaterials()) {
            drill.shrink(1);
        }
        ServerPlayer owner = level.getServer().getPlayerList().getPlayer(session.owner());
        if (owner != null) {
            owner.sendSystemMessage(Component.translatable(
                    "message.anotherworld.safe_vault.raided_owner",
                    attacker.getDisplayName(),
                    total));
        }
        attacker.sendSystemMessage(Component.translatable("message.anotherworld.safe_vault.raided", total));
        level.playSound(null, formed.center(), SoundEvents.VAULT_OPEN_SHUTTER, SoundSource.BLOCKS, 1.0F, 0.8F);
        level.sendParticles(
                ParticleTypes.CRIT,
                formed.center().getX() + 0.5D,
                formed.center().getY() + 1.0D,
                formed.center().getZ() + 0.5D,
                24, 0.8D, 0.4D, 0.8D, 0.12D);
        AnotherWorldMod.LOGGER.info(
                "[Vault] {} stole {} currency items from {} at {}.",
                attacker.getGameProfile().name(),
                total,
                session.owner(),
                formed.center().toShortString());
        // Clearing the session last frees the vault in ACTIVE_TARGETS and stops a later tick from
        // completing the raid again.
        cancel(attacker, false);
        attacker.stopUsingItem();
    }

    public static void cancel(ServerPlayer player, boolean notify) {
        Session removed = SESSIONS.remove(player.getUUID());
        if (removed == null) {
            return;
        }
        // The two-argument remove drops the target only while it still maps to this player, so
        // another attacker's claim on the same vault is never removed.
        ACTIVE_TARGETS.remove(removed.target(), player.getUUID());
        if (notify) {
            player.sendOverlayMessage(Component.translatable("message.anotherworld.safe_vault.drilling_cancelled"));
        }
    }

    /**
     * Any position equal to the center works, because Target.of makes an immutable copy that
     * matches the stored keys.
     */
    public static boolean isActive(ServerLevel level, BlockPos center) {
        return ACTIVE_TARGETS.containsKey(Target.of(level, center));
    }

    private static String dimension(ServerLevel level) {
        return level.dimension().identifier().toString();
    }

    /**
     * Map key for a vault: the dimension id string plus an immutable copy of the center, so a
     * mutable position passed in cannot later change a stored key's hash.
     */
    private record Target(String dimension, BlockPos center) {
        private static Target of(ServerLevel level, BlockPos center) {
            return new Target(VaultDrillingService.dimension(level), center.immutable());
        }
    }

    /**
     * Per-attacker raid state: the vault, its owner at begin, the hand holding the drill and the
     * ticks drilled so far; withElapsed copies everything but the count.
     */
    private record Session(Target target, UUID owner, InteractionHand hand, int elapsedTicks) {
        private Session withElapsed(int elapsed) {
            return new Session(target, owner, hand, elapsed);
        }
    }
}
