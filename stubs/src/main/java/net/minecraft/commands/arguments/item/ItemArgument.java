// Stand-in for Minecraft 26.1.2's ItemArgument: an item id (without components), answered as an ItemInput.
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.arguments.ResourceArgument;
import net.minecraft.core.registries.Registries;

public class ItemArgument implements ArgumentType<ItemInput> {
    private final ResourceArgument<net.minecraft.world.item.Item> items;

    private ItemArgument(CommandBuildContext context) {
        this.items = ResourceArgument.resource(context, Registries.ITEM);
    }

    public static ItemArgument item(CommandBuildContext context) {
        return new ItemArgument(context);
    }

    public static <S> ItemInput getItem(CommandContext<S> context, String name) {
        return context.getArgument(name, ItemInput.class);
    }

    @Override
    public ItemInput parse(StringReader reader) throws CommandSyntaxException {
        // Only a registry id is read here, while the game's ItemArgument also parses a bracketed
        // component list after the id into the ItemInput.
        return new ItemInput(items.parse(reader).value());
    }
}
