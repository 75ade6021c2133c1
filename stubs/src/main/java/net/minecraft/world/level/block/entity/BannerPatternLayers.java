// Stand-in for Minecraft 26.1.2's BannerPatternLayers: the ordered pattern layers on a banner (or a cape).
package net.minecraft.world.level.block.entity;

import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.DyeColor;

public record BannerPatternLayers(List<Layer> layers) {
    public static final BannerPatternLayers EMPTY = new BannerPatternLayers(List.of());
    public static final Codec<BannerPatternLayers> CODEC = Layer.CODEC.listOf().xmap(BannerPatternLayers::new, BannerPatternLayers::layers);

    /** One layer: the pattern (by its registry id) and its colour. */
    public record Layer(Identifier pattern, DyeColor color) {
        /**
         * The game resolves patterns through its registry; this stub accepts any parsed id
         * unchecked.
         */
        private static final Codec<Identifier> ID_CODEC = Codec.STRING.xmap(Identifier::parse, Identifier::toString);
        public static final Codec<Layer> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ID_CODEC.fieldOf("pattern").forGetter(Layer::pattern),
                DyeColor.CODEC.fieldOf("color").forGetter(Layer::color)).apply(instance, Layer::new));
        public static final StreamCodec<ByteBuf, Layer> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8.map(Identifier::parse, Identifier::toString), Layer::pattern,
                DyeColor.STREAM_CODEC, Layer::color,
                Layer::new);
    }
}
