// Stand-in for Minecraft 26.1.2's ConsumeEffect: something that happens when an item is consumed.
package net.minecraft.world.item.consume_effects;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface ConsumeEffect {
    /** {type, ...the type's fields}, for the effect types of the stand-in. */
    Codec<ConsumeEffect> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ConsumeEffect effect) {
            Map<String, T> fields = new LinkedHashMap<>();
            DataResult<Void> written = switch (effect) {
                case ApplyStatusEffectsConsumeEffect apply -> {
                    fields.put("type", ops.createString("minecraft:apply_effects"));
                    yield ApplyStatusEffectsConsumeEffect.MAP_CODEC.encode(apply, ops, fields);
                }
                case TeleportRandomlyConsumeEffect teleport -> {
                    fields.put("type", ops.createString("minecraft:teleport_randomly"));
                    yield TeleportRandomlyConsumeEffect.MAP_CODEC.encode(teleport, ops, fields);
                }
                default -> DataResult.error(() -> "No codec for " + effect);
            };
            return written.map(done -> ops.createMap(fields));
        }

        @Override
        public <T> DataResult<ConsumeEffect> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(fields -> ops.getStringValue(fields.get("type")).flatMap(type -> {
                MapCodec<? extends ConsumeEffect> codec = switch (type) {
                    case "minecraft:apply_effects" -> ApplyStatusEffectsConsumeEffect.MAP_CODEC;
                    case "minecraft:teleport_randomly" -> TeleportRandomlyConsumeEffect.MAP_CODEC;
                    // The game's codec also reads remove_effects, clear_all_effects and
                    // play_sound; here those, like any other type, end in the unknown-effect
                    // error.
                    default -> null;
                };
                return codec == null ? DataResult.error(() -> "Unknown consume effect " + type)
                        : codec.decode(ops, fields).map(effect -> (ConsumeEffect) effect);
            }));
        }
    };

    boolean apply(Level level, ItemStack stack, LivingEntity entity);
}
