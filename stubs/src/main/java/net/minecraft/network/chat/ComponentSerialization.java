// Stand-in for Minecraft 26.1.2's ComponentSerialization: the save codec of chat text.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.resources.Identifier;

public final class ComponentSerialization {
    /** {text | translate + with, color, bold, italic, underlined, strikethrough, obfuscated, font, extra}. */
    public static final Codec<Component> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Component component) {
            // Any Component that is not a MutableComponent fails this cast, so only literal and
            // translatable text encodes.
            MutableComponent text = (MutableComponent) component;
            Map<String, T> fields = new LinkedHashMap<>();
            if (text.getKey() == null) {
                fields.put("text", ops.createString(text.text()));
            } else {
                fields.put("translate", ops.createString(text.getKey()));
                List<T> args = new ArrayList<>();
                for (Object arg : text.args()) {
                    args.add(arg instanceof Component argument ? encodeStart(ops, argument).getOrThrow()
                            : ops.createString(String.valueOf(arg)));
                }
                if (!args.isEmpty()) {
                    fields.put("with", ops.createList(args));
                }
            }
            Style style = text.getStyle();
            if (style.color() != null) {
                // The color is written as a number, where the game writes a color name or
                // "#RRGGBB" text.
                fields.put("color", ops.createNumeric(style.color()));
            }
            flag(ops, fields, "bold", style.bold());
            flag(ops, fields, "italic", style.italic());
            flag(ops, fields, "underlined", style.underlined());
            flag(ops, fields, "strikethrough", style.strikethrough());
            flag(ops, fields, "obfuscated", style.obfuscated());
            if (style.font() instanceof FontDescription.Resource font) {
                fields.put("font", ops.createString(font.id().toString()));
            }
            if (!text.getSiblings().isEmpty()) {
                List<T> extra = new ArrayList<>();
                for (Component sibling : text.getSiblings()) {
                    extra.add(encodeStart(ops, sibling).getOrThrow());
                }
                fields.put("extra", ops.createList(extra));
            }
            return DataResult.success(ops.createMap(fields));
        }

        @Override
        public <T> DataResult<Component> parse(DynamicOps<T> ops, T input) {
            // Only a map decodes here; the game also reads a bare string as literal text and a
            // list as text with siblings.
            return ops.getMap(input).map(fields -> {
                MutableComponent text;
                if (fields.containsKey("translate")) {
                    List<Object> args = new ArrayList<>();
                    if (fields.containsKey("with")) {
                        for (T arg : ops.getList(fields.get("with")).getOrThrow()) {
                            args.add(ops.getMap(arg).isSuccess() ? parse(ops, arg).getOrThrow()
                                    : ops.getStringValue(arg).getOrThrow());
                        }
                    }
                    text = Component.translatable(ops.getStringValue(fields.get("translate")).getOrThrow(), args.toArray());
                } else {
                    text = Component.literal(fields.containsKey("text") ? ops.getStringValue(fields.get("text")).getOrThrow() : "");
                }
                text.setStyle(new Style(fields.containsKey("color") ? ops.getNumberValue(fields.get("color")).getOrThrow().intValue() : null,
                        flag(ops, fields, "bold"), flag(ops, fields, "italic"), flag(ops, fields, "underlined"),
                        flag(ops, fields, "strikethrough"), flag(ops, fields, "obfuscated"),
                        fields.containsKey("font") ? new FontDescription.Resource(Identifier.parse(ops.getStringValue(fields.get("font")).getOrThrow())) : null));
                if (fields.containsKey("extra")) {
                    for (T sibling : ops.getList(fields.get("extra")).getOrThrow()) {
                        text.append(parse(ops, sibling).getOrThrow());
                    }
                }
                return text;
            });
        }
    };

    private ComponentSerialization() {
    }

    private static <T> void flag(DynamicOps<T> ops, Map<String, T> fields, String name, boolean value) {
        if (value) {
            fields.put(name, ops.createBoolean(true));
        }
    }

    private static <T> boolean flag(DynamicOps<T> ops, Map<String, T> fields, String name) {
        return fields.containsKey(name) && ops.getBooleanValue(fields.get(name)).getOrThrow();
    }
}
