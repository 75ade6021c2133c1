/*
 * Runs the bed gateway between the normal levels and the Backroom dimension, plus an admin command
 * that reports on it. Entering first settles any journalled entry through reconcile. It then ships
 * the carried items to the player's delivery box under a BackroomData transaction, clears them,
 * and teleports the player to a random arrival point marked with a torch. exit sends the player to
 * their respawn point and settles recovered losses. Each teleport runs with the player's UUID in
 * AUTHORIZED_TRANSITIONS, and initialize hooks join reconciliation, monster removal and the
 * command.
 */
package fr.zalvilio.sanctuary26.sanctuary.backroom;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;
import fr.zalvilio.sanctuary26.sanctuary.shop.ShopData;
import fr.zalvilio.sanctuary26.sanctuary.world.SanctuaryDimensions;
import fr.zalvilio.sanctuary26.sanctuary.worldgen.feature.BackroomArchitectureFeature;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

public final class BackroomService {
    /**
     * Arrival points lie within this horizontal distance of the origin, and findSafeNear also
     * rejects cells outside it.
     */
    public static final int ARRIVAL_RADIUS = 2_000;
    private static final int ARRIVAL_ATTEMPTS = 48;
    /**
     * Players whose teleport is under way: filled just before and emptied just after each
     * player.teleport call in enter and exit.
     */
    private static final Set<UUID> AUTHORIZED_TRANSITIONS = new HashSet<>();
    private static boolean initialized;

    private BackroomService() {
    }

    public static void initialize() {
        // The flag makes repeated calls harmless, so the listeners and the command are registered
        // only once.
        if (initialized) return;
        initialized = true;
        // Joining finishes any entry left pending from an earlier session.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> reconcile(handler.player));
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            // Any monster-category entity loaded into the Backroom is removed at once.
            if (isBackroom(level) && entity.getType().getCategory() == MobCategory.MONSTER)
                entity.discard();
        });
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                dispatcher.register(Commands.literal("backroom")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .executes(context -> status(context.getSource()))
                        .then(Commands.literal("status").executes(context -> status(context.getSource())))
                        .then(Commands.literal("inspect")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(context -> inspect(context.getSource(),
                                                EntityArgument.getPlayer(context, "player")))))));
        SanctuaryMod.LOGGER.info("[{}] Backroom bed gateway ready (arrival radius {} blocks).",
                "Sanctuary", ARRIVAL_RADIUS);
    }

    /**
     * Returns true when this method handled the bed use. Inside the Backroom any use leaves, while
     * elsewhere only a sneaking use enters and a plain use returns false.
     */
    public static boolean useBed(ServerPlayer player) {
        if (isBackroom(player.level())) {
            exit(player);
            return true;
        }
        if (!player.isSecondaryUseActive()) return false;
        enter(player);
        return true;
    }

    public static boolean isBackroom(ServerLevel level) {
        return level != null && level.dimension().equals(SanctuaryDimensions.BACKROOM);
    }

    public static boolean enter(ServerPlayer player) {
        ServerLevel destination = player.level().getServer().getLevel(SanctuaryDimensions.BACKROOM);
        if (destination == null) {
            notify(player, "message.sanctuary.backroom.unavailable");
            return false;
        }
        // A pending entry whose mailbox cannot be loaded blocks a new entry, so two transactions
        // never overlap.
        if (!reconcile(player)) {
            notify(player, "message.sanctuary.backroom.pending");
            return false;
        }
        List<BackroomData.EntrySlot> slots = BackroomInventory.snapshot(player);
        ShopData.DeliveryDestination mailbox = null;
        // A delivery box is needed only when there is something to send, and it must be loaded in
        // a level other than the Backroom.
        if (!slots.isEmpty()) {
            mailbox = ShopData.get(player.level().getServer())
                    .loadedDeliveryBox(player.level().getServer(), player.getUUID(), level -> !isBackroom(level))
                    .orElse(null);
            if (mailbox == null) {
                notify(player, "message.sanctuary.backroom.mailbox_missing");
                return false;
            }
        }
        BackroomData data = BackroomData.get(player.level().getServer());
        // The entry is journalled before the mailbox insert. If the server stops after the insert
        // but before the slots are cleared, reconcile sees the processed transaction and clears
        // the same slots later.
        BackroomData.PendingEntry pending = data.prepareEntry(player.getUUID(), slots).orElse(null);
        if (pending == null) {
            notify(player, "message.sanctuary.backroom.registry_busy");
            return false;
        }
        // A refused insert closes the journal entry and leaves the inventory untouched.
        if (mailbox != null && !mailbox.box().insertTransaction(pending.transactionId(),
                BackroomInventory.parcel(slots))) {
            data.finishEntry(player.getUUID());
            notify(player, "message.sanctuary.backroom.mailbox_full");
            return false;
        }
        // Slots are cleared only after the mailbox holds the copies, and only where they still
        // match the snapshot.
        BackroomInventory.clearMatching(player, slots);
        data.finishEntry(player.getUUID());
        BlockPos arrival = chooseArrival(destination, player.getUUID(), data);
        placeArrivalTorch(destination, arrival);
        data.beginExpedition(player.getUUID(), arrival.asLong());
        TeleportTransition transition = new TeleportTransition(destination,
                Vec3.atBottomCenterOf(arrival), Vec3.ZERO, player.getYRot(), player.getXRot(),
                TeleportTransition.PLAY_PORTAL_SOUND.then(TeleportTransition.PLACE_PORTAL_TICKET));
        // The finally block removes the UUID even if teleport throws, so the authorization never
        // outlives this call.
        AUTHORIZED_TRANSITIONS.add(player.getUUID());
        ServerPlayer teleported;
        try {
            teleported = player.teleport(transition);
        } finally {
            AUTHORIZED_TRANSITIONS.remove(player.getUUID());
        }
        // By this point the items are already in the mailbox and cleared from the player, so the
        // only step taken is logging the failure.
        if (teleported == null) {
            SanctuaryMod.LOGGER.error("Backroom teleport failed after Mailbox transaction {} for {}",
                    pending.transaction(), player.getGameProfile().name());
            return false;
        }
        notify(player, "message.sanctuary.backroom.entered");
        return true;
    }

    public static boolean exit(ServerPlayer player) {
        if (!isBackroom(player.level())) return false;
        // Uses the player's respawn position. If that resolves inside the Backroom, the default
        // transition replaces it so exit does not land back there.
        TeleportTransition transition = player.findRespawnPositionAndUseSpawnBlock(false,
                TeleportTransition.PLAY_PORTAL_SOUND.then(TeleportTransition.PLACE_PORTAL_TICKET));
        if (isBackroom(transition.newLevel())) {
            transition = TeleportTransition.createDefault(player,
                    TeleportTransition.PLAY_PORTAL_SOUND.then(TeleportTransition.PLACE_PORTAL_TICKET));
        }
        AUTHORIZED_TRANSITIONS.add(player.getUUID());
        ServerPlayer teleported;
        try {
            teleported = player.teleport(transition);
        } finally {
            AUTHORIZED_TRANSITIONS.remove(player.getUUID());
        }
        if (teleported == null) return false;
        // Settles losses on the player object returned by teleport, and any settled stack switches
        // the exit message.
        int recovered = BackroomInventory.settleCarriedLosses(teleported);
        notify(teleported, recovered == 0 ? "message.sanctuary.backroom.exited"
                : "message.sanctuary.backroom.exited_with_losses");
        return true;
    }

    public static boolean isAuthorizedTransition(UUID player) {
        return player != null && AUTHORIZED_TRANSITIONS.contains(player);
    }

    /**
     * Returns false only when a pending entry exists and its delivery box cannot be loaded. If the
     * mailbox has processed the transaction, the snapshotted slots that still match are cleared.
     * Either way the entry is closed, so an unprocessed transaction leaves the items with the
     * player.
     */
    public static boolean reconcile(ServerPlayer player) {
        BackroomData data = BackroomData.get(player.level().getServer());
        BackroomData.PendingEntry pending = data.pendingEntry(player.getUUID()).orElse(null);
        if (pending == null) return true;
        ShopData.DeliveryDestination mailbox = ShopData.get(player.level().getServer())
                .loadedDeliveryBox(player.level().getServer(), player.getUUID(), level -> !isBackroom(level))
                .orElse(null);
        if (mailbox == null) return false;
        if (mailbox.box().hasProcessedTransaction(pending.transactionId()))
            BackroomInventory.clearMatching(player, pending.slots());
        data.finishEntry(player.getUUID());
        return true;
    }

    private static BlockPos chooseArrival(ServerLevel level, UUID player, BackroomData data) {
        RandomSource random = level.getRandom();
        List<Long> recent = data.recentArrivals(player);
        // Arrivals are always at this height; findSafeNear uses the same literal.
        int arrivalY = 368;
        BlockPos best = null;
        for (int attempt = 0; attempt < ARRIVAL_ATTEMPTS; attempt++) {
            // The square root of the random value spreads points evenly by area over the disk. For
            // example, a draw of 0.25 gives a radius of 0.5 × 2000 = 1000 blocks.
            double angle = random.nextDouble() * Math.PI * 2.0D;
            double radius = Math.sqrt(random.nextDouble()) * ARRIVAL_RADIUS;
            int x = Mth.floor(Math.cos(angle) * radius);
            int z = Mth.floor(Math.sin(angle) * radius);
            BlockPos candidate = new BlockPos(x, arrivalY, z);
            // The last candidate tried, safe or not, becomes the centre of the first fallback
            // search.
            best = candidate;
            if (farFromRecent(candidate, recent) && safe(level, candidate)) return candidate;
        }
        // Fallbacks: a ring search within 32 blocks of that candidate, then within 48 of the
        // origin, and finally (8, 368, 8), which is used without checking.
        BlockPos fallback = findSafeNear(level, best == null ? BlockPos.ZERO : best, 32);
        if (fallback != null) return fallback;
        fallback = findSafeNear(level, BlockPos.ZERO, 48);
        if (fallback != null) return fallback;
        return new BlockPos(8, arrivalY, 8);
    }

    private static boolean farFromRecent(BlockPos candidate, List<Long> recent) {
        for (long packed : recent) {
            BlockPos old = BlockPos.of(packed);
            // Compares squared horizontal distance with 128 squared. For example, dx = 100 and dz
            // = 80 give 10000 + 6400 = 16400, which is just far enough.
            long dx = old.getX() - candidate.getX(), dz = old.getZ() - candidate.getZ();
            // closer than 128 blocks horizontally
            if (dx * dx + dz * dz < 16384L) return false;
        }
        return true;
    }

    /**
     * A spot qualifies when the feet and head blocks are air and the block below has a full
     * collision cube.
     */
    private static boolean safe(ServerLevel level, BlockPos feet) {
        return level.getBlockState(feet).isAir()
                && level.getBlockState(feet.above()).isAir()
                && level.getBlockState(feet.below()).isCollisionShapeFullBlock(level, feet.below());
    }

    private static BlockPos findSafeNear(ServerLevel level, BlockPos center, int radius) {
        // Scans square rings of growing size on a 2-block grid, checking only each ring's border.
        // Ring 0 is the centre itself, and ring 2 visits the 8 border cells at offsets -2, 0 and
        // 2.
        for (int ring = 0; ring <= radius; ring += 2)
            for (int dx = -ring; dx <= ring; dx += 2)
                for (int dz = -ring; dz <= ring; dz += 2) {
                    if (ring > 0 && Math.abs(dx) != ring && Math.abs(dz) != ring) continue;
                    int x = center.getX() + dx, z = center.getZ() + dz;
                    // Long arithmetic keeps the squares from overflowing, and cells outside the
                    // arrival radius are skipped.
                    if ((long) x * x + (long) z * z > (long) ARRIVAL_RADIUS * ARRIVAL_RADIUS) continue;
                    BlockPos candidate = new BlockPos(x, 368, z);
                    if (safe(level, candidate)) return candidate;
                }
        return null;
    }

    private static void placeArrivalTorch(ServerLevel level, BlockPos arrival) {
        // Forces a plank floor and clears the feet and head blocks so the arrival can be stood on
        // whatever was there. Flag 3 updates neighbours and sends the change to clients.
        level.setBlock(arrival.below(), Blocks.BIRCH_PLANKS.defaultBlockState(), 3);
        level.setBlock(arrival, Blocks.AIR.defaultBlockState(), 3);
        level.setBlock(arrival.above(), Blocks.AIR.defaultBlockState(), 3);
        // The first horizontal neighbour inside the playable area that is air over a full block
        // gets the torch.
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos torch = arrival.relative(direction);
            if (!BackroomArchitectureFeature.withinPlayableArea(torch.getX(), torch.getZ())) continue;
            if (level.getBlockState(torch).isAir()
                    && level.getBlockState(torch.below()).isCollisionShapeFullBlock(level, torch.below())) {
                level.setBlock(torch, Blocks.TORCH.defaultBlockState(), 3);
                return;
            }
        }
        // With no such neighbour, the torch goes east, or west when east lies outside the playable
        // area, with a plank placed beneath it. The west side itself is not checked.
        BlockPos torch = arrival.east();
        if (!BackroomArchitectureFeature.withinPlayableArea(torch.getX(), torch.getZ()))
            torch = arrival.west();
        level.setBlock(torch.below(), Blocks.BIRCH_PLANKS.defaultBlockState(), 3);
        level.setBlock(torch, Blocks.TORCH.defaultBlockState(), 3);
    }

    private static void notify(ServerPlayer player, String translationKey) {
        player.sendOverlayMessage(Component.translatable(translationKey));
    }

    private static int status(CommandSourceStack source) {
        BackroomData data = BackroomData.get(source.getServer());
        source.sendSuccess(() -> Component.literal("Backroom: " + data.lostItemCount()
                + " lost stacks (" + data.pooledItemCount() + " pooled), "
                + data.trackedChestCount() + " tracked chest positions; data v1."), false);
        // The command result is the number of lost stacks.
        return data.lostItemCount();
    }

    private static int inspect(CommandSourceStack source, ServerPlayer player) {
        BackroomData data = BackroomData.get(source.getServer());
        boolean pending = data.pendingEntry(player.getUUID()).isPresent();
        source.sendSuccess(() -> Component.literal("Backroom player " + player.getGameProfile().name()
                + ": " + data.pooledItemCount(player.getUUID()) + " personal pooled stacks, entry transaction "
                + (pending ? "pending" : "clear") + ", " + data.recentArrivals(player.getUUID()).size()
                + " remembered arrivals."), false);
        // Returns 0 while an entry transaction is pending and 1 otherwise.
        return pending ? 0 : 1;
    }
}
