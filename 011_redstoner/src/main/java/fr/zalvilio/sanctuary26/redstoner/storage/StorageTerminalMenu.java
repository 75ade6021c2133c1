/*
 * Serves a paged, searchable and sortable view of every container reachable from a terminal block.
 * The menu has 54 read-only display slots and the player's inventory slots. On the server, refresh
 * rediscovers the network, filters and sorts its entries, then writes icons into the display
 * container. Status, page numbers, counts and per-slot totals go into synced container data, which
 * the client getters decode. Clicks on display slots are handled here, not by the base menu: they
 * take from storage or deposit into it, and each change triggers a refresh. Button ids carry page
 * changes, search edits and sort choices.
 */
package fr.zalvilio.sanctuary26.redstoner.storage;

import fr.zalvilio.sanctuary26.redstoner.registry.RedStonerMenus;
import fr.zalvilio.sanctuary26.redstoner.registry.RedStonerRegistries;
import fr.zalvilio.sanctuary26.redstoner.storage.StorageTerminalInventory.Entry;
import fr.zalvilio.sanctuary26.redstoner.storage.StorageTerminalNetwork.Discovery;
import fr.zalvilio.sanctuary26.sanctuary.api.inventory.SanctuaryPlayerInventoryView;
import fr.zalvilio.sanctuary26.sanctuary.api.inventory.SanctuaryPlayerInventoryView.SlotReference;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class StorageTerminalMenu extends AbstractContainerMenu {
   public static final int TERMINAL_SLOT_COUNT = 54;
   public static final int PAGE_BUTTON_BASE = 10;
   public static final int SEARCH_CLEAR_BUTTON = 100;
   public static final int SEARCH_BACKSPACE_BUTTON = 101;
   public static final int SORT_BUTTON_BASE = 200;
   public static final int SEARCH_CODEPOINT_BUTTON_BASE = 1000;
   private static final int PLAYER_INVENTORY_Y = 140;
   private static final int REFRESH_INTERVAL = 20;
   /**
    * Squared distance: 64 allows the player to be 8 blocks from the block centre.
    */
   private static final double MAX_DISTANCE_SQUARED = 64.0;
   private static final int STATUS_DATA = 0;
   private static final int PAGE_DATA = 1;
   private static final int PAGE_COUNT_DATA = 2;
   private static final int CONTAINER_COUNT_DATA = 3;
   private static final int TOTAL_ENTRIES_DATA = 4;
   private static final int TOTALS_DATA = 5;
   private static final int WORDS_PER_TOTAL = 2;
   /**
    * Five header words followed by two words for each of the 54 slot totals: 5 + 54 * 2 = 113.
    */
   private static final int DATA_COUNT = 113;
   /**
    * Holds one-item icon copies only. Real items stay in the networked containers.
    */
   private final SimpleContainer display = new SimpleContainer(TERMINAL_SLOT_COUNT);
   private final ContainerData data;
   private final ServerPlayer serverPlayer;
   private final BlockPos terminalPos;
   /**
    * Replaced on every refresh and every ready check, so storage actions use the containers found
    * just before they run.
    */
   private Discovery discovery = Discovery.error(StorageTerminalStatus.INVALID_TERMINAL);
   private final StorageTerminalLayout layout = new StorageTerminalLayout();
   private List<Entry> entries = List.of();
   private String searchQuery = "";
   private StorageTerminalSort sortMode = StorageTerminalSort.ALPHABETICAL;
   /**
    * Counts down once per broadcastChanges call. At zero the view refreshes on its own, and any
    * refresh sets it back to 20.
    */
   private int refreshCooldown = REFRESH_INTERVAL;

   /**
    * Client-side constructor: with no server player or position, refresh and the storage actions
    * do nothing, and stillValid returns true.
    */
   public StorageTerminalMenu(int containerId, Inventory inventory) {
      this(containerId, inventory, new SimpleContainerData(DATA_COUNT), null, null);
   }

   public StorageTerminalMenu(int containerId, Inventory inventory, ServerPlayer player, BlockPos pos) {
      this(containerId, inventory, new SimpleContainerData(DATA_COUNT), player, pos.immutable());
      this.refresh(0, true);
   }

   private StorageTerminalMenu(int containerId, Inventory inventory, ContainerData data, ServerPlayer serverPlayer, BlockPos terminalPos) {
      super(RedStonerMenus.STORAGE_TERMINAL, containerId);
      checkContainerDataCount(data, DATA_COUNT);
      this.data = data;
      this.serverPlayer = serverPlayer;
      this.terminalPos = terminalPos;

      for (int row = 0; row < 6; row++) {
         for (int column = 0; column < 9; column++) {
            int slot = column + row * 9;
            // Slots 0 to 53 are the display grid, which is why menu indexes below
            // TERMINAL_SLOT_COUNT are treated as terminal slots everywhere else.
            this.addSlot(new StorageTerminalMenu.TerminalDisplaySlot(this.display, slot, 8 + column * 18, 18 + row * 18));
         }
      }

      this.addStandardInventorySlots(inventory, 8, PLAYER_INVENTORY_Y);
      this.addDataSlots(data);
   }

   public static void open(ServerPlayer player, BlockPos pos) {
      if (player.distanceToSqr(Vec3.atCenterOf(pos)) <= MAX_DISTANCE_SQUARED) {
         player.openMenu(
            new SimpleMenuProvider(
               (containerId, inventory, ignored) -> new StorageTerminalMenu(containerId, inventory, player, pos),
               Component.translatable("screen.redstoner.storage_terminal.title")
            )
         );
      }
   }

   public StorageTerminalStatus status() {
      StorageTerminalStatus[] values = StorageTerminalStatus.values();
      // Clamps the synced ordinal into the enum's range, so a value that is out of range maps to
      // the first or last status rather than throwing.
      return values[Math.clamp(this.data.get(STATUS_DATA), 0, values.length - 1)];
   }

   public int page() {
      return Math.max(0, this.data.get(PAGE_DATA));
   }

   public int pageCount() {
      return Math.max(1, this.data.get(PAGE_COUNT_DATA));
   }

   public int containerCount() {
      return Math.max(0, this.data.get(CONTAINER_COUNT_DATA));
   }

   public int totalEntries() {
      return Math.max(0, this.data.get(TOTAL_ENTRIES_DATA));
   }

   public int totalAt(int slot) {
      if (slot >= 0 && slot < TERMINAL_SLOT_COUNT) {
         int base = TOTALS_DATA + slot * WORDS_PER_TOTAL;
         // Each total is carried in two data words and joined back together here. Slot 3, for
         // example, reads words 11 and 12.
         return StorageTerminalRules.totalFromWords(this.data.get(base), this.data.get(base + 1));
      } else {
         return 0;
      }
   }

   public Component statusMessage() {
      return Component.translatable("screen.redstoner.storage_terminal.error." + this.status().name().toLowerCase(Locale.ROOT));
   }

   /**
    * Page buttons 10 to 73 map to pages 0 to 63 (13 is page 3) and keep the current order. Clear,
    * backspace, the sort buttons from 200, and the code-point buttons from 1000 (1000 + 97 appends
    * 'a') all reset the order and return to page 0. Any other id that decodes to an invalid code
    * point is refused.
    */
   public boolean clickMenuButton(Player player, int buttonId) {
      if (this.serverPlayer != null && player == this.serverPlayer && this.stillValid(player)) {
         int requestedPage = buttonId - PAGE_BUTTON_BASE;
         if (requestedPage >= 0 && requestedPage < 64) {
            this.refresh(requestedPage, false);
            this.broadcastChanges();
            return true;
         } else {
            if (buttonId == SEARCH_CLEAR_BUTTON) {
               this.searchQuery = "";
            } else if (buttonId == SEARCH_BACKSPACE_BUTTON) {
               if (this.searchQuery.isEmpty()) {
                  return true;
               }

               // Steps back one code point, not one char, so a surrogate pair is removed as a
               // whole.
               this.searchQuery = this.searchQuery.substring(0, this.searchQuery.offsetByCodePoints(this.searchQuery.length(), -1));
            } else if (buttonId >= SORT_BUTTON_BASE && buttonId < SORT_BUTTON_BASE + StorageTerminalSort.values().length) {
               this.sortMode = StorageTerminalSort.values()[buttonId - SORT_BUTTON_BASE];
            } else {
               int codePoint = buttonId - SEARCH_CODEPOINT_BUTTON_BASE;
               if (!isSearchCodePoint(codePoint)) {
                  return false;
               }

               String appended = new String(Character.toChars(codePoint));
               // The limit is measured in UTF-16 chars, so a supplementary character counts as
               // two.
               if (this.searchQuery.length() + appended.length() > StorageTerminalRules.MAX_SEARCH_LENGTH) {
                  return false;
               }

               this.searchQuery = this.searchQuery + appended;
            }

            this.refresh(0, true);
            this.broadcastChanges();
            return true;
         }
      } else {
         return false;
      }
   }

   @Override
   public void clicked(int slotId, int button, ContainerInput input, Player player) {
      if (slotId >= 0 && slotId < TERMINAL_SLOT_COUNT) {
         if (input == ContainerInput.QUICK_MOVE) {
            if (this.serverPlayer != null) {
               this.quickMoveStack(player, slotId);
            }
         } else if (input == ContainerInput.PICKUP && (button == 0 || button == 1)) {
            if (this.serverPlayer != null && player == this.serverPlayer && this.stillValid(player)) {
               if (this.getCarried().isEmpty()) {
                  this.takeToCarried(slotId, button == 1);
               } else {
                  this.depositCarried(button == 1);
               }
            }
         }
      } else {
         super.clicked(slotId, button, input, player);
      }
   }

   @Override
   public ItemStack quickMoveStack(Player player, int index) {
      if (this.serverPlayer != null && player == this.serverPlayer && this.stillValid(player) && index >= 0 && index < this.slots.size()) {
         if (index < TERMINAL_SLOT_COUNT) {
            // Shift-click on a display slot pulls that entry into the player's inventory. Any
            // other slot pushes its stack into storage below.
            return this.takeIntoPlayer(index);
         } else {
            Slot sourceSlot = (Slot)this.slots.get(index);
            if (sourceSlot.hasItem() && sourceSlot.mayPickup(player)) {
               if (!this.ready()) {
                  return ItemStack.EMPTY;
               } else {
                  ItemStack source = sourceSlot.getItem();
                  ItemStack original = source.copy();
                  // insert shrinks the slot's own stack in place, so the slot is emptied or marked
                  // changed afterwards rather than set to a new stack.
                  int moved = StorageTerminalInventory.insert(this.discovery.inventoryContainers(), source);
                  if (moved <= 0) {
                     return ItemStack.EMPTY;
                  } else {
                     if (source.isEmpty()) {
                        sourceSlot.setByPlayer(ItemStack.EMPTY);
                     } else {
                        sourceSlot.setChanged();
                     }

                     sourceSlot.onTake(player, source);
                     this.refresh(this.page(), false);
                     this.broadcastChanges();
                     // Returns the pre-move copy when anything moved and EMPTY when nothing did.
                     return original;
                  }
               }
            } else {
               return ItemStack.EMPTY;
            }
         }
      } else {
         return ItemStack.EMPTY;
      }
   }

   public boolean stillValid(Player player) {
      if (this.serverPlayer != null && this.terminalPos != null) {
         return player == this.serverPlayer
            && player.distanceToSqr(Vec3.atCenterOf(this.terminalPos)) <= MAX_DISTANCE_SQUARED
            && player.level().getBlockState(this.terminalPos).is(RedStonerRegistries.STORAGE_TERMINAL);
      } else {
         return true;
      }
   }

   @Override
   public void broadcastChanges() {
      // refresh resets the cooldown to 20, so an action that refreshes and then broadcasts does
      // not refresh twice.
      if (this.serverPlayer != null && --this.refreshCooldown <= 0) {
         this.refresh(this.page(), false);
      }

      super.broadcastChanges();
   }

   @Override
   public boolean canDragTo(Slot slot) {
      // Display slots hold only icons, so both drag-splitting and double-click collecting skip
      // them.
      return !(slot instanceof StorageTerminalMenu.TerminalDisplaySlot) && super.canDragTo(slot);
   }

   @Override
   public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
      return !(slot instanceof StorageTerminalMenu.TerminalDisplaySlot) && super.canTakeItemForPickAll(stack, slot);
   }

   private void refresh(int requestedPage, boolean resetOrder) {
      if (this.serverPlayer != null && this.terminalPos != null) {
         this.discovery = StorageTerminalNetwork.discover(this.serverPlayer, this.terminalPos);
         List<Entry> liveEntries = this.sortMode
            .order(StorageTerminalNetwork.filteredEntries(this.discovery, this.searchQuery));
         this.layout.update(liveEntries, resetOrder);
         // While the network is not READY, the view falls back to page 0 of 1 with no entries, so
         // every slot is cleared below.
         int page = this.discovery.status() == StorageTerminalStatus.READY
            ? StorageTerminalRules.clampPage(requestedPage, this.layout.size())
            : 0;
         int pageCount = this.discovery.status() == StorageTerminalStatus.READY
            ? StorageTerminalRules.pageCount(this.layout.size())
            : 1;
         this.entries = this.discovery.status() == StorageTerminalStatus.READY ? this.layout.page(page) : List.of();
         this.data.set(STATUS_DATA, this.discovery.status().ordinal());
         this.data.set(PAGE_DATA, page);
         this.data.set(PAGE_COUNT_DATA, pageCount);
         this.data.set(CONTAINER_COUNT_DATA, this.discovery.containers().size());
         // Counts the filtered live entries, not the layout's order, so vanished items kept as
         // placeholders are not included.
         this.data.set(TOTAL_ENTRIES_DATA, liveEntries.size());

         for (int slot = 0; slot < TERMINAL_SLOT_COUNT; slot++) {
            Entry entry = slot < this.entries.size() ? this.entries.get(slot) : null;
            // Entries with total 0 show no icon, though their total word is still written.
            this.display.setItem(slot, entry != null && entry.total() > 0 ? entry.stack().copyWithCount(1) : ItemStack.EMPTY);
            int total = entry == null ? 0 : entry.total();
            int base = TOTALS_DATA + slot * WORDS_PER_TOTAL;
            this.data.set(base, StorageTerminalRules.totalLowWord(total));
            this.data.set(base + 1, StorageTerminalRules.totalHighWord(total));
         }

         this.refreshCooldown = REFRESH_INTERVAL;
      }
   }

   private static boolean isSearchCodePoint(int codePoint) {
      // Accepts valid code points outside the UTF-16 surrogate range 55296 to 57343 (0xD800 to
      // 0xDFFF) that are not control characters.
      return Character.isValidCodePoint(codePoint)
         && (codePoint < 55296 || codePoint > 57343)
         && !Character.isISOControl(codePoint);
   }

   private boolean ready() {
      if (this.serverPlayer != null && this.terminalPos != null) {
         this.discovery = StorageTerminalNetwork.discover(this.serverPlayer, this.terminalPos);
         return this.discovery.status() == StorageTerminalStatus.READY;
      } else {
         return false;
      }
   }

   private void takeToCarried(int slot, boolean single) {
      // Reads from the entries of the last refresh, so the slot maps to what the player saw, while
      // the containers come from a fresh discovery.
      if (this.ready() && slot < this.entries.size()) {
         Entry entry = this.entries.get(slot);
         if (!entry.stack().isEmpty() && entry.total() > 0) {
            // Example: with 300 stored and a stack maximum of 64, a left click asks for 64 and a
            // right click for 1.
            int requested = single ? 1 : entry.stack().getMaxStackSize();
            ItemStack extracted = StorageTerminalInventory.take(
               this.discovery.inventoryContainers(), entry.stack(), Math.min(entry.total(), requested)
            );
            if (extracted.isEmpty()) {
               return;
            }

            this.setCarried(extracted);
            this.refresh(this.page(), false);
            this.broadcastChanges();
         }
      }
   }

   private void depositCarried(boolean single) {
      if (this.ready()) {
         ItemStack carried = this.getCarried();
         int offeredCount = single ? 1 : carried.getCount();
         // Offers a copy, and shrinks the cursor stack only by the number actually stored.
         // Example: carrying 40 with a right click offers 1, leaving 39 if it fits.
         ItemStack offered = carried.copyWithCount(offeredCount);
         int moved = StorageTerminalInventory.insert(this.discovery.inventoryContainers(), offered);
         if (moved > 0) {
            carried.shrink(moved);
            if (carried.isEmpty()) {
               this.setCarried(ItemStack.EMPTY);
            }

            this.refresh(this.page(), false);
            this.broadcastChanges();
         }
      }
   }

   private ItemStack takeIntoPlayer(int slot) {
      if (this.ready() && slot < this.entries.size()) {
         Entry entry = this.entries.get(slot);
         if (!entry.stack().isEmpty() && entry.total() > 0) {
            // Caps at one stack. Whatever the player's inventory cannot hold is inserted back into
            // storage.
            int requested = Math.min(entry.total(), entry.stack().getMaxStackSize());
            ItemStack extracted = StorageTerminalInventory.take(
               this.discovery.inventoryContainers(), entry.stack(), requested
            );
            if (extracted.isEmpty()) {
               return ItemStack.EMPTY;
            } else {
               ItemStack original = extracted.copy();
               int inserted = insertPlayer(this.serverPlayer, extracted);
               if (!extracted.isEmpty()) {
                  StorageTerminalInventory.insert(this.discovery.inventoryContainers(), extracted);
               }

               if (inserted <= 0) {
                  return ItemStack.EMPTY;
               } else {
                  this.refresh(this.page(), false);
                  this.broadcastChanges();
                  // Reports only what reached the player, not what was first taken out of storage.
                  return original.copyWithCount(inserted);
               }
            }
         } else {
            return ItemStack.EMPTY;
         }
      } else {
         return ItemStack.EMPTY;
      }
   }

   /**
    * Same two passes as StorageTerminalInventory.insert, over the unlocked rows of the player
    * inventory view. It merges into matching stacks first, then fills empty slots, and returns the
    * count moved.
    */
   private static int insertPlayer(ServerPlayer player, ItemStack source) {
      int before = source.getCount();
      List<SlotReference> slots = SanctuaryPlayerInventoryView.unlockedRows(player);

      for (SlotReference slot : slots) {
         if (source.isEmpty()) {
            break;
         }

         ItemStack target = slot.stack();
         if (!target.isEmpty() && ItemStack.isSameItemSameComponents(target, source) && slot.container().canPlaceItem(slot.slot(), source)) {
            int limit = Math.min(target.getMaxStackSize(), slot.container().getMaxStackSize(source));
            int moved = Math.min(source.getCount(), Math.max(0, limit - target.getCount()));
            if (moved > 0) {
               target.grow(moved);
               source.shrink(moved);
               slot.markChanged();
            }
         }
      }

      for (SlotReference slot : slots) {
         if (source.isEmpty()) {
            break;
         }

         if (slot.stack().isEmpty() && slot.container().canPlaceItem(slot.slot(), source)) {
            int limit = Math.min(source.getMaxStackSize(), slot.container().getMaxStackSize(source));
            int moved = Math.min(source.getCount(), Math.max(0, limit));
            if (moved > 0) {
               slot.container().setItem(slot.slot(), source.copyWithCount(moved));
               source.shrink(moved);
               slot.markChanged();
            }
         }
      }

      return before - source.getCount();
   }

   private static final class TerminalDisplaySlot extends Slot {
      private TerminalDisplaySlot(Container container, int slot, int x, int y) {
         super(container, slot, x, y);
      }

      @Override
      public boolean mayPlace(ItemStack stack) {
         return false;
      }

      @Override
      public boolean mayPickup(Player player) {
         // Pickup is allowed only while the slot shows an item. Placing is never allowed here.
         return this.hasItem();
      }
   }
}
