// Stand-in for Minecraft 26.1.2's DimensionArgument: a dimension id, answered as the server's level.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;

public class DimensionArgument implements ArgumentType<Identifier> {
    private DimensionArgument() {
    }

    public static DimensionArgument dimension() {
        return new DimensionArgument();
    }

    /** The level of that id; a dimension the server has no level for fails the command. */
    public static ServerLevel getDimension(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        Identifier id = context.getArgument(name, Identifier.class);
        ServerLevel level = context.getSource().getServer().getLevel(ResourceKey.create(Registries.DIMENSION, id));
        if (level == null) {
            throw new CommandSyntaxException("Unknown dimension '" + id + "'");
        }
        return level;
    }

    @Override
    public Identifier parse(StringReader reader) throws CommandSyntaxException {
        return ResourceArgument.readId(reader);
    }
}
