// Stand-in for Minecraft 26.1.2's ResourceManager: the files of the loaded packs, by id (ns:folder/file.ext).
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;

@FunctionalInterface
public interface ResourceManager {
    /** The files under data/NS/path/ (every namespace) whose id passes the filter. */
    Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter);
}
