// Stand-in for Minecraft 26.1.2's Util: small shared helpers.
package net.minecraft;

public final class Util {
    private Util() {
    }

}
