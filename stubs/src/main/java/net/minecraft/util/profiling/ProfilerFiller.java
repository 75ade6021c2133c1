// Stand-in for Minecraft 26.1.2's ProfilerFiller: the profiler; the stand-in does not profile.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller INACTIVE = new ProfilerFiller() {
    };
}
