// Stand-in for Minecraft 26.1.2's ResourceArgument: an id of a registry's element, answered as its holder.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;

public class ResourceArgument<T> implements ArgumentType<Holder.Reference<T>> {
    private final ResourceKey<? extends Registry<T>> registryKey;

    private ResourceArgument(ResourceKey<? extends Registry<T>> registryKey) {
        this.registryKey = registryKey;
    }

    public static <T> ResourceArgument<T> resource(CommandBuildContext context, ResourceKey<? extends Registry<T>> registryKey) {
        // The build context is ignored here and parse looks ids up in the built-in registries,
        // while the game resolves them through the context's registry lookup, which also holds
        // data-pack entries.
        return new ResourceArgument<>(registryKey);
    }

    /** The entity type named, when commands may summon it. */
    @SuppressWarnings("unchecked")
    public static Holder.Reference<EntityType<?>> getSummonableEntityType(CommandContext<CommandSourceStack> context,
            String name) throws CommandSyntaxException {
        Holder.Reference<EntityType<?>> type = context.getArgument(name, Holder.Reference.class);
        if (!type.value().canSummon()) {
            throw new CommandSyntaxException("The entity " + type.key().identifier() + " cannot be summoned");
        }
        return type;
    }

    @Override
    public Holder.Reference<T> parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        Identifier id = readId(reader);
        return BuiltInRegistries.byKey(registryKey).get(id).orElseThrow(() -> {
            reader.setCursor(start);
            return new CommandSyntaxException("Can't find element '" + id + "' of type '" + registryKey.identifier() + "'", reader);
        });
    }

    static Identifier readId(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        Identifier id = Identifier.tryParse(word);
        if (id == null || id.getPath().isEmpty()) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Invalid ID '" + word + "'", reader);
        }
        return id;
    }
}
