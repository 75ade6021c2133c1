// Stand-in for Minecraft 26.1.2's Ingredient: the items a recipe slot accepts, written as an item id, a #tag or a
// list of item ids.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    private static final Codec<Ingredient> SINGLE = Codec.STRING.xmap(Ingredient::parse, Ingredient::write);
    public static final Codec<Ingredient> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Ingredient input) {
            if (input.tag != null || input.items.size() == 1) {
                return SINGLE.encodeStart(ops, input);
            }
            return Codec.STRING.listOf().encodeStart(ops, input.items.stream()
                    .map(item -> BuiltInRegistries.ITEM.getKey(item).toString()).toList());
        }

        @Override
        public <T> DataResult<Ingredient> parse(DynamicOps<T> ops, T input) {
            DataResult<String> single = ops.getStringValue(input);
            if (single.isSuccess()) {
                return checked(single.getOrThrow());
            }
            return Codec.STRING.listOf(1, Integer.MAX_VALUE).parse(ops, input).flatMap(ids -> {
                List<Item> items = new ArrayList<>();
                for (String id : ids) {
                    DataResult<Ingredient> one = checked(id);
                    if (!one.isSuccess() || one.getOrThrow().tag != null) {
                        return DataResult.error(() -> "Bad item in ingredient list: " + id);
                    }
                    items.addAll(one.getOrThrow().items);
                }
                return DataResult.success(new Ingredient(items, null));
            });
        }
    };
    /** Sent as the JSON text of CODEC. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = StreamCodec.of(
            (buffer, ingredient) -> buffer.writeUtf(CODEC.encodeStart(JsonOps.INSTANCE, ingredient).getOrThrow().toString()),
            buffer -> CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(buffer.readUtf())).getOrThrow());

    private final List<Item> items;
    private final TagKey<Item> tag;

    private Ingredient(List<Item> items, TagKey<Item> tag) {
        this.items = List.copyOf(items);
        this.tag = tag;
    }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(ItemLike::asItem).toList(), null);
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(List.of(), tag);
    }

    private static DataResult<Ingredient> checked(String text) {
        Ingredient ingredient = parse(text);
        return ingredient == null ? DataResult.error(() -> "Unknown item or tag: " + text) : DataResult.success(ingredient);
    }

    /**
     * Unlike the game's codec, which rejects minecraft:air, this accepts any item id the registry
     * resolves.
     */
    private static Ingredient parse(String text) {
        boolean isTag = text.startsWith("#");
        Identifier id = Identifier.tryParse(isTag ? text.substring(1) : text);
        if (id == null) {
            return null;
        }
        if (isTag) {
            return of(TagKey.create(Registries.ITEM, id));
        }
        Item item = BuiltInRegistries.ITEM.getValue(id);
        return item == null ? null : of(item);
    }

    private static String write(Ingredient ingredient) {
        return ingredient.tag != null ? "#" + ingredient.tag.location()
                : BuiltInRegistries.ITEM.getKey(ingredient.items.getFirst()).toString();
    }

    /** The accepted items: those listed, or the tag's members. */
    public Stream<Holder<Item>> items() {
        if (tag != null) {
            return BuiltInRegistries.ITEM.stream().map(BuiltInRegistries.ITEM::wrapAsHolder).filter(holder -> holder.is(tag));
        }
        return items.stream().map(BuiltInRegistries.ITEM::wrapAsHolder);
    }

    @Override
    public boolean test(ItemStack stack) {
        return !stack.isEmpty() && (tag != null ? stack.is(tag) : items.contains(stack.getItem()));
    }

    public boolean isEmpty() {
        return tag == null && items.isEmpty();
    }
}
