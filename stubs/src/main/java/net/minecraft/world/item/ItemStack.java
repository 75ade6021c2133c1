// Stand-in for Minecraft 26.1.2's ItemStack: an item, a count and the stack's components.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.UnaryOperator;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.stats.Stats;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;

/**
 * Components live in one flat map seeded from the item's defaults. Several methods below skip side
 * effects that Minecraft's ItemStack has, as their comments note.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    /** {id, count, components}: the components are those that differ from the item's defaults ("!id" marks a removed one). */
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            if (stack.isEmpty()) {
                return DataResult.error(() -> "Empty item stack");
            }
            Map<String, T> fields = new LinkedHashMap<>();
            fields.put("id", ops.createString(BuiltInRegistries.ITEM.getKey(stack.item).toString()));
            fields.put("count", ops.createNumeric(stack.count));
            Map<String, T> patch = new LinkedHashMap<>();
            Map<DataComponentType<?>, Object> defaults = stack.item.components();
            for (DataComponentType<?> type : union(defaults, stack.components)) {
                Object value = stack.components.get(type);
                if (Objects.equals(value, defaults.get(type)) || type.codec() == null) {
                    continue;
                }
                String id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString();
                if (value == null) {
                    patch.put("!" + id, ops.createMap(Map.of()));
                } else {
                    DataResult<T> encoded = encodeComponent(ops, type, value);
                    if (!encoded.isSuccess()) {
                        return encoded;
                    }
                    patch.put(id, encoded.getOrThrow());
                }
            }
            if (!patch.isEmpty()) {
                fields.put("components", ops.createMap(patch));
            }
            return DataResult.success(ops.createMap(fields));
        }

        @Override
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(fields -> {
                T idValue = fields.get("id");
                if (idValue == null) {
                    return DataResult.error(() -> "No key id");
                }
                return ops.getStringValue(idValue).flatMap(idText -> {
                    Identifier id = Identifier.tryParse(idText);
                    Item item = id == null ? null : BuiltInRegistries.ITEM.getValue(id);
                    if (item == null) {
                        return DataResult.error(() -> "Unknown item: " + idText);
                    }
                    T countValue = fields.get("count");
                    // A missing or non-numeric count becomes 1, and no range is checked. Minecraft
                    // limits a parsed count to 1 through 99, but here a count of 0 parses to an
                    // empty stack and a negative or oversized count is kept as written.
                    int count = countValue == null ? 1
                            : ops.getNumberValue(countValue).result().map(Number::intValue).orElse(1);
                    ItemStack stack = new ItemStack(item, count);
                    T patch = fields.get("components");
                    return patch == null ? DataResult.success(stack) : ops.getMap(patch).flatMap(map -> {
                        for (Map.Entry<String, T> entry : map.entrySet()) {
                            boolean removed = entry.getKey().startsWith("!");
                            Identifier typeId = Identifier.tryParse(removed ? entry.getKey().substring(1) : entry.getKey());
                            DataComponentType<?> type = typeId == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(typeId);
                            if (type == null || type.codec() == null) {
                                return DataResult.error(() -> "Unknown component: " + entry.getKey());
                            }
                            if (removed) {
                                stack.components.remove(type);
                                continue;
                            }
                            DataResult<?> value = type.codec().parse(ops, entry.getValue());
                            if (!value.isSuccess()) {
                                return DataResult.error(() -> "Bad component " + entry.getKey() + ": " + value.errorMessage().orElse(""));
                            }
                            stack.components.put(type, value.getOrThrow());
                        }
                        return DataResult.success(stack);
                    });
                });
            });
        }
    };

    /** Like CODEC, but the empty stack is written as an empty map and read back from one. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            return stack.isEmpty() ? DataResult.success(ops.createMap(Map.of())) : CODEC.encodeStart(ops, stack);
        }

        @Override
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            DataResult<Map<String, T>> map = ops.getMap(input);
            return map.isSuccess() && map.getOrThrow().isEmpty() ? DataResult.success(EMPTY) : CODEC.parse(ops, input);
        }
    };

    /** Sent as the JSON text of OPTIONAL_CODEC. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = StreamCodec.of(
            (buffer, stack) -> buffer.writeUtf(OPTIONAL_CODEC.encodeStart(JsonOps.INSTANCE, stack).getOrThrow().toString(),
                    Integer.MAX_VALUE / 4),
            buffer -> OPTIONAL_CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(buffer.readUtf(Integer.MAX_VALUE / 4)))
                    .getOrThrow());

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;
    private int popTime;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        this.components = this.item == null ? new LinkedHashMap<>() : new LinkedHashMap<>(this.item.components());
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = new LinkedHashMap<>(components);
    }

    @SuppressWarnings("unchecked")
    private static <T, V> DataResult<T> encodeComponent(DynamicOps<T> ops, DataComponentType<V> type, Object value) {
        return type.codec().encodeStart(ops, (V) value);
    }

    private static java.util.Set<DataComponentType<?>> union(Map<DataComponentType<?>, Object> a,
            Map<DataComponentType<?>, Object> b) {
        java.util.Set<DataComponentType<?>> all = new java.util.LinkedHashSet<>(a.keySet());
        all.addAll(b.keySet());
        return all;
    }

    // Item and count

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return BuiltInRegistries.ITEM.wrapAsHolder(getItem()).is(tag);
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public void limitSize(int maxSize) {
        if (!isEmpty() && count > maxSize) {
            setCount(maxSize);
        }
    }

    /** Removes up to amount from this stack and returns them as a new stack. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    /** Shrinks by amount unless the entity is a creative player. */
    public void consume(int amount, LivingEntity entity) {
        if (!(entity instanceof Player player) || !player.getAbilities().instabuild) {
            shrink(amount);
        }
    }

    public ItemStack copy() {
        // The copy does not take over popTime, unlike Minecraft's copy, which carries it across to
        // the new stack.
        return isEmpty() ? EMPTY : new ItemStack(item, count, components);
    }

    /** A stack of another item with this stack's count and the components this stack changed. */
    public ItemStack transmuteCopy(Item newItem, int count) {
        ItemStack copy = new ItemStack(newItem, count);
        components.forEach((type, value) -> {
            if (!java.util.Objects.equals(item.components().get(type), value)) {
                copy.components.put(type, value);
            }
        });
        return copy;
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    public ItemStack copyAndClear() {
        ItemStack copy = copy();
        setCount(0);
        return copy;
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public void setPopTime(int popTime) {
        this.popTime = popTime;
    }

    // Components

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return (T) components.remove(type);
    }

    public <T> T update(DataComponentType<T> type, T fallback, UnaryOperator<T> updater) {
        return set(type, updater.apply(getOrDefault(type, fallback)));
    }

    public Map<DataComponentType<?>, Object> getComponents() {
        return java.util.Collections.unmodifiableMap(components);
    }

    // Mining

    /** The speed at which the stack mines the block: its Tool component's, or 1 without one. */
    public float getDestroySpeed(BlockState state) {
        Tool tool = get(DataComponents.TOOL);
        return tool == null ? 1.0F : tool.getMiningSpeed(state);
    }

    /** Whether the block drops when mined with the stack: what its Tool component says; false without one. */
    public boolean isCorrectToolForDrops(BlockState state) {
        Tool tool = get(DataComponents.TOOL);
        return tool != null && tool.isCorrectForDrops(state);
    }

    // Damage

    public int getDamageValue() {
        return Math.clamp(getOrDefault(DataComponents.DAMAGE, 0), 0, getMaxDamage());
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.clamp(damage, 0, getMaxDamage()));
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    public boolean isValidRepairItem(ItemStack repairItem) {
        return getItem().isValidRepairItem(repairItem);
    }

    public boolean isDamageableItem() {
        return has(DataComponents.MAX_DAMAGE) && !has(DataComponents.UNBREAKABLE) && has(DataComponents.DAMAGE);
    }

    /** Adds damage; at max damage the stack breaks (shrinks by one, and the slot is emptied if nothing is left). */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        // The amount is added as given, with no enchantment such as Unbreaking reducing it, unlike
        // Minecraft. On a break, the slot is simply set to EMPTY, with none of the break effects
        // that Minecraft has the entity show.
        if (!isDamageableItem() || (entity instanceof Player player && player.getAbilities().instabuild)) {
            return;
        }
        int damage = getDamageValue() + amount;
        if (damage >= getMaxDamage()) {
            shrink(1);
            setDamageValue(0);
            if (isEmpty()) {
                entity.setItemSlot(slot, EMPTY);
            }
        } else {
            setDamageValue(damage);
        }
    }

    /** Damages the stack as the player's use does; onBreak hears of the item when it breaks. */
    public void hurtAndBreak(int amount, net.minecraft.server.level.ServerLevel level, net.minecraft.server.level.ServerPlayer player,
            java.util.function.Consumer<Item> onBreak) {
        Item item = getItem();
        if (!isDamageableItem() || player != null && player.getAbilities().instabuild) {
            return;
        }
        // Here too the amount goes unchanged by enchantments, unlike Minecraft, where Unbreaking
        // can reduce or cancel the damage.
        int damage = getDamageValue() + amount;
        if (damage >= getMaxDamage()) {
            shrink(1);
            setDamageValue(0);
            onBreak.accept(item);
        } else {
            setDamageValue(damage);
        }
    }

    public void hurtAndBreak(int amount, LivingEntity entity, InteractionHand hand) {
        hurtAndBreak(amount, entity, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** The damage that hitting with this stack deals on behalf of the entity: its attack. */
    public net.minecraft.world.damagesource.DamageSource getDamageSource(LivingEntity entity) {
        return entity instanceof Player player ? entity.damageSources().playerAttack(player) : entity.damageSources().mobAttack(entity);
    }

    // Use and names

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    public ItemStack finishUsingItem(Level level, LivingEntity entity) {
        return getItem().finishUsingItem(this, level, entity);
    }

    public int getUseDuration(LivingEntity entity) {
        return getItem().getUseDuration(this, entity);
    }

    public boolean releaseUsing(Level level, LivingEntity entity, int remainingUseDuration) {
        return getItem().releaseUsing(this, level, entity, remainingUseDuration);
    }

    public void causeUseVibration(Entity entity, GameEvent event) {
        entity.level().gameEvent(entity, event, entity.position());
    }

    /** The item's use on a block; a player's use that succeeds counts for the item (used). */
    public InteractionResult useOn(UseOnContext context) {
        Item item = getItem();
        InteractionResult result = item.useOn(context);
        // Minecraft also returns PASS for a player who may not build and whose stack may not be
        // placed on the clicked block, and awards the stat only for an item interaction. This stub
        // does neither check.
        if (context.getPlayer() != null && result instanceof InteractionResult.Success) {
            context.getPlayer().awardStat(Stats.ITEM_USED.get(item));
        }
        return result;
    }

    /** The player crafted amount of the stack's item (crafted). */
    public void onCraftedBy(Player player, int amount) {
        // Only the stat is awarded here. Minecraft also calls the item's own crafted hook.
        player.awardStat(Stats.ITEM_CRAFTED.get(getItem()), amount);
    }

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    /** The name in square brackets, as chat shows a stack. */
    public Component getDisplayName() {
        // Plain brackets only: Minecraft also colours the name by rarity, italicises a custom name
        // and attaches a hover event showing the stack.
        return Component.literal("[").append(getHoverName()).append("]");
    }

    public static boolean isSameItem(ItemStack first, ItemStack second) {
        return first.getItem() == second.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return first.getItem() == second.getItem() && (first.isEmpty() && second.isEmpty()
                || first.components.equals(second.components));
    }

    public static boolean matches(ItemStack first, ItemStack second) {
        return first == second || first.getCount() == second.getCount() && isSameItemSameComponents(first, second);
    }

    public static int hashItemAndComponents(ItemStack stack) {
        return stack.isEmpty() ? 0 : 31 * stack.getItem().hashCode() + stack.components.hashCode();
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
