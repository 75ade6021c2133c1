// Stand-in for Minecraft 26.1.2's Identifier: a namespace and a path.
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public record Identifier(String namespace, String path) implements Comparable<Identifier> {
    public static final String DEFAULT_NAMESPACE = "minecraft";
    /** As its "namespace:path" text; text that is no valid id does not decode. */
    public static final Codec<Identifier> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Identifier input) {
            return DataResult.success(ops.createString(input.toString()));
        }

        @Override
        public <T> DataResult<Identifier> parse(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input).flatMap(text -> {
                Identifier id = tryParse(text);
                return id == null ? DataResult.error(() -> "Not a valid identifier: " + text) : DataResult.success(id);
            });
        }
    };

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        // Nothing checks the characters here, unlike the game, which throws on an invalid
        // namespace or path.
        return new Identifier(namespace, path);
    }

    /** "namespace:path" or "path" (default namespace); null when a part has a character ids do not allow. */
    public static Identifier tryParse(String text) {
        int colon = text.indexOf(':');
        String namespace = colon >= 0 ? text.substring(0, colon) : DEFAULT_NAMESPACE;
        String path = text.substring(colon + 1);
        // An empty namespace, as in ":stone", gives null here; the game reads it as the default
        // namespace.
        if (namespace.isEmpty() || !namespace.chars().allMatch(c -> validChar(c, false))
                || !path.chars().allMatch(c -> validChar(c, true))) {
            return null;
        }
        return new Identifier(namespace, path);
    }

    public static Identifier parse(String text) {
        Identifier id = tryParse(text);
        if (id == null) {
            throw new IllegalArgumentException("Invalid identifier: " + text);
        }
        return id;
    }

    private static boolean validChar(int c, boolean path) {
        return c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '-' || c == '.' || path && c == '/';
    }

    public static Identifier withDefaultNamespace(String path) {
        return new Identifier(DEFAULT_NAMESPACE, path);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    /** "prefix.namespace.path" with slashes as dots. */
    public String toLanguageKey(String prefix) {
        return prefix + "." + namespace + "." + path.replace('/', '.');
    }

    @Override
    public int compareTo(Identifier other) {
        int byPath = path.compareTo(other.path);
        return byPath != 0 ? byPath : namespace.compareTo(other.namespace);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
