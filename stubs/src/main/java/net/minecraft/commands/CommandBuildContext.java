// Stand-in for Minecraft 26.1.2's CommandBuildContext: handed to command registration.
package net.minecraft.commands;

public class CommandBuildContext {
}
