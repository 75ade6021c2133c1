// Stand-in for Minecraft 26.1.2's SimplePreparableReloadListener: prepares a value from the packs, then applies it.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {
    @Override
    public final void reload(ResourceManager resources) {
        apply(prepare(resources, ProfilerFiller.INACTIVE), resources, ProfilerFiller.INACTIVE);
    }

    protected abstract T prepare(ResourceManager resources, ProfilerFiller profiler);

    protected abstract void apply(T prepared, ResourceManager resources, ProfilerFiller profiler);
}
