// Stand-in for Minecraft 26.1.2's CowVariant: a cow's look (its model type and texture) by climate.
package net.minecraft.world.entity.animal.cow;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public record CowVariant(ModelAndTexture<ModelType> modelAndTexture) {
    public static final Holder<CowVariant> TEMPERATE = variant(ModelType.NORMAL, "temperate_cow");
    public static final Holder<CowVariant> WARM = variant(ModelType.WARM, "warm_cow");
    public static final Holder<CowVariant> COLD = variant(ModelType.COLD, "cold_cow");

    private static Holder<CowVariant> variant(ModelType model, String texture) {
        return Holder.direct(new CowVariant(new ModelAndTexture<>(model, Identifier.withDefaultNamespace("entity/cow/" + texture))));
    }

    public enum ModelType {
        NORMAL,
        COLD,
        WARM
    }

    /** Which model the variant is drawn with, and its texture. */
    public record ModelAndTexture<T>(T model, Identifier asset) {
    }
}
