// Stand-in for Minecraft 26.1.2's SpawnerBlockEntity: a monster spawner (spawning is not rebuilt).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class SpawnerBlockEntity extends BlockEntity {
    private String entityId = "";

    public SpawnerBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityTypes.MOB_SPAWNER, pos, state);
    }

    /** The entity the spawner makes, kept in its data as SpawnData's id. */
    public void setEntityId(EntityType<?> type, RandomSource random) {
        // The random source is ignored here and only the id is stored, where the game rebuilds the
        // spawner's next spawn data.
        entityId = BuiltInRegistries.ENTITY_TYPE.getKey(type).toString();
        setChanged();
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.child("SpawnData").child("entity").putString("id", entityId);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        entityId = input.child("SpawnData").flatMap(data -> data.child("entity")).flatMap(entity -> entity.getString("id")).orElse("");
    }
}
