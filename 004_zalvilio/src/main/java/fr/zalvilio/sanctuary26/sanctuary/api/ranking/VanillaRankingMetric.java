/*
 * Maps vanilla player statistics to ranking metrics whose ids pack a statistic family and target
 * as "vanilla/<familyNamespace>/<familyPath>/<targetNamespace>/<targetPath>". The id function
 * builds these ids and parse splits them back into a Source. The other methods use that Source to
 * read a player's value, pick a unit and translation key, list every metric the registries offer,
 * or check that the target still exists. Only the family path selects behaviour; its namespace is
 * carried along but never checked.
 */
package fr.zalvilio.sanctuary26.sanctuary.api.ranking;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;

/**
 * Dynamic adapter between classic vanilla statistic leaves and {@link RankingMetric}.
 */
final class VanillaRankingMetric {
    /**
     * Every vanilla metric path starts with this, and parse rejects ids whose path lacks it.
     */
    private static final String PREFIX = "vanilla/";
    /**
     * Families whose target is an item id, except "mined", whose target is a block id.
     */
    private static final List<String> ITEM_FAMILIES = List.of(
        "mined", "crafted", "used", "broken", "picked_up", "dropped");
    private static final List<String> ENTITY_FAMILIES = List.of("killed", "killed_by");
    /**
     * Custom statistics measured in ticks; descriptor gives them the TICKS unit.
     */
    private static final List<Identifier> TIME_STATISTICS = List.of(
        Stats.PLAY_TIME, Stats.TOTAL_WORLD_TIME, Stats.TIME_SINCE_DEATH,
        Stats.TIME_SINCE_REST, Stats.CROUCH_TIME);
    /**
     * Custom statistics measured in centimetres; descriptor gives them the CENTIMETERS unit.
     */
    private static final List<Identifier> DISTANCE_STATISTICS = List.of(
        Stats.WALK_ONE_CM, Stats.CROUCH_ONE_CM, Stats.SPRINT_ONE_CM,
        Stats.WALK_ON_WATER_ONE_CM, Stats.FALL_ONE_CM, Stats.CLIMB_ONE_CM,
        Stats.FLY_ONE_CM, Stats.WALK_UNDER_WATER_ONE_CM, Stats.MINECART_ONE_CM,
        Stats.BOAT_ONE_CM, Stats.PIG_ONE_CM, Stats.HAPPY_GHAST_ONE_CM,
        Stats.HORSE_ONE_CM, Stats.AVIATE_ONE_CM, Stats.SWIM_ONE_CM,
        Stats.STRIDER_ONE_CM, Stats.NAUTILUS_ONE_CM);

    private VanillaRankingMetric() {}

    /**
     * Example: family minecraft:custom with target minecraft:play_time gives the path
     * "vanilla/minecraft/custom/minecraft/play_time", which parse turns back into the same pair.
     */
    static Identifier id(Identifier family, Identifier target) {
        return SanctuaryMod.id(PREFIX + family.getNamespace() + "/"
            + family.getPath() + "/" + target.getNamespace() + "/"
            + target.getPath());
    }

    /**
     * Chooses the statistic table from the family path and looks the target up in the matching
     * registry. An unknown family or unregistered target yields 0, not an error, so a stale metric
     * ranks everyone at zero.
     */
    static long read(ServerPlayer player, Source source) {
        Identifier family = source.type();
        Identifier target = source.target();
        return switch (family.getPath()) {
            // Custom statistics are keyed by the Identifier itself, so no registry lookup is
            // needed here.
            case "custom" -> player.getStats().getValue(Stats.CUSTOM, target);
            case "mined" -> BuiltInRegistries.BLOCK.getOptional(target)
                .map(block -> (long) player.getStats().getValue(Stats.BLOCK_MINED, block))
                .orElse(0L);
            case "crafted" -> BuiltInRegistries.ITEM.getOptional(target)
                .map(item -> (long) player.getStats().getValue(Stats.ITEM_CRAFTED, item))
                .orElse(0L);
            case "used" -> BuiltInRegistries.ITEM.getOptional(target)
                .map(item -> (long) player.getStats().getValue(Stats.ITEM_USED, item))
                .orElse(0L);
            case "broken" -> BuiltInRegistries.ITEM.getOptional(target)
                .map(item -> (long) player.getStats().getValue(Stats.ITEM_BROKEN, item))
                .orElse(0L);
            case "picked_up" -> BuiltInRegistries.ITEM.getOptional(target)
                .map(item -> (long) player.getStats().getValue(Stats.ITEM_PICKED_UP, item))
                .orElse(0L);
            case "dropped" -> BuiltInRegistries.ITEM.getOptional(target)
                .map(item -> (long) player.getStats().getValue(Stats.ITEM_DROPPED, item))
                .orElse(0L);
            case "killed" -> BuiltInRegistries.ENTITY_TYPE.getOptional(target)
                .map(type -> (long) player.getStats().getValue(Stats.ENTITY_KILLED, type))
                .orElse(0L);
            case "killed_by" -> BuiltInRegistries.ENTITY_TYPE.getOptional(target)
                .map(type -> (long) player.getStats().getValue(Stats.ENTITY_KILLED_BY, type))
                .orElse(0L);
            default -> 0L;
        };
    }

    /**
     * Ids that do not parse still get a metric under the "unknown" key, so callers never receive
     * null.
     */
    static RankingMetric descriptor(Identifier id) {
        Source parsed = parse(id).orElse(null);
        if (parsed == null) {
            return new RankingMetric(id, "metric.sanctuary.ranking.unknown", RankingUnit.COUNT);
        }

        boolean custom = parsed.type().getPath().equals("custom");
        // Play time gets its own translation key; every other custom statistic shares "custom" and
        // is named through displayName.
        boolean playTime = custom && parsed.target().equals(Stats.PLAY_TIME);
        // Only custom statistics can carry TICKS or CENTIMETERS; item, block and entity families
        // always count.
        RankingUnit unit = custom && TIME_STATISTICS.contains(parsed.target())
            ? RankingUnit.TICKS
            : custom && DISTANCE_STATISTICS.contains(parsed.target())
                ? RankingUnit.CENTIMETERS
                : RankingUnit.COUNT;
        return new RankingMetric(
            id,
            "metric.sanctuary.ranking." + (playTime ? "play_time" : parsed.type().getPath()),
            unit);
    }

    /**
     * Builds one ordered list: caller-registered metrics first, then custom statistics, mined
     * blocks, the remaining item families and the entity families. Because later entries use
     * putIfAbsent, a registered metric with the same id keeps its own descriptor. Null input is
     * treated as empty. The result is an unmodifiable copy.
     */
    static List<RankingMetric> configurableMetrics(Collection<RankingMetric> registered) {
        Map<Identifier, RankingMetric> metrics = new LinkedHashMap<>();
        if (registered != null) registered.forEach(metric -> metrics.put(metric.id(), metric));

        for (Identifier statistic : BuiltInRegistries.CUSTOM_STAT) {
            RankingMetric metric = descriptor(
                id(Identifier.withDefaultNamespace("custom"), statistic));
            metrics.putIfAbsent(metric.id(), metric);
        }

        // Mined metrics come only from blocks that have a BlockItem, and their target is the block
        // id, not the item id.
        for (BlockItem blockItem : BuiltInRegistries.ITEM.stream()
            .filter(BlockItem.class::isInstance)
            .map(BlockItem.class::cast)
            .toList()) {
            Identifier block = BuiltInRegistries.BLOCK.getKey(blockItem.getBlock());
            RankingMetric metric = descriptor(
                id(Identifier.withDefaultNamespace("mined"), block));
            metrics.putIfAbsent(metric.id(), metric);
        }
        for (Item item : BuiltInRegistries.ITEM) {
            Identifier itemId = BuiltInRegistries.ITEM.getKey(item);
            for (String family : ITEM_FAMILIES) {
                // Mined is skipped here because its block-id metrics were added by the loop above.
                if (family.equals("mined")) continue;
                RankingMetric metric = descriptor(
                    id(Identifier.withDefaultNamespace(family), itemId));
                metrics.putIfAbsent(metric.id(), metric);
            }
        }

        for (EntityType<?> entityType : BuiltInRegistries.ENTITY_TYPE) {
            Identifier entity = BuiltInRegistries.ENTITY_TYPE.getKey(entityType);
            for (String family : ENTITY_FAMILIES) {
                RankingMetric metric = descriptor(
                    id(Identifier.withDefaultNamespace(family), entity));
                metrics.putIfAbsent(metric.id(), metric);
            }
        }
        return List.copyOf(metrics.values());
    }

    /**
     * Classic statistics that can be attached to an item shown by the ranking UI.
     */
    static List<RankingMetric> itemMetrics(ItemStack icon) {
        // A null or empty stack offers no metrics.
        if (icon == null || icon.isEmpty()) return List.of();
        Item item = icon.getItem();
        // A spawn egg yields just one metric, kills of the entity it spawns, and none of the item
        // families.
        if (item instanceof SpawnEggItem) {
            var entityType = SpawnEggItem.getType(icon);
            if (entityType == null) return List.of();
            Identifier entity = BuiltInRegistries.ENTITY_TYPE.getKey(entityType);
            return List.of(new RankingMetric(
                id(Identifier.withDefaultNamespace("killed"), entity),
                "metric.sanctuary.ranking.killed",
                RankingUnit.COUNT));
        }

        Identifier itemId = BuiltInRegistries.ITEM.getKey(item);
        List<RankingMetric> metrics = new ArrayList<>();
        // A non-block item yields five metrics; a BlockItem also yields "mined", keyed by its
        // block id, for six.
        for (String family : ITEM_FAMILIES) {
            if (family.equals("mined") && !(item instanceof BlockItem)) continue;
            Identifier target = family.equals("mined") && item instanceof BlockItem blockItem
                ? BuiltInRegistries.BLOCK.getKey(blockItem.getBlock()) : itemId;
            Identifier id = id(Identifier.withDefaultNamespace(family), target);
            metrics.add(new RankingMetric(id,
                "metric.sanctuary.ranking." + family, RankingUnit.COUNT));
        }
        return List.copyOf(metrics);
    }

    /**
     * Custom statistics use a translation key alone. Other families pass the target's registry
     * name as the translation argument. If the target is no longer registered, the icon's name is
     * used instead, or "?" when there is no icon.
     */
    static Component displayName(RankingMetric metric, ItemStack icon) {
        Source parsed = parse(metric.id()).orElse(null);
        if (parsed == null) return Component.translatable(metric.translationKey());
        String family = parsed.type().getPath();
        if (family.equals("custom")) {
            return parsed.target().equals(Stats.PLAY_TIME)
                ? Component.translatable(metric.translationKey())
                : Component.translatable(parsed.target().toLanguageKey("stat"));
        }

        Component target = switch (family) {
            case "mined" -> BuiltInRegistries.BLOCK.getOptional(parsed.target())
                .<Component>map(block -> block.getName())
                .orElseGet(() -> iconName(icon));
            case "killed", "killed_by" -> BuiltInRegistries.ENTITY_TYPE.getOptional(parsed.target())
                .map(type -> type.getDescription())
                .orElseGet(() -> iconName(icon));
            default -> BuiltInRegistries.ITEM.getOptional(parsed.target())
                .map(item -> new ItemStack(item).getHoverName())
                .orElseGet(() -> iconName(icon));
        };
        return Component.translatable(metric.translationKey(), target);
    }

    /**
     * Returns true only when the id parses, its family path is known, and the target is present in
     * the registry that family reads.
     */
    static boolean isAvailable(Identifier metricId) {
        Source parsed = parse(metricId).orElse(null);
        if (parsed == null) return false;
        return switch (parsed.type().getPath()) {
            case "custom" -> BuiltInRegistries.CUSTOM_STAT.getOptional(parsed.target()).isPresent();
            case "mined" -> BuiltInRegistries.BLOCK.getOptional(parsed.target()).isPresent();
            case "crafted", "used", "broken", "picked_up", "dropped" ->
                BuiltInRegistries.ITEM.getOptional(parsed.target()).isPresent();
            case "killed", "killed_by" ->
                BuiltInRegistries.ENTITY_TYPE.getOptional(parsed.target()).isPresent();
            default -> false;
        };
    }

    /**
     * The limit of 5 on split keeps any slashes in the target path inside the last part. Example:
     * "vanilla/minecraft/custom/minecraft/play_time" gives the family minecraft:custom and the
     * target minecraft:play_time. Fewer parts, or a part that is not a valid Identifier, gives an
     * empty result.
     */
    static Optional<Source> parse(Identifier metricId) {
        if (!metricId.getNamespace().equals("sanctuary")
            || !metricId.getPath().startsWith(PREFIX)) return Optional.empty();
        String[] parts = metricId.getPath().split("/", 5);
        if (parts.length != 5) return Optional.empty();
        Identifier family = Identifier.tryParse(parts[1] + ":" + parts[2]);
        Identifier target = Identifier.tryParse(parts[3] + ":" + parts[4]);
        return family == null || target == null
            ? Optional.empty()
            : Optional.of(new Source(family, target));
    }

    private static Component iconName(ItemStack icon) {
        return icon != null && !icon.isEmpty() ? icon.getHoverName() : Component.literal("?");
    }

    static Identifier playTimeId() {
        return id(Identifier.withDefaultNamespace("custom"), Stats.PLAY_TIME);
    }

    /**
     * The parsed family (type) and target of a vanilla metric id.
     */
    record Source(Identifier type, Identifier target) {}
}
