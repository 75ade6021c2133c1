/*
 * Refills Backroom chests when a player opens one, keeping loot records in the shared
 * BackroomData. Both halves of a double chest resolve to one group keyed by the smaller packed
 * position. Each game-time cycle, the first opening reconciles leftover loss markers with the
 * saved data, empties the chests and rolls new general loot. Separately, a player's first visit to
 * a chest may return one of their own lost items. The chest state with its cycle and placed loss
 * ids is saved only when something changed.
 */
package fr.zalvilio.sanctuary26.sanctuary.backroom;

import fr.zalvilio.sanctuary26.sanctuary.registry.SanctuaryRegistries;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

/** Remplit les coffres du Backroom sans jamais matérialiser un objet en double. */
public final class BackroomChestService {
    // 12000 ticks, soit 10 minutes réelles à 20 TPS.
    public static final long REFRESH_TICKS = 12000L;

    private BackroomChestService() {}

    public static void open(ChestBlockEntity opened, ServerPlayer player) {
        // Openings in any level other than the Backroom server level are ignored.
        if (!(opened.getLevel() instanceof ServerLevel level) || !BackroomService.isBackroom(level)) return;
        ChestGroup group = group(level, opened);
        BackroomData data = BackroomData.get(level.getServer());
        // Un cycle par période de rafraîchissement.
        long cycle = Math.floorDiv(level.getGameTime(), REFRESH_TICKS);
        BackroomData.ChestState state = data.chest(group.anchor).orElse(null);
        List<UUID> assigned = state == null ? new ArrayList<>() : new ArrayList<>(state.assignedIds());
        // A chest with no saved state, or with a state from an older cycle, is refreshed.
        boolean refresh = state == null || state.cycle() != cycle;
        if (refresh) {
            // Reconciliation must read the markers before clear() empties the slots. Otherwise
            // every lost item still sitting in the chest would look taken, and its record would be
            // deleted.
            data.reconcileChest(group.anchor, markers(group));
            group.clear();
            assigned.clear();
        }

        // Le drop personnel ne dépend pas du cycle commun : il est tenté à la
        // première visite du coffre, avant le butin général.
        BackroomData.ChestVisit visit = data.visitChest(player.getUUID(), group.anchor);
        boolean placedPersonal = false;
        // The ordinal is the player's count of first visits in this expedition, so the chance
        // follows personalRoll.
        if (visit.firstVisit() && personalRoll(player.getRandom(), visit.ordinal())) {
            BackroomData.MaterializedLoss personal = data.takePersonal(player.getUUID(), group.anchor).orElse(null);
            // takePersonal has already moved the record to the chest state. If the anchor half is
            // full, capture finds the stack's marker and puts that same record back in the pool.
            if (personal != null && group.insertLoss(personal.stack())) {
                assigned.add(personal.id());
                placedPersonal = true;
            } else if (personal != null) {
                data.capture(personal.stack(), player.getUUID(), "chest_full", level.getGameTime());
            }
        }

        // Le butin général n'est tiré qu'une fois par cycle.
        if (refresh) rollGeneralLoot(level, group, data, assigned, cycle);
        // The assigned ids are written when the chest was regenerated or received a personal item,
        // and the current cycle is stored with them.
        if (refresh || placedPersonal) data.updateChest(group.anchor, cycle, assigned);
    }

    /**
     * A non-positive ordinal never drops. Rank 1 drops at 75%, rank 2 at 90% and rank 3 always,
     * and rank 4 and above drop at 65%.
     */
    public static boolean personalRoll(RandomSource random, int ordinal) {
        // Chance d'un drop personnel selon le rang de la visite : la troisième est garantie.
        if (ordinal <= 0) return false;
        if (ordinal == 1) return random.nextFloat() < 0.75F;
        if (ordinal == 2) return random.nextFloat() < 0.9F;
        if (ordinal == 3) return true;
        return random.nextFloat() < 0.65F;
    }

    private static void rollGeneralLoot(ServerLevel level, ChestGroup group, BackroomData data, List<UUID> assigned, long cycle) {
        // The seed depends only on world seed, chest anchor and cycle, so one chest in one cycle
        // always yields the same roll. Multiplication binds tighter than XOR, so only the cycle is
        // multiplied.
        RandomSource random = RandomSource.create(level.getSeed() ^ group.anchor ^ cycle * -7046029254386353131L);
        // The roll splits as follows: 0–54 gives nothing (55%), 55–73 dirt (19%), 74–89
        // cobblestone (16%), 90–96 a shared lost item (7%), 97–98 an iron pickaxe (2%) and 99 a
        // diamond (1%).
        int roll = random.nextInt(100);
        if (roll < 55) return;

        if (roll < 74) {
            insert(group, random, Items.DIRT, 4, 20);
            if (random.nextBoolean()) insert(group, random, Items.OAK_PLANKS, 2, 10);
            return;
        }
        if (roll < 90) {
            insert(group, random, Items.COBBLESTONE, 6, 24);
            insert(group, random, random.nextBoolean() ? Items.TORCH : Items.BREAD, 2, 7);
            if (random.nextInt(3) == 0) group.insert(new ItemStack(Items.WOODEN_PICKAXE));
            return;
        }
        if (roll < 97) {
            // A shared loss that does not fit is recaptured with a null owner, and capture then
            // keeps the record's previous owner.
            data.takeShared(group.anchor, level.getGameTime()).ifPresent(loss -> {
                if (group.insertLoss(loss.stack())) assigned.add(loss.id());
                else data.capture(loss.stack(), null, "chest_full", level.getGameTime());
            });
            return;
        }
        if (roll < 99) {
            group.insert(new ItemStack(Items.IRON_PICKAXE));
            insert(group, random, Items.ENDER_PEARL, 1, 2);
            return;
        }
        group.insert(new ItemStack(Items.DIAMOND));
    }

    private static void insert(ChestGroup group, RandomSource random, Item item, int min, int max) {
        // The count is inclusive at both ends: for 4 to 20, nextInt(17) adds 0 to 16 to 4.
        group.insert(new ItemStack(item, min + random.nextInt(max - min + 1)));
    }

    /**
     * Collects the loss id from every marked slot of every chest in the group, and these are the
     * items still present before the refresh.
     */
    private static List<UUID> markers(ChestGroup group) {
        ArrayList<UUID> ids = new ArrayList<>();
        for (ChestBlockEntity chest : group.chests) {
            for (int slot = 0; slot < chest.getContainerSize(); slot++) {
                UUID id = chest.getItem(slot).get(SanctuaryRegistries.BACKROOM_LOSS_COMPONENT);
                if (id != null) ids.add(id);
            }
        }
        return ids;
    }

    /**
     * A double chest is grouped only when its partner block entity is a chest, and otherwise the
     * opened chest stands alone. The anchor chest is listed first, so insertLoss always targets
     * the half at the smaller packed position and both halves share one saved state.
     */
    private static ChestGroup group(ServerLevel level, ChestBlockEntity opened) {
        BlockPos position = opened.getBlockPos();
        BlockState state = opened.getBlockState();
        if (state.getBlock() instanceof ChestBlock && state.getValue(ChestBlock.TYPE) != ChestType.SINGLE) {
            BlockPos other = ChestBlock.getConnectedBlockPos(position, state);
            if (level.getBlockEntity(other) instanceof ChestBlockEntity neighbor) {
                long anchor = Math.min(position.asLong(), other.asLong());
                return position.asLong() == anchor ? new ChestGroup(anchor, List.of(opened, neighbor)) : new ChestGroup(anchor, List.of(neighbor, opened));
            }
        }
        return new ChestGroup(position.asLong(), List.of(opened));
    }

    private record ChestGroup(long anchor, List<ChestBlockEntity> chests) {
        private void clear() {
            for (ChestBlockEntity chest : chests) {
                chest.clearContent();
                chest.setChanged();
            }
        }

        /**
         * General items go into the first empty slot of the first chest that has one, and the call
         * returns false when every slot is occupied.
         */
        private boolean insert(ItemStack stack) {
            if (stack == null || stack.isEmpty()) return false;
            for (ChestBlockEntity chest : chests) {
                if (insertInto(chest, stack)) return true;
            }
            return false;
        }

        private boolean insertLoss(ItemStack stack) {
            // Lost items are placed only in the anchor chest.
            return stack != null && !stack.isEmpty() && insertInto(chests.getFirst(), stack);
        }

        /**
         * Only empty slots are used, so existing stacks are never merged, and a copy is stored so
         * the caller's stack is not shared.
         */
        private static boolean insertInto(ChestBlockEntity chest, ItemStack stack) {
            for (int slot = 0; slot < chest.getContainerSize(); slot++) {
                if (chest.getItem(slot).isEmpty()) {
                    chest.setItem(slot, stack.copy());
                    chest.setChanged();
                    return true;
                }
            }
            return false;
        }
    }
}
