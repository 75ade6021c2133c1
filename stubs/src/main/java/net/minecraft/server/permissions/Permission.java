// Stand-in for Minecraft 26.1.2's Permission: a named check that needs an op level.
package net.minecraft.server.permissions;

public record Permission(String id, int level) {
}
