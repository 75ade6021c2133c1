// Stand-in for Fabric API's FabricEntityType: the mob builder that gives an entity type its default attributes and spawn placement.
package net.fabricmc.fabric.api.object.builder.v1.entity;

import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.levelgen.Heightmap;

public final class FabricEntityType {
    private FabricEntityType() {
    }

    public static final class Builder {
        private Builder() {
        }

        /** An entity type builder for a mob; what the mob builder sets is applied to the built type. */
        public static <T extends net.minecraft.world.entity.Mob> EntityType.Builder<T> createMob(
                EntityType.EntityFactory<T> factory, MobCategory category, UnaryOperator<Mob<T>> mobBuilder) {
            Mob<T> mob = mobBuilder.apply(new Mob<>());
            return EntityType.Builder.of(factory, category).onBuild(type -> {
                if (mob.attributes != null) {
                    DefaultAttributes.register(type, mob.attributes.get().build());
                }
            });
        }

        /** What a mob type adds: its default attributes and where it may spawn (natural spawning is not rebuilt). */
        public static final class Mob<T extends net.minecraft.world.entity.Mob> {
            private Supplier<AttributeSupplier.Builder> attributes;
            private SpawnPlacementTypes.SpawnPlacementType placement;
            private SpawnPredicate<T> spawnPredicate;

            public Mob<T> defaultAttributes(Supplier<AttributeSupplier.Builder> attributes) {
                this.attributes = attributes;
                return this;
            }

            public Mob<T> spawnPlacement(SpawnPlacementTypes.SpawnPlacementType placement, Heightmap.Types heightmap,
                    SpawnPredicate<T> predicate) {
                this.placement = placement;
                this.spawnPredicate = predicate;
                return this;
            }
        }
    }

    /** Whether a natural spawn may happen there. */
    @FunctionalInterface
    public interface SpawnPredicate<T extends net.minecraft.world.entity.Entity> {
        boolean test(EntityType<T> type, net.minecraft.world.level.ServerLevelAccessor level,
                net.minecraft.world.entity.EntitySpawnReason reason, net.minecraft.core.BlockPos pos,
                net.minecraft.util.RandomSource random);
    }
}
