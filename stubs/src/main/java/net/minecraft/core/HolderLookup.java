// Stand-in for Minecraft 26.1.2's HolderLookup: lookups of registry entries; Provider is what saving and loading get.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
