// Stand-in for Minecraft 26.1.2's TypedEntityData: saved block entity data with the type it belongs to (an item's block_entity_data).
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.storage.ValueInput;

public record TypedEntityData<IdType>(IdType type, CompoundTag tag) {
    public static final Codec<TypedEntityData<BlockEntityType<?>>> BLOCK_ENTITY_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Identifier.CODEC.<BlockEntityType<?>>xmap(BuiltInRegistries.BLOCK_ENTITY_TYPE::getValue, BuiltInRegistries.BLOCK_ENTITY_TYPE::getKey)
                    .fieldOf("id").forGetter(TypedEntityData::type),
            CompoundTag.CODEC.fieldOf("data").forGetter(TypedEntityData::tag)).apply(instance, TypedEntityData::new));

    public static final Codec<TypedEntityData<EntityType<?>>> ENTITY_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Identifier.CODEC.<EntityType<?>>xmap(BuiltInRegistries.ENTITY_TYPE::getValue, BuiltInRegistries.ENTITY_TYPE::getKey)
                    .fieldOf("id").forGetter(TypedEntityData::type),
            CompoundTag.CODEC.fieldOf("data").forGetter(TypedEntityData::tag)).apply(instance, TypedEntityData::new));

    public static <IdType> TypedEntityData<IdType> of(IdType type, CompoundTag tag) {
        return new TypedEntityData<>(type, tag.copy());
    }

    /** Loads the data into an entity, as a spawn egg does with the entity it spawns. */
    public void loadInto(Entity entity) {
        entity.load(new ValueInput(CompoundTag.CODEC.encodeStart(JsonOps.INSTANCE, tag).getOrThrow().getAsJsonObject()));
    }

    /** Loads the data into a block entity of the same type; answers false (and loads nothing) for another type. */
    public boolean loadInto(BlockEntity blockEntity) {
        if (blockEntity.getType() != type) {
            return false;
        }
        blockEntity.loadCustomOnly(new ValueInput(CompoundTag.CODEC.encodeStart(JsonOps.INSTANCE, tag).getOrThrow().getAsJsonObject()));
        return true;
    }
}
