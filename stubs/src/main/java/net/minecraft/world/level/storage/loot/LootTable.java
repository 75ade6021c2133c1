// Stand-in for Minecraft 26.1.2's LootTable: its pools, read from data through its codec, rolled into stacks and into a container.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public record LootTable(List<LootPool> pools) {
    /** The file's "type" (block, chest, entity) is not read: no check rests on it. */
    public static final com.mojang.serialization.Codec<LootTable> DIRECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            LootPool.CODEC.listOf().optionalFieldOf("pools", List.of()).forGetter(LootTable::pools))
            .apply(instance, LootTable::new));
    public static final LootTable EMPTY = new LootTable(List.of());

    public static Builder lootTable() {
        return new Builder();
    }

    /** The stacks that each pool gives, in pool order. */
    public List<ItemStack> getRandomItems(LootContext context) {
        List<ItemStack> items = new ArrayList<>();
        for (LootPool pool : pools) {
            pool.addRandomItems(stack -> {
                if (!stack.isEmpty()) {
                    items.add(stack);
                }
            }, context);
        }
        return items;
    }

    /** Puts each rolled stack in a random empty slot of the container; what finds no slot is lost. */
    public void fill(Container container, LootContext context) {
        List<Integer> empty = new ArrayList<>();
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            if (container.getItem(slot).isEmpty()) {
                empty.add(slot);
            }
        }
        for (ItemStack stack : getRandomItems(context)) {
            if (empty.isEmpty()) {
                return;
            }
            container.setItem(empty.remove(context.random().nextInt(empty.size())), stack);
        }
    }

    public static class Builder {
        private final List<LootPool> pools = new ArrayList<>();

        public Builder withPool(LootPool.Builder pool) {
            pools.add(pool.build());
            return this;
        }

        /** Fabric API's addition: adds built pools (a loaded table's) as they are. */
        public Builder pools(Collection<? extends LootPool> pools) {
            this.pools.addAll(pools);
            return this;
        }

        public LootTable build() {
            return new LootTable(List.copyOf(pools));
        }
    }
}
