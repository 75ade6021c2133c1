// Stand-in for Minecraft 26.1.2's ColorTargetState: only the members that the mods call.
package com.mojang.blaze3d.pipeline;

public record ColorTargetState(BlendFunction blendFunction) {
}
