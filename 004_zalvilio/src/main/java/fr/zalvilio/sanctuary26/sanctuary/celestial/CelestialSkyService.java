/*
 * Runs a shared, server-wide sky of player-drawn constellations, with all state held in
 * CelestialSkyData. Players build a private draft by paying stardust for each star they add, then
 * submit it as a timed proposal that other players vote on. A tick hook resolves expired
 * proposals: each one either becomes a constellation or refunds its cost to the owner. Every
 * action that changes the data flags it as changed and pushes a fresh snapshot to players.
 * initialize must run before any of this so that the tick hook is registered, and handle routes
 * each client action by its string name.
 */
package fr.zalvilio.sanctuary26.sanctuary.celestial;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;
import fr.zalvilio.sanctuary26.sanctuary.network.CelestialActionPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.CelestialSkySnapshotPayload;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;

public final class CelestialSkyService {
    /**
     * 20 * 60 * 2 = 2400 ticks, which is two minutes of game time at 20 ticks per second; it is
     * added to the submit time to give a proposal's closing time.
     */
    public static final long REVIEW_TICKS = 20L * 60L * 2L;
    /**
     * This is static, so one counter serves the whole process and counts the ticks since the last
     * resolution pass.
     */
    private static int tickCounter;
    private static boolean initialized;

    private CelestialSkyService() {}

    public static void initialize() {
        // Registering the listener a second time would make the counter advance twice per tick and
        // halve the check interval.
        if (initialized) {
            return;
        }
        initialized = true;
        // Expired proposals are checked once every 20 ticks.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // The pre-increment makes ticks 1 to 19 return early, so resolution runs on the 20th
            // tick and the counter then restarts from zero.
            if (++tickCounter < 20) {
                return;
            }
            tickCounter = 0;
            resolveExpired(server);
        });
    }

    public static void join(ServerPlayer player) {
        sync(player);
    }

    /**
     * support, contest and archive read targetId; point and select read nodeId; begin treats
     * targetId as the constellation being revised. Any unknown action string only sends the player
     * an overlay message.
     */
    public static void handle(ServerPlayer player, CelestialActionPayload request) {
        switch (request.action()) {
            case "begin" -> begin(player, request.targetId());
            case "point" -> point(player, request.nodeId());
            case "select" -> select(player, request.nodeId());
            case "undo" -> undo(player);
            case "cancel" -> cancel(player);
            case "finish" -> finish(player, request.value());
            case "support" -> vote(player, request.targetId(), true);
            case "contest" -> vote(player, request.targetId(), false);
            case "archive" -> archive(player, request.targetId());
            default -> player.sendOverlayMessage(Component.translatable("message.sanctuary.celestial.invalid_action"));
        }
    }

    /**
     * Starts a blank draft when the player has none. The second check is needed because begin can
     * refuse, for example while the player has an open proposal, and in that case no node is
     * added.
     */
    private static void select(ServerPlayer player, int nodeId) {
        var data = CelestialSkyData.get(player.level().getServer());
        if (!data.drafts().containsKey(player.getUUID().toString())) {
            begin(player, -1);
        }
        if (data.drafts().containsKey(player.getUUID().toString())) {
            point(player, nodeId);
        }
    }

    private static void begin(ServerPlayer player, int revisionOf) {
        var data = CelestialSkyData.get(player.level().getServer());
        String owner = player.getUUID().toString();
        // A player may hold at most one draft, and none while one of their proposals is still
        // open.
        if (data.drafts().containsKey(owner)) {
            message(player, "draft_exists"); return;
        }
        if (data.proposals().values().stream().anyMatch(proposal -> proposal.ownerId().equals(owner))) {
            message(player, "proposal_exists"); return;
        }
        // A negative id starts a blank draft. A non-negative id must name an existing
        // constellation owned by this player, so 5 only works if constellation "5" has this
        // player's UUID as owner.
        if (revisionOf >= 0) {
            CelestialConstellation source = data.constellations().get(Integer.toString(revisionOf));
            if (source == null || !source.ownerId().equals(owner)) {
                message(player, "not_owner"); return;
            }
            data.drafts().put(owner, CelestialDraft.revision(source));
        } else {
            data.drafts().put(owner, CelestialDraft.blank());
        }
        data.changed();
        // Only the requester is synced here, because a snapshot carries only the receiving
        // player's own draft.
        sync(player);
    }

    private static void point(ServerPlayer player, int nodeId) {
        var data = CelestialSkyData.get(player.level().getServer());
        CelestialDraft draft = data.drafts().get(player.getUUID().toString());
        if (draft == null) {
            message(player, "no_draft"); return;
        }
        // Node ids outside the 768-star catalogue or already in the draft are ignored.
        if (nodeId < 0 || nodeId >= CelestialGeneratedSky.NODE_COUNT || draft.nodes().contains(nodeId)) {
            return;
        }
        // The first star costs 1. Each later star costs the seeded link cost from the draft's last
        // star to the new one, so cost depends on the order in which stars are added.
        int cost = draft.nodes().isEmpty()
                ? 1
                : CelestialGeneratedSky.linkCost(data.catalogueSeed(), draft.nodes().getLast(), nodeId);
        // Stardust is taken before the node is added. If the draft then rejects the node, the same
        // amount is credited back, so a failed add never loses stardust.
        if (!SanctuaryProgressionService.trySpendStardust(player, cost)) {
            player.sendOverlayMessage(Component.translatable("message.sanctuary.celestial.not_enough_stardust", cost));
            return;
        }
        if (!draft.add(nodeId, cost)) {
            SanctuaryProgressionService.creditStardust(player.level().getServer(), player.getUUID(), cost);
            return;
        }
        data.changed();
        syncAll(player.level().getServer());
    }

    private static void undo(ServerPlayer player) {
        var data = CelestialSkyData.get(player.level().getServer());
        CelestialDraft draft = data.drafts().get(player.getUUID().toString());
        if (draft == null) {
            return;
        }
        // The draft reports what its last step cost, and only a positive amount is credited back;
        // undo on an empty draft still flags and syncs.
        int refund = draft.undo();
        if (refund > 0) {
            SanctuaryProgressionService.creditStardust(player.level().getServer(), player.getUUID(), refund);
        }
        data.changed();
        syncAll(player.level().getServer());
    }

    private static void cancel(ServerPlayer player) {
        var data = CelestialSkyData.get(player.level().getServer());
        CelestialDraft draft = data.drafts().remove(player.getUUID().toString());
        if (draft == null) {
            return;
        }
        // Cancelling refunds the draft's full running total of spent stardust.
        SanctuaryProgressionService.creditStardust(player.level().getServer(), player.getUUID(), draft.spent());
        data.changed();
        syncAll(player.level().getServer());
    }

    private static void finish(ServerPlayer player, String requestedName) {
        MinecraftServer server = player.level().getServer();
        var data = CelestialSkyData.get(server);
        String owner = player.getUUID().toString();
        CelestialDraft draft = data.drafts().get(owner);
        // A constellation needs at least two stars. Missing drafts and one-star drafts both get
        // the same too_short message.
        if (draft == null || draft.nodes().size() < 2) {
            message(player, "too_short"); return;
        }
        String name = CelestialConstellation.clean(requestedName, 48, "Constellation");
        int id = data.nextId();
        long now = server.overworld().getGameTime();
        // The owner's own support vote is recorded at creation. The spent total travels with the
        // proposal so that a rejection can refund it.
        CelestialProposal proposal = new CelestialProposal(
                id,
                owner,
                player.getGameProfile().name(),
                name,
                draft.nodes(),
                draft.revisionOf(),
                draft.spent(),
                now,
                now + REVIEW_TICKS,
                Map.of(owner, true)
        );
        // No refund here: the stardust now belongs to the proposal until it resolves.
        data.drafts().remove(owner);
        data.proposals().put(Integer.toString(id), proposal);
        data.changed();
        syncAll(server);
        message(player, "proposed");
    }

    private static void vote(ServerPlayer player, int proposalId, boolean support) {
        var data = CelestialSkyData.get(player.level().getServer());
        CelestialProposal proposal = data.proposals().get(Integer.toString(proposalId));
        // Votes on unknown or already resolved proposals are dropped without a message.
        if (proposal == null) {
            return;
        }
        proposal.vote(player.getUUID().toString(), support);
        data.changed();
        syncAll(player.level().getServer());
    }

    private static void archive(ServerPlayer player, int constellationId) {
        var data = CelestialSkyData.get(player.level().getServer());
        String key = Integer.toString(constellationId);
        CelestialConstellation constellation = data.constellations().get(key);
        // Only the constellation's owner, or a player whose command source has gamemaster
        // permission, can archive it; an unknown id gets the same not_owner message.
        if (constellation == null
                || (!constellation.ownerId().equals(player.getUUID().toString())
                && !player.createCommandSourceStack().permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))) {
            message(player, "not_owner"); return;
        }
        data.constellations().remove(key);
        // The archived copy keeps the same key and is stamped with the current overworld game
        // time.
        data.archives().put(key, constellation.archived(player.level().getServer().overworld().getGameTime()));
        data.changed();
        syncAll(player.level().getServer());
    }

    private static void resolveExpired(MinecraftServer server) {
        var data = CelestialSkyData.get(server);
        long now = server.overworld().getGameTime();
        // Collecting into a list first lets resolve remove entries from the proposals map without
        // altering the stream's source while it is being read.
        List<CelestialProposal> expired = data.proposals().values().stream()
                .filter(proposal -> now >= proposal.closesAt())
                .toList();
        for (CelestialProposal proposal : expired) {
            resolve(server, data, proposal);
        }
        // The data is flagged and players are synced only when at least one proposal actually
        // closed.
        if (!expired.isEmpty()) {
            data.changed();
            syncAll(server);
        }
    }

    private static void resolve(
            MinecraftServer server,
            CelestialSkyData data,
            CelestialProposal proposal
    ) {
        String key = Integer.toString(proposal.id());
        data.proposals().remove(key);
        // A strict majority is required, so a tie rejects: 2 supports against 2 contests refunds
        // the owner.
        if (proposal.supports() > proposal.contests()) {
            // An accepted revision archives the constellation it replaces. The new constellation
            // takes the proposal's id, not the old one's, so the revised shape appears under a new
            // key.
            if (proposal.revisionOf() >= 0) {
                String previousKey = Integer.toString(proposal.revisionOf());
                CelestialConstellation previous = data.constellations().remove(previousKey);
                if (previous != null) {
                    data.archives().put(previousKey, previous.archived(server.overworld().getGameTime()));
                }
            }
            data.constellations().put(
                    key,
                    new CelestialConstellation(
                            proposal.id(),
                            proposal.ownerId(),
                            proposal.ownerName(),
                            proposal.name(),
                            proposal.nodes(),
                            server.overworld().getGameTime(),
                            0L
                    )
            );
        } else {
            // UUID.fromString throws IllegalArgumentException on a malformed owner id; the refund
            // is then skipped and only a warning is logged.
            try {
                SanctuaryProgressionService.creditStardust(
                        server,
                        UUID.fromString(proposal.ownerId()),
                        proposal.spent()
                );
            } catch (IllegalArgumentException exception) {
                SanctuaryMod.LOGGER.warn("Invalid celestial proposal owner {}", proposal.ownerId());
            }
        }
    }

    public static void sync(ServerPlayer player) {
        // Players whose client cannot receive the snapshot channel are skipped.
        if (!ServerPlayNetworking.canSend(player, CelestialSkySnapshotPayload.ID)) {
            return;
        }
        var data = CelestialSkyData.get(player.level().getServer());
        // The draft field is the receiving player's own draft, or null when that player has none.
        CelestialSkySnapshotPayload payload = new CelestialSkySnapshotPayload(
                data.catalogueSeed(),
                sorted(data.constellations().values()),
                sortedProposals(data.proposals().values()),
                sorted(data.archives().values()),
                data.drafts().get(player.getUUID().toString())
        );
        ServerPlayNetworking.send(player, payload);
    }

    private static void syncAll(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            sync(player);
        }
    }

    /**
     * Sorting ascending by id before the limit means that past 256 entries the lowest ids are sent
     * and the newest are dropped.
     */
    private static List<CelestialConstellation> sorted(
            Collection<CelestialConstellation> values
    ) {
        return values.stream()
                .sorted(Comparator.comparingInt(CelestialConstellation::id))
                .limit(256)
                .toList();
    }

    private static List<CelestialProposal> sortedProposals(
            Collection<CelestialProposal> values
    ) {
        // The same ordering applies to proposals, but with a cap of 64.
        return values.stream()
                .sorted(Comparator.comparingInt(CelestialProposal::id))
                .limit(64)
                .toList();
    }

    private static void message(ServerPlayer player, String key) {
        player.sendOverlayMessage(Component.translatable("message.sanctuary.celestial." + key));
    }
}
