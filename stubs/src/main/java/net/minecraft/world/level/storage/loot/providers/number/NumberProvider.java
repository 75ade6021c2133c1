// Stand-in for Minecraft 26.1.2's NumberProvider: a number rolled for a loot context (a constant, or uniform between two).
package net.minecraft.world.level.storage.loot.providers.number;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.level.storage.loot.LootContext;

public interface NumberProvider {
    MapCodec<ConstantValue> CONSTANT = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.FLOAT.fieldOf("value").forGetter(ConstantValue::value)).apply(instance, ConstantValue::new));
    /**
     * Min and max are plain floats in this stub; the game's uniform generator holds a number
     * provider for each.
     */
    MapCodec<UniformGenerator> UNIFORM = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.FLOAT.fieldOf("min").forGetter(UniformGenerator::min),
            Codec.FLOAT.fieldOf("max").forGetter(UniformGenerator::max)).apply(instance, UniformGenerator::new));
    /** A bare number is a constant; an object names its type. */
    Codec<NumberProvider> CODEC = Codec.either(Codec.FLOAT, Codec.STRING.<NumberProvider>dispatch("type",
                    provider -> provider instanceof UniformGenerator ? "minecraft:uniform" : "minecraft:constant",
                    type -> switch (type) {
                        // Only constant and uniform decode here; the game also has binomial, score
                        // and other provider types.
                        case "minecraft:constant", "constant" -> CONSTANT;
                        case "minecraft:uniform", "uniform" -> UNIFORM;
                        default -> null;
                    }))
            .xmap(either -> either.map(ConstantValue::exactly, provider -> provider),
                    provider -> provider instanceof ConstantValue constant ? Either.left(constant.value()) : Either.right(provider));

    float getFloat(LootContext context);

    default int getInt(LootContext context) {
        return Math.round(getFloat(context));
    }
}
