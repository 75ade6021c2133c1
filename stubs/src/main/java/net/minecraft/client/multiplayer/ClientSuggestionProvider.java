// Stand-in for Minecraft 26.1.2's ClientSuggestionProvider: the source type of the client's copy of the command tree.
package net.minecraft.client.multiplayer;

public class ClientSuggestionProvider {
}
