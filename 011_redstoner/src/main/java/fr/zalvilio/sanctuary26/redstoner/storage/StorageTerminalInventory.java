/*
 * Keeps the storage terminal's item logic over a list of containers: one pass sums matching stacks
 * into entries, one inserts a stack, and one removes a requested count. Stacks are grouped by item
 * and components, not count, through StackIdentity, whose hash and equality use the same
 * item-and-components test. Insertion and removal change the containers and the given source stack
 * in place, and call setChanged on a container each time its contents move.
 */
package fr.zalvilio.sanctuary26.redstoner.storage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public final class StorageTerminalInventory {
   private StorageTerminalInventory() {
   }

   /**
    * Returns one entry per distinct item and components, in the order each was first met across
    * containers and slots. For example, slots holding 64 and 10 of the same stone give a single
    * entry with total 74. The result cannot be modified.
    */
   public static List<StorageTerminalInventory.Entry> aggregate(List<? extends Container> containers) {
      Map<StorageTerminalInventory.StackIdentity, StorageTerminalInventory.MutableEntry> grouped = new LinkedHashMap<>();

      for (Container container : containers) {
         for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack stack = container.getItem(slot);
            if (!stack.isEmpty()) {
               StorageTerminalInventory.StackIdentity key = identity(stack);
               // The map keys on the identity, so stacks that differ only in count share one
               // accumulator.
               StorageTerminalInventory.MutableEntry entry = grouped.computeIfAbsent(key, ignored -> new StorageTerminalInventory.MutableEntry(key.stack));
               entry.total = saturatedAdd(entry.total, stack.getCount());
            }
         }
      }

      List<StorageTerminalInventory.Entry> result = new ArrayList<>(grouped.size());

      for (StorageTerminalInventory.MutableEntry entry : grouped.values()) {
         result.add(new StorageTerminalInventory.Entry(entry.stack, entry.total));
      }

      return List.copyOf(result);
   }

   /**
    * Fills each container fully before moving to the next. Within a container it first tops up
    * matching stacks, then uses empty slots. Returns how many items left source, which is shrunk
    * in place.
    */
   public static int insert(List<? extends Container> containers, ItemStack source) {
      if (source != null && !source.isEmpty()) {
         int before = source.getCount();

         for (Container container : containers) {
            for (int slot = 0; slot < container.getContainerSize() && !source.isEmpty(); slot++) {
               ItemStack target = container.getItem(slot);
               if (!target.isEmpty()
                  && ItemStack.isSameItemSameComponents(target, source)
                  && container.canPlaceItem(slot, source)) {
                  // The cap is the lower of the container's limit and the item's own maximum.
                  // Example: source 50, target 40, cap 64 gives 24 moved and leaves 26 for the
                  // empty-slot pass.
                  int limit = Math.min(container.getMaxStackSize(source), source.getMaxStackSize());
                  int moved = Math.min(source.getCount(), Math.max(0, limit - target.getCount()));
                  if (moved > 0) {
                     target.grow(moved);
                     source.shrink(moved);
                     container.setChanged();
                  }
               }
            }

            for (int slot = 0; slot < container.getContainerSize() && !source.isEmpty(); slot++) {
               if (container.getItem(slot).isEmpty() && container.canPlaceItem(slot, source)) {
                  int limit = Math.min(container.getMaxStackSize(source), source.getMaxStackSize());
                  int moved = Math.min(source.getCount(), Math.max(0, limit));
                  if (moved > 0) {
                     container.setItem(slot, source.copyWithCount(moved));
                     source.shrink(moved);
                     container.setChanged();
                  }
               }
            }
         }

         return before - source.getCount();
      } else {
         return 0;
      }
   }

   /**
    * Removes up to requested matching items, slot by slot across all containers, and returns a new
    * stack shaped like expected with the count actually removed. Example: 64 requested from slots
    * of 10 and 60 removes 10, then 54.
    */
   public static ItemStack take(List<? extends Container> containers, ItemStack expected, int requested) {
      if (expected != null && !expected.isEmpty() && requested > 0) {
         int remaining = requested;
         int total = 0;

         for (Container container : containers) {
            for (int slot = 0; slot < container.getContainerSize() && remaining > 0; slot++) {
               ItemStack stored = container.getItem(slot);
               if (!stored.isEmpty() && ItemStack.isSameItemSameComponents(stored, expected)) {
                  // Asks for no more than is still needed, so the last slot touched may keep part
                  // of its stack.
                  ItemStack removed = container.removeItem(slot, Math.min(remaining, stored.getCount()));
                  if (!removed.isEmpty()) {
                     total += removed.getCount();
                     remaining -= removed.getCount();
                     container.setChanged();
                  }
               }
            }
         }

         return total <= 0 ? ItemStack.EMPTY : expected.copyWithCount(total);
      } else {
         return ItemStack.EMPTY;
      }
   }

   /**
    * Sums in long and caps at Integer.MAX_VALUE, with a negative right side counted as zero.
    * Example: (MAX_VALUE - 5) + 10 gives MAX_VALUE.
    */
   private static int saturatedAdd(int left, int right) {
      return (int)Math.min(Integer.MAX_VALUE, (long)left + Math.max(0, right));
   }

   static StorageTerminalInventory.StackIdentity identity(ItemStack stack) {
      return new StorageTerminalInventory.StackIdentity(stack);
   }

   public record Entry(ItemStack stack, int total) {
      /**
       * Normalizes every entry: the stack becomes a one-item copy, and an empty or null stack
       * always has total 0. A negative total becomes 0.
       */
      public Entry {
         stack = stack != null && !stack.isEmpty() ? stack.copyWithCount(1) : ItemStack.EMPTY;
         total = stack.isEmpty() ? 0 : Math.max(0, total);
      }
   }

   /**
    * Accumulator used only inside aggregate, so totals can grow before the immutable entries are
    * built.
    */
   private static final class MutableEntry {
      private final ItemStack stack;
      private int total;

      private MutableEntry(ItemStack stack) {
         this.stack = stack.copyWithCount(1);
      }
   }

   static final class StackIdentity {
      private final ItemStack stack;
      private final int hash;

      /**
       * Drops the count before hashing, so two stacks that differ only in count are equal keys.
       */
      private StackIdentity(ItemStack stack) {
         this.stack = stack.copyWithCount(1);
         this.hash = ItemStack.hashItemAndComponents(this.stack);
      }

      @Override
      public int hashCode() {
         return this.hash;
      }

      @Override
      public boolean equals(Object other) {
         return other instanceof StorageTerminalInventory.StackIdentity identity
            && ItemStack.isSameItemSameComponents(this.stack, identity.stack);
      }

      /**
       * Returns a fresh copy, so changing the result never alters the stored key stack.
       */
      ItemStack representative() {
         return this.stack.copyWithCount(1);
      }
   }
}
