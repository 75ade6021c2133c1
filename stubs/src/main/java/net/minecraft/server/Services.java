// Stand-in for Minecraft 26.1.2's Services: the server's name cache.
package net.minecraft.server;

import net.minecraft.server.players.UserNameToIdResolver;

public record Services(UserNameToIdResolver nameToIdCache) {
}
