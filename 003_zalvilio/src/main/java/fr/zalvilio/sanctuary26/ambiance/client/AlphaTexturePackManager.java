/*
 * Switches the client's resource pack selection to a pair of overlay packs while the player is in
 * the Alpha sanctuary dimension, and puts the earlier selection back when they leave or
 * disconnect. Each end-of-tick call records the wanted state through request, which snapshots the
 * current selection the first time Alpha is wanted and flags a reconcile. The tick then runs
 * reconcile only while no resource reload is running. Reconcile compares the live selection with
 * the desired one and, through applyIfDifferent, starts an asynchronous reload whose callback is
 * posted back with client.execute, clears the in-progress flag and may schedule another reconcile.
 */
package fr.zalvilio.sanctuary26.ambiance.client;

import fr.zalvilio.sanctuary26.ambiance.AmbianceMod;
import fr.zalvilio.sanctuary26.sanctuary.world.SanctuaryDimensions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.PackRepository;

public final class AlphaTexturePackManager {
    /**
     * Both markers are matched against normalized ids (lower case, with underscores and spaces
     * turned into hyphens), so an id such as "Golden Days Base v2" becomes "golden-days-base-v2"
     * and matches BASE_MARKER.
     */
    static final String BASE_MARKER = "golden-days-base";
    static final String ALPHA_MARKER = "golden-days-alpha";
    /**
     * With a value of 1 the first failed restore counts 0 to 1 and is retried, and the second
     * counts to 2 and gives up.
     */
    private static final int MAX_RESTORE_RETRIES = 1;

    /**
     * Stays false until the first request, so the first call always passes the duplicate check in
     * request, even for a false request.
     */
    private static boolean requestKnown;
    private static boolean alphaRequested;
    private static boolean reloadInProgress;
    private static boolean failedForCurrentRequest;
    private static boolean missingMessageShown;
    private static boolean reconcilePending = true;
    private static int restoreFailures;
    /**
     * Pack ids that were selected before the overlay was first applied. The list is captured once
     * and kept across later toggles until clearSnapshot runs, so a snapshot never picks up the
     * overlay packs.
     */
    private static List<String> previousSelection = List.of();
    private static boolean previousSelectionCaptured;

    private AlphaTexturePackManager() {}

    public static void register() {
        // The disconnect hook forces a non-Alpha request, so the next ticks restore the snapshot.
        ClientTickEvents.END_CLIENT_TICK.register(AlphaTexturePackManager::tick);
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> request(client, false));
    }

    private static void tick(Minecraft client) {
        // A null level, such as on the title screen, counts as not being in Alpha.
        boolean shouldUseAlphaTextures = client.level != null
                && client.level.dimension().equals(SanctuaryDimensions.ALPHA);
        request(client, shouldUseAlphaTextures);
        // While a reload runs, reconcilePending stays true, so the reconcile happens on the first
        // tick after the reload callback clears reloadInProgress.
        if (!reloadInProgress && reconcilePending) {
            reconcilePending = false;
            reconcile(client);
        }
    }

    private static void request(Minecraft client, boolean requested) {
        // Repeating the same state returns here, so the per-request flags and retry count are
        // reset only when the wanted state really changes.
        if (requestKnown && requested == alphaRequested) {
            return;
        }

        alphaRequested = requested;
        requestKnown = true;
        failedForCurrentRequest = false;
        missingMessageShown = false;
        restoreFailures = 0;
        // The snapshot is taken before any overlay is applied. reload() refreshes the repository
        // before its selection is read.
        if (requested && !previousSelectionCaptured) {
            PackRepository repository = client.getResourcePackRepository();
            repository.reload();
            previousSelection = List.copyOf(repository.getSelectedIds());
            previousSelectionCaptured = true;
        }
        reconcilePending = true;
    }

    private static void reconcile(Minecraft client) {
        PackRepository repository = client.getResourcePackRepository();
        repository.reload();
        // The comparison uses List.equals, which depends on order, so the same packs in a
        // different order still cause a reload.
        List<String> selected = List.copyOf(repository.getSelectedIds());

        // Once the current request has failed, control falls through to the restore branch below,
        // which reapplies the snapshot instead of trying the overlay again.
        if (alphaRequested && !failedForCurrentRequest) {
            var packs = findPacks(repository.getAvailableIds());
            // If either pack is missing, the request is marked failed, the chat notice is shown at
            // most once, and the snapshot is restored.
            if (packs.isEmpty()) {
                failedForCurrentRequest = true;
                showMissingPackMessage(client);
                applyIfDifferent(client, selected, previousSelection, false);
                return;
            }
            // For example, a snapshot of [vanilla, fabric, golden-days-alpha-old] becomes
            // [vanilla, fabric, <base id>, <alpha id>].
            List<String> desired = selectionWithOverlay(previousSelection, packs.orElseThrow());
            applyIfDifferent(client, selected, desired, true);
            return;
        }

        // If no snapshot exists (Alpha not requested since startup, or already restored and
        // cleared), there is nothing to restore.
        if (!previousSelectionCaptured) {
            return;
        }
        applyIfDifferent(client, selected, previousSelection, false);
    }

    private static void applyIfDifferent(
            Minecraft client,
            List<String> selected,
            List<String> desired,
            boolean enablingAlpha) {
        // When nothing changes on a restore and Alpha is no longer wanted, the snapshot is
        // dropped, so the next Alpha request captures a fresh selection.
        if (selected.equals(desired)) {
            if (!enablingAlpha && !alphaRequested) {
                clearSnapshot();
            }
            return;
        }

        // The selection changes first, then reloadResourcePacks applies it. reloadInProgress keeps
        // tick from starting a second reload meanwhile.
        client.getResourcePackRepository().setSelected(desired);
        reloadInProgress = true;
        AmbianceMod.LOGGER.info(
                "[{}] Reloading client resources for Alpha texture mode: {}.",
                "Ambiance",
                enablingAlpha ? "enabled" : "disabled");
        client.reloadResourcePacks().whenComplete((ignored, error) -> client.execute(() -> {
            reloadInProgress = false;
            if (error != null) {
                AmbianceMod.LOGGER.error(
                    "[{}] Could not {} the Golden Days Alpha overlay.",
                    "Ambiance",
                    enablingAlpha ? "enable" : "restore",
                    error);
                if (enablingAlpha) {
                    // Give up on the overlay for this request instead of
                    // retrying it on every tick.
                    failedForCurrentRequest = true;
                    reconcilePending = true;
                } else if (++restoreFailures <= MAX_RESTORE_RETRIES) {
                    // Retry one failed restore before giving up.
                    reconcilePending = true;
                } else {
                    // After the last retry, the snapshot is written back as the selection without
                    // another reload. The snapshot is kept, and the player is told.
                    client.getResourcePackRepository().setSelected(previousSelection);
                    showRestoreFailureMessage(client);
                }
                return;
            }
            // A successful restore while Alpha is still unwanted drops the snapshot, like the
            // matching case in the equality branch above.
            if (!enablingAlpha && !alphaRequested) {
                clearSnapshot();
            }
            // If the wanted state changed during the reload, for example the player left Alpha
            // while the overlay was loading, another reconcile is queued.
            if (enablingAlpha != alphaRequested) {
                reconcilePending = true;
            }
        }));
    }

    /**
     * Returns empty unless a pack exists for each marker. An id that contains both markers would
     * be picked for both and makes the PackPair constructor throw.
     */
    static Optional<PackPair> findPacks(Collection<String> availableIds) {
        Optional<String> base = findPack(availableIds, BASE_MARKER);
        Optional<String> alpha = findPack(availableIds, ALPHA_MARKER);
        return base.isPresent() && alpha.isPresent()
                ? Optional.of(new PackPair(base.orElseThrow(), alpha.orElseThrow()))
                : Optional.empty();
    }

    /**
     * Any pack matching either marker is removed from the previous list first, so the two overlay
     * packs appear exactly once, appended last, base before alpha.
     */
    static List<String> selectionWithOverlay(Collection<String> previous, PackPair packs) {
        List<String> desired = selectedWithoutGoldenDays(previous);
        desired.add(packs.base());
        desired.add(packs.alpha());
        return List.copyOf(desired);
    }

    private static List<String> selectedWithoutGoldenDays(Collection<String> selectedIds) {
        List<String> result = new ArrayList<>(selectedIds.size());
        for (String id : selectedIds) {
            if (!isGoldenDaysPack(id)) {
                result.add(id);
            }
        }
        return result;
    }

    /**
     * When several ids match, the smallest in natural string order wins, so the choice does not
     * depend on collection order. For example, "golden-days-alpha-10" sorts before
     * "golden-days-alpha-2".
     */
    private static Optional<String> findPack(Collection<String> availableIds, String marker) {
        return availableIds.stream()
                .filter(id -> normalized(id).contains(marker))
                .sorted(Comparator.naturalOrder())
                .findFirst();
    }

    static boolean isGoldenDaysPack(String id) {
        String normalized = normalized(id);
        return normalized.contains(BASE_MARKER) || normalized.contains(ALPHA_MARKER);
    }

    private static String normalized(String id) {
        return id.toLowerCase(Locale.ROOT).replace('_', '-').replace(' ', '-');
    }

    /**
     * Also resets restoreFailures, so a later restore starts with a full retry.
     */
    private static void clearSnapshot() {
        previousSelection = List.of();
        previousSelectionCaptured = false;
        restoreFailures = 0;
    }

    private static void showMissingPackMessage(Minecraft client) {
        // Shown once per request, and only while a player exists to receive chat.
        if (!missingMessageShown && client.player != null) {
            client.gui.hud.getChat()
                    .addClientSystemMessage(Component.translatable("message.ambiance.alpha_textures_missing"));
            missingMessageShown = true;
        }
    }

    private static void showRestoreFailureMessage(Minecraft client) {
        if (client.player != null) {
            client.gui.hud.getChat().addClientSystemMessage(
                    Component.translatable("message.ambiance.alpha_textures_restore_failed"));
        }
    }

    /**
     * Guarantees two distinct, non-null ids.
     */
    record PackPair(String base, String alpha) {
        PackPair {
            if (base == null || alpha == null || base.equals(alpha)) {
                throw new IllegalArgumentException("Golden Days Base and Alpha packs must be distinct");
            }
        }
    }
}
