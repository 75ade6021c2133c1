// Stand-in for Minecraft 26.1.2's ChestBlockEntity: a 27-slot chest.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.ContainerUser;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BaseContainerBlockEntity implements MenuProvider, net.minecraft.world.RandomizableContainer {
    private int openCount;
    private ResourceKey<LootTable> lootTable;
    private long lootTableSeed;

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityTypes.CHEST, pos, state, 27);
    }

    /**
     * Only counts openers; the game also plays the lid sound and sends the lid block event.
     */
    public void startOpen(ContainerUser user) {
        openCount++;
    }

    public void stopOpen(ContainerUser user) {
        openCount = Math.max(0, openCount - 1);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.chest");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        if (!player.isSpectator()) {
            unpackLootTable(player);
        }
        return new ChestMenu(containerId, inventory, this, 3);
    }

    /** The loot table that fills the chest when first opened (null: none). */
    @Override
    public void setLootTable(ResourceKey<LootTable> lootTable, long seed) {
        this.lootTable = lootTable;
        this.lootTableSeed = seed;
        setChanged();
    }

    @Override
    public long getLootTableSeed() {
        return lootTableSeed;
    }

    @Override
    public ResourceKey<LootTable> getLootTable() {
        return lootTable;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        // Items are saved even while a loot table is set; the game then writes only the table.
        super.saveAdditional(output);
        if (lootTable != null) {
            output.putString("LootTable", lootTable.identifier().toString());
            output.putLong("LootTableSeed", lootTableSeed);
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Items load even when a table is present, unlike the game.
        lootTable = input.getString("LootTable").map(id -> ResourceKey.create(Registries.LOOT_TABLE, Identifier.parse(id))).orElse(null);
        lootTableSeed = input.getLongOr("LootTableSeed", 0L);
    }

    public int getOpenCount() {
        return openCount;
    }
}
