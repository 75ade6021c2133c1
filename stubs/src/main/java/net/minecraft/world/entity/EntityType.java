// Stand-in for Minecraft 26.1.2's EntityType: a registered kind of entity with its factory and size.
package net.minecraft.world.entity;

import java.util.function.UnaryOperator;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.hurtingprojectile.DragonFireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.vehicle.boat.Boat;
import net.minecraft.world.entity.vehicle.boat.ChestBoat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Each constant is built from a Builder and registered under a default-namespace key in the
 * built-in entity registry. The builder's size, summon flag, fire immunity and onBuild actions go
 * into the type in build. From the key come the description id and the default loot table. create
 * calls the factory, and spawn places the result at a block's bottom centre and adds it to the
 * level.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<ItemEntity> ITEM =
            register("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<Player> PLAYER =
            register("player", Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F));
    public static final EntityType<Chicken> CHICKEN =
            register("chicken", Builder.<Chicken>of(Chicken::new, MobCategory.CREATURE).sized(0.4F, 0.7F));
    public static final EntityType<LargeFireball> FIREBALL =
            register("fireball", Builder.<LargeFireball>createNothing(MobCategory.MISC).sized(1.0F, 1.0F));
    public static final EntityType<SmallFireball> SMALL_FIREBALL =
            register("small_fireball", Builder.<SmallFireball>createNothing(MobCategory.MISC).sized(0.3125F, 0.3125F));
    public static final EntityType<DragonFireball> DRAGON_FIREBALL =
            register("dragon_fireball", Builder.<DragonFireball>createNothing(MobCategory.MISC).sized(1.0F, 1.0F));
    public static final EntityType<FireworkRocketEntity> FIREWORK_ROCKET =
            register("firework_rocket", Builder.<FireworkRocketEntity>of(FireworkRocketEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<EvokerFangs> EVOKER_FANGS =
            register("evoker_fangs", Builder.<EvokerFangs>createNothing(MobCategory.MISC).sized(0.5F, 0.8F));
    public static final EntityType<ItemFrame> ITEM_FRAME =
            register("item_frame", Builder.<ItemFrame>of(ItemFrame::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<Boat> OAK_BOAT =
            register("oak_boat", Builder.<Boat>createNothing(MobCategory.MISC).sized(1.375F, 0.5625F));
    public static final EntityType<ChestBoat> OAK_CHEST_BOAT =
            register("oak_chest_boat", Builder.<ChestBoat>createNothing(MobCategory.MISC).sized(1.375F, 0.5625F));
    public static final EntityType<Zombie> ZOMBIE =
            register("zombie", Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<net.minecraft.world.entity.animal.cow.Cow> COW = register("cow",
            Builder.<net.minecraft.world.entity.animal.cow.Cow>of(net.minecraft.world.entity.animal.cow.Cow::new, MobCategory.CREATURE).sized(0.9F, 1.4F));
    public static final EntityType<net.minecraft.world.entity.monster.Creeper> CREEPER = register("creeper",
            Builder.<net.minecraft.world.entity.monster.Creeper>of(net.minecraft.world.entity.monster.Creeper::new, MobCategory.MONSTER).sized(0.6F, 1.7F));
    public static final EntityType<net.minecraft.world.entity.npc.villager.Villager> VILLAGER = register("villager",
            Builder.<net.minecraft.world.entity.npc.villager.Villager>of(net.minecraft.world.entity.npc.villager.Villager::new, MobCategory.MISC).sized(0.6F, 1.95F));
    public static final EntityType<LightningBolt> LIGHTNING_BOLT =
            register("lightning_bolt", Builder.<LightningBolt>of(LightningBolt::new, MobCategory.MISC).sized(0.0F, 0.0F));
    public static final EntityType<net.minecraft.world.entity.monster.Phantom> PHANTOM = register("phantom",
            Builder.<net.minecraft.world.entity.monster.Phantom>of(net.minecraft.world.entity.monster.Phantom::new, MobCategory.MONSTER).sized(0.9F, 0.5F));
    public static final EntityType<Entity> BEE =
            register("bee", Builder.<Entity>createNothing(MobCategory.CREATURE).sized(0.7F, 0.6F));
    public static final EntityType<net.minecraft.world.entity.monster.skeleton.Skeleton> SKELETON = register("skeleton",
            Builder.<net.minecraft.world.entity.monster.skeleton.Skeleton>of(net.minecraft.world.entity.monster.skeleton.Skeleton::new,
                    MobCategory.MONSTER).sized(0.6F, 1.99F));
    public static final EntityType<net.minecraft.world.entity.monster.spider.Spider> SPIDER = register("spider",
            Builder.<net.minecraft.world.entity.monster.spider.Spider>of(net.minecraft.world.entity.monster.spider.Spider::new,
                    MobCategory.MONSTER).sized(1.4F, 0.9F));
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB =
            register("experience_orb", Builder.<ExperienceOrb>createNothing(MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<net.minecraft.world.entity.projectile.arrow.Arrow> ARROW = register("arrow",
            Builder.<net.minecraft.world.entity.projectile.arrow.Arrow>of(net.minecraft.world.entity.projectile.arrow.Arrow::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<net.minecraft.world.entity.item.PrimedTnt> TNT =
            register("tnt", Builder.<net.minecraft.world.entity.item.PrimedTnt>createNothing(MobCategory.MISC).sized(0.98F, 0.98F));
    public static final EntityType<net.minecraft.world.entity.animal.happyghast.HappyGhast> HAPPY_GHAST = register("happy_ghast",
            Builder.<net.minecraft.world.entity.animal.happyghast.HappyGhast>of(net.minecraft.world.entity.animal.happyghast.HappyGhast::new,
                    MobCategory.CREATURE).sized(4.0F, 4.0F));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final ResourceKey<EntityType<?>> key;
    private boolean fireImmune;
    private boolean canSummon = true;
    private boolean noLootTable;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions,
            ResourceKey<EntityType<?>> key) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.key = key;
    }

    public boolean fireImmune() {
        return fireImmune;
    }

    public boolean canSummon() {
        return canSummon;
    }

    /** The loot table that the type's mobs drop from, {@code NS:entities/PATH} of its id; none after noLootTable. */
    public java.util.Optional<ResourceKey<net.minecraft.world.level.storage.loot.LootTable>> getDefaultLootTable() {
        return noLootTable || key == null ? java.util.Optional.empty() : java.util.Optional.of(ResourceKey.create(
                net.minecraft.core.registries.Registries.LOOT_TABLE, net.minecraft.resources.Identifier.fromNamespaceAndPath(
                        key.identifier().getNamespace(), "entities/" + key.identifier().getPath())));
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, builder.build(key));
    }

    /** The new entity, or null for types that are not built from a factory (players, projectiles with owners). */
    public T create(Level level, EntitySpawnReason reason) {
        // Unlike the game's create, this makes no check that the type's feature flags are enabled
        // in the level. Types that the game builds from a factory but this stub registers with
        // createNothing (fireballs, evoker fangs, boats, experience orbs, TNT, bees) give null
        // here.
        return factory.create(this, level);
    }

    /** Creates the entity at the bottom centre of the position and adds it to the level; null if none is built. */
    public T spawn(net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos, EntitySpawnReason reason) {
        T entity = create(level, reason);
        if (entity != null) {
            // The game's spawn also turns the entity to a random yaw, lets a mob finalize its
            // spawn and adds its passengers along with it. Here yaw and pitch are always 0 and
            // only the entity itself is added.
            entity.snapTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, 0.0F, 0.0F);
            level.addFreshEntity(entity);
        }
        return entity;
    }

    public net.minecraft.core.Holder<EntityType<?>> builtInRegistryHolder() {
        return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this);
    }

    public MobCategory getCategory() {
        return category;
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public float getWidth() {
        return dimensions.width();
    }

    public float getHeight() {
        return dimensions.height();
    }

    public String getDescriptionId() {
        return "entity." + key.identifier().getNamespace() + "." + key.identifier().getPath().replace('/', '.');
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this));
    }

    /**
     * What an item's stack sets on the entity it spawns (its custom name); the stand-in keeps the stack's custom
     * name only.
     */
    public static <T extends Entity> UnaryOperator<T> createDefaultStackConfig(ServerLevel level, ItemStack stack, Player player) {
        return entity -> {
            if (stack.has(DataComponents.CUSTOM_NAME)) {
                entity.setCustomName(stack.get(DataComponents.CUSTOM_NAME));
            }
            return entity;
        };
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static final class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
        private boolean fireImmune;
        private boolean canSummon = true;
        private final java.util.List<java.util.function.Consumer<EntityType<T>>> onBuild = new java.util.ArrayList<>();

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>((type, level) -> null, category);
        }

        public Builder<T> sized(float width, float height) {
            this.dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        /** Commands may not summon the type. */
        public Builder<T> noSummon() {
            this.canSummon = false;
            return this;
        }

        /** Tracking is not modelled: accepted and ignored. */
        public Builder<T> clientTrackingRange(int range) {
            return this;
        }

        /**
         * This is ignored here, whereas the game's builder keeps the interval, in ticks, between
         * the server's updates of the entity to clients.
         */
        public Builder<T> updateInterval(int interval) {
            return this;
        }

        /** The type's mobs drop nothing from a loot table. */
        public Builder<T> noLootTable() {
            onBuild.add(type -> type.noLootTable = true);
            return this;
        }

        /** The type; a factory lambda whose entity class was not inferred is typed by the assignment. */
        @SuppressWarnings("unchecked")
        public <E extends T> EntityType<E> build(ResourceKey<EntityType<?>> key) {
            EntityType<T> type = new EntityType<>(factory, category, dimensions, key);
            type.fireImmune = fireImmune;
            type.canSummon = canSummon;
            onBuild.forEach(action -> action.accept(type));
            return (EntityType<E>) type;
        }

        /** Entities are not written to chunks in the stand-in: accepted and ignored. */
        public Builder<T> noSave() {
            return this;
        }

        public Builder<T> fireImmune() {
            this.fireImmune = true;
            return this;
        }

        /** What Fabric's builder adds to the built type (its default attributes): run once the type is built. */
        public Builder<T> onBuild(java.util.function.Consumer<EntityType<T>> action) {
            onBuild.add(action);
            return this;
        }
    }
}
