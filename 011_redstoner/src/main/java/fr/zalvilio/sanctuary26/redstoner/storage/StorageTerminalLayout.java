/*
 * Keeps the slot order of the terminal grid stable across refreshes. Each update records the
 * identities it has not seen before at the end of a persistent order list and swaps in a new map
 * of live entries. A page then reads its slice of that order. An identity that has vanished keeps
 * its place as a zero-total entry until a reset clears the order.
 */
package fr.zalvilio.sanctuary26.redstoner.storage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.item.ItemStack;

final class StorageTerminalLayout {
   private static final StorageTerminalInventory.Entry EMPTY_ENTRY = new StorageTerminalInventory.Entry(ItemStack.EMPTY, 0);
   /**
    * Persists across updates; cleared only when update is called with resetOrder.
    */
   private final List<StorageTerminalInventory.StackIdentity> order = new ArrayList<>();
   private Map<StorageTerminalInventory.StackIdentity, StorageTerminalInventory.Entry> liveByIdentity = Map.of();

   void update(List<StorageTerminalInventory.Entry> liveEntries, boolean resetOrder) {
      Map<StorageTerminalInventory.StackIdentity, StorageTerminalInventory.Entry> live = new LinkedHashMap<>();

      for (StorageTerminalInventory.Entry entry : liveEntries) {
         live.put(StorageTerminalInventory.identity(entry.stack()), entry);
      }

      if (resetOrder) {
         this.order.clear();
      }

      // Seeds the set with the known order, so only identities that are new this time are
      // appended, after the existing ones.
      Set<StorageTerminalInventory.StackIdentity> known = new HashSet<>(this.order);

      for (StorageTerminalInventory.StackIdentity identity : live.keySet()) {
         if (known.add(identity)) {
            this.order.add(identity);
         }
      }

      this.liveByIdentity = Map.copyOf(live);
   }

   int size() {
      return this.order.size();
   }

   /**
    * Always returns PAGE_SIZE entries. Positions past the end of the order are filled with the
    * shared empty entry.
    */
   List<StorageTerminalInventory.Entry> page(int requestedPage) {
      int start = StorageTerminalRules.pageStart(requestedPage, this.order.size());
      List<StorageTerminalInventory.Entry> entries = new ArrayList<>(StorageTerminalRules.PAGE_SIZE);

      for (int slot = 0; slot < StorageTerminalRules.PAGE_SIZE; slot++) {
         int orderedIndex = start + slot;
         if (orderedIndex >= this.order.size()) {
            entries.add(EMPTY_ENTRY);
         } else {
            StorageTerminalInventory.StackIdentity identity = this.order.get(orderedIndex);
            StorageTerminalInventory.Entry live = this.liveByIdentity.get(identity);
            // Keeps a vanished item's position by showing its representative stack with total 0,
            // instead of shifting later items forward.
            entries.add(live == null ? new StorageTerminalInventory.Entry(identity.representative(), 0) : live);
         }
      }

      return List.copyOf(entries);
   }
}
