// Stand-in for Minecraft 26.1.2's bind group layout: a named layout, nothing bound.
package com.mojang.blaze3d.pipeline;

public record BindGroupLayout(String name) {
}
