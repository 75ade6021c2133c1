// Stand-in for Minecraft 26.1.2's ClientAdvancements: the advancement progress the server sent the client; the stand-in sends none.
package net.minecraft.client.multiplayer;

public class ClientAdvancements {
}
