/*
 * Treats the inventory key as captured only when the search field also has focus.
 */
package fr.zalvilio.sanctuary26.redstoner.storage;

public final class StorageTerminalKeyRules {
   private StorageTerminalKeyRules() {
   }

   public static boolean capturesInventoryKey(boolean searchFocused, boolean inventoryKey) {
      return searchFocused && inventoryKey;
   }
}
