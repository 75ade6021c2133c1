// Stand-in for Minecraft 26.1.2's VertexFormat: a named list of elements.
package com.mojang.blaze3d.vertex;

import java.util.List;

public record VertexFormat(String name, List<String> elements) {
}
