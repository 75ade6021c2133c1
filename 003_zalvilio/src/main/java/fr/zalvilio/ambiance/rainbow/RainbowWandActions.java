/*
 * Handles the rainbow wand's three server-side actions. A left click stores a first foot. A right
 * click either stores that first foot, if none is pending, or builds a rainbow between the stored
 * foot and the clicked one through RainbowBuilder. A sneaking right click reverts the last build.
 * Two static maps keyed by player UUID hold the pending first foot and one undo entry per player;
 * newer values overwrite older ones. Survival players must hold a Rainbow Star and spend one per
 * build, and each undo entry records whether a star was spent. Every action works only in the
 * Overworld.
 */
package fr.zalvilio.ambiance.rainbow;

import fr.zalvilio.ambiance.registry.AmbianceItems;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class RainbowWandActions {
    /**
     * A player's pending first foot stays here until a build succeeds, so a failed build keeps the
     * selection for another try.
     */
    private static final Map<UUID, Selection> SELECTIONS = new HashMap<>();
    /**
     * One entry per player, so only the latest build can be undone; a new build replaces the
     * earlier entry.
     */
    private static final Map<UUID, UndoEntry> UNDO_ENTRIES = new HashMap<>();

    private RainbowWandActions() {
    }

    public static InteractionResult selectFirstFoot(Player player, Level level, InteractionHand hand, BlockPos pos) {
        if (!(level instanceof ServerLevel serverLevel) || player == null || player.getItemInHand(hand).getItem() != AmbianceItems.RAINBOW_WAND) {
            return InteractionResult.PASS;
        }

        if (serverLevel.dimension() != Level.OVERWORLD) {
            player.sendSystemMessage(Component.literal("Rainbow Wand: selection uniquement dans l'Overworld."));
            return InteractionResult.FAIL;
        }

        // immutable() stores a fixed copy, so later changes to a mutable position passed in cannot
        // move the stored foot.
        SELECTIONS.put(player.getUUID(), new Selection(pos.immutable()));
        player.sendSystemMessage(Component.literal("Rainbow Wand: premier pied choisi en " + pos.toShortString() + ". Clic droit sur le deuxieme pied pour creer."));
        return InteractionResult.SUCCESS_SERVER;
    }

    public static InteractionResult createOrSelect(Player player, Level level, InteractionHand hand, BlockPos secondFoot) {
        if (!(level instanceof ServerLevel serverLevel) || player == null) {
            return InteractionResult.PASS;
        }

        if (player.getItemInHand(hand).getItem() != AmbianceItems.RAINBOW_WAND) {
            return InteractionResult.PASS;
        }

        if (serverLevel.dimension() != Level.OVERWORLD) {
            player.sendSystemMessage(Component.literal("Rainbow Wand: creation uniquement dans l'Overworld."));
            return InteractionResult.FAIL;
        }

        Selection selection = SELECTIONS.get(player.getUUID());
        // With no pending foot, the clicked position becomes the first foot and nothing is built,
        // so a right click alone can start a selection.
        if (selection == null) {
            SELECTIONS.put(player.getUUID(), new Selection(secondFoot.immutable()));
            player.sendSystemMessage(Component.literal("Rainbow Wand: premier pied choisi en " + secondFoot.toShortString() + ". Clic droit sur le deuxieme pied pour creer."));
            return InteractionResult.SUCCESS_SERVER;
        }

        // This only checks that a star is present; it is spent below, and only after the build
        // succeeds, so a failed build costs nothing.
        if (!player.isCreative() && !hasRainbowStar(player)) {
            player.sendSystemMessage(Component.literal("Rainbow Wand: il faut une Rainbow Star dans l'inventaire."));
            return InteractionResult.FAIL;
        }

        // The build runs before the selection is cleared; on failure the builder's message is
        // shown and the stored first foot remains.
        RainbowBuilder.Result result = RainbowBuilder.build(serverLevel, selection.pos(), secondFoot);
        if (!result.success()) {
            player.sendSystemMessage(Component.literal(result.message()));
            return InteractionResult.FAIL;
        }

        SELECTIONS.remove(player.getUUID());
        if (!player.isCreative()) {
            consumeRainbowStar(player);
        }
        // starConsumed is !isCreative(), the same test that decided whether consumeRainbowStar ran
        // just above.
        UNDO_ENTRIES.put(player.getUUID(), new UndoEntry(result.changes(), !player.isCreative()));
        player.sendSystemMessage(Component.literal("Rainbow Wand: arc cree, hauteur " + result.height() + " (" + result.rainbowBlocks() + " blocs rainbow). Sneak + clic droit pour undo."));
        return InteractionResult.SUCCESS_SERVER;
    }

    public static InteractionResult undoLast(Player player, Level level) {
        if (!(level instanceof ServerLevel serverLevel) || player == null) {
            return InteractionResult.PASS;
        }

        if (serverLevel.dimension() != Level.OVERWORLD) {
            player.sendSystemMessage(Component.literal("Rainbow Wand: undo uniquement dans l'Overworld."));
            return InteractionResult.FAIL;
        }

        // remove() makes undo one-shot: a second undo in a row finds no entry and fails.
        UndoEntry undoEntry = UNDO_ENTRIES.remove(player.getUUID());
        if (undoEntry == null) {
            player.sendSystemMessage(Component.literal("Rainbow Wand: aucun rainbow a annuler."));
            return InteractionResult.FAIL;
        }

        RainbowBuilder.undo(serverLevel, undoEntry.changes());
        // Gives one star back only if one was consumed for this build.
        if (undoEntry.starConsumed()) {
            player.addItem(new ItemStack(AmbianceItems.RAINBOW_STAR));
        }
        player.sendSystemMessage(Component.literal("Rainbow Wand: dernier rainbow annule, Rainbow Star rendue."));
        return InteractionResult.SUCCESS_SERVER;
    }

    private static boolean hasRainbowStar(Player player) {
        Inventory inventory = player.getInventory();
        // Scans slots in index order and stops at the first stack of the star item, whatever its
        // count.
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            if (inventory.getItem(slot).getItem() == AmbianceItems.RAINBOW_STAR) {
                return true;
            }
        }
        return false;
    }

    private static void consumeRainbowStar(Player player) {
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.getItem() == AmbianceItems.RAINBOW_STAR) {
                // Takes one star from the first matching stack; if no slot matches, the loop ends
                // and nothing is taken. setChanged marks the inventory as modified.
                stack.shrink(1);
                inventory.setChanged();
                return;
            }
        }
    }

    private record Selection(BlockPos pos) {
    }

    private record UndoEntry(java.util.List<RainbowBuilder.PlacementChange> changes, boolean starConsumed) {
        private UndoEntry {
            // Copies the builder's list, so later changes to it cannot alter what undo restores;
            // List.copyOf also throws on null elements.
            changes = List.copyOf(changes);
        }
    }
}
