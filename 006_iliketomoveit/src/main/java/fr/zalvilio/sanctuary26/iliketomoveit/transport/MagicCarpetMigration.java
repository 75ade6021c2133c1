/*
 * Identifies carpet items, counting the legacy totem as one, and rewrites legacy totem stacks into
 * Magic Carpet stacks, singly or across a whole container.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.transport;

import fr.zalvilio.sanctuary26.iliketomoveit.registry.ILikeToMoveItItems;
import fr.zalvilio.sanctuary26.sanctuary.api.item.SanctuaryItemProvenance;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * Converts legacy Notch totem stacks into Magic Carpet stacks.
 */
public final class MagicCarpetMigration {
    private MagicCarpetMigration() {}

    public static boolean isAnyCarpet(ItemStack stack) {
        return stack != null
                && !stack.isEmpty()
                && (stack.is(ILikeToMoveItItems.MAGIC_CARPET) || stack.is(ILikeToMoveItItems.LEGACY_NOTCH_TOTEM));
    }

    /**
     * Returns the very same instance for anything that is not a legacy totem, including null and
     * empty stacks; migrateContainer relies on that identity to detect changes.
     */
    public static ItemStack migrateStack(ItemStack stack) {
        if (stack == null || stack.isEmpty() || !stack.is(ILikeToMoveItItems.LEGACY_NOTCH_TOTEM)) {
            return stack;
        }

        // The new stack keeps the original count and is then passed to stampIfAbsent with the
        // legacy-totem provenance.
        ItemStack migrated = stack.transmuteCopy(ILikeToMoveItItems.MAGIC_CARPET, stack.getCount());
        SanctuaryItemProvenance.stampIfAbsent(
                migrated,
                SanctuaryItemProvenance.LEGACY_NOTCH_TOTEM
        );
        return migrated;
    }

    public static int migrateContainer(Container container) {
        if (container == null) {
            return 0;
        }

        int migrated = 0;
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack current = container.getItem(slot);
            ItemStack replacement = migrateStack(current);
            if (replacement != current) {
                container.setItem(slot, replacement);
                migrated++;
            }
        }

        // The container is marked changed only if a slot was replaced; three totem slots give a
        // return of 3.
        if (migrated > 0) {
            container.setChanged();
        }
        return migrated;
    }
}
