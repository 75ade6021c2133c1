// Stand-in for Minecraft 26.1.2's RegistryAccess: the way to the registries from a server or a buffer.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;

import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    /** The stand-in's registries are all built in, so one access serves every server and buffer. */
    RegistryAccess BUILT_IN = new RegistryAccess() {
    };

    default <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<T>> key) {
        return net.minecraft.core.registries.BuiltInRegistries.byKey(key);
    }

    default <V> RegistryOps<V> createSerializationContext(DynamicOps<V> ops) {
        return new RegistryOps<>(ops);
    }
}
