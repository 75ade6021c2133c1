// Stand-in for Minecraft 26.1.2's HolderLookup: access to the registries while (de)serializing.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
