/*
 * Defines a single-input recipe that also stores a processing time. MAP_CODEC reads the shared
 * common info, the "ingredient" and "result" fields and an optional "processing_time".
 * STREAM_CODEC sends the same four values in constructor order, with the time as a VarInt. The
 * private commonInfo and resultTemplate accessors exist so both codecs can take their getters from
 * this class. Like the pressing recipe, it reports an empty group, no displays and the
 * CRAFTING_MISC category.
 */
package fr.zalvilio.sanctuary26.itsalive.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeBookCategories;
import net.minecraft.world.item.crafting.RecipeBookCategory;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleItemRecipe;
import net.minecraft.world.item.crafting.display.RecipeDisplay;

public final class RedstoneMillingRecipe extends SingleItemRecipe {
    public static final String ID = "itsalive:redstone_milling";
    /**
     * Used by MAP_CODEC when the data leaves out processing_time.
     */
    public static final int DEFAULT_PROCESSING_TIME = 100;
    /**
     * This is 72000 ticks, one hour at 20 ticks per second.
     */
    public static final int MAX_PROCESSING_TIME = 20 * 60 * 60;
    public static final RecipeType<RedstoneMillingRecipe> TYPE = new RecipeType<>() {
        @Override
        public String toString() {
            return ID;
        }
    };

    public static final MapCodec<RedstoneMillingRecipe> MAP_CODEC =
            RecordCodecBuilder.mapCodec(instance -> instance.group(
                    CommonInfo.MAP_CODEC.forGetter(RedstoneMillingRecipe::commonInfo),
                    Ingredient.CODEC.fieldOf("ingredient").forGetter(SingleItemRecipe::input),
                    ItemStackTemplate.CODEC.fieldOf("result").forGetter(RedstoneMillingRecipe::resultTemplate),
                    Codec.intRange(1, MAX_PROCESSING_TIME)
                            .optionalFieldOf("processing_time", DEFAULT_PROCESSING_TIME)
                            .forGetter(RedstoneMillingRecipe::processingTime)
            ).apply(instance, RedstoneMillingRecipe::new));

    /**
     * The getters must stay in the same order as the constructor parameters. The VarInt carries
     * the stored time without checking its range.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RedstoneMillingRecipe> STREAM_CODEC =
            StreamCodec.composite(
                    CommonInfo.STREAM_CODEC, RedstoneMillingRecipe::commonInfo,
                    Ingredient.CONTENTS_STREAM_CODEC, SingleItemRecipe::input,
                    ItemStackTemplate.STREAM_CODEC, RedstoneMillingRecipe::resultTemplate,
                    ByteBufCodecs.VAR_INT, RedstoneMillingRecipe::processingTime,
                    RedstoneMillingRecipe::new
            );

    public static final RecipeSerializer<RedstoneMillingRecipe> SERIALIZER =
            new RecipeSerializer<>(MAP_CODEC, STREAM_CODEC);

    /**
     * The constructor does not check this value; only MAP_CODEC limits it to 1 to
     * MAX_PROCESSING_TIME.
     */
    private final int processingTime;

    public RedstoneMillingRecipe(
            CommonInfo commonInfo,
            Ingredient input,
            ItemStackTemplate result,
            int processingTime
    ) {
        super(commonInfo, input, result);
        this.processingTime = processingTime;
    }

    public int processingTime() {
        return processingTime;
    }

    /**
     * Exposes the inherited commonInfo field so both codecs can use it as a getter.
     */
    private CommonInfo commonInfo() {
        return commonInfo;
    }

    /**
     * Lets the codecs read the inherited result through a getter owned by this class.
     */
    private ItemStackTemplate resultTemplate() {
        return result();
    }

    @Override
    public RecipeSerializer<RedstoneMillingRecipe> getSerializer() {
        return SERIALIZER;
    }

    @Override
    public RecipeType<RedstoneMillingRecipe> getType() {
        return TYPE;
    }

    @Override
    public String group() {
        return "";
    }

    @Override
    public List<RecipeDisplay> display() {
        return List.of();
    }

    @Override
    public RecipeBookCategory recipeBookCategory() {
        return RecipeBookCategories.CRAFTING_MISC;
    }
}
