// Stand-in for Minecraft 26.1.2's PreparableReloadListener: reads the packs on each (re)load; the stand-in runs it at once, on the host's thread.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reload(ResourceManager resources);
}
