// Stand-in for brigadier's BoolArgumentType: true or false.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class BoolArgumentType implements ArgumentType<Boolean> {
    private BoolArgumentType() {
    }

    public static BoolArgumentType bool() {
        return new BoolArgumentType();
    }

    public static boolean getBool(CommandContext<?> context, String name) {
        return context.getArgument(name, Boolean.class);
    }

    @Override
    public Boolean parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // A quoted true fails here; brigadier reads a boolean with readString, which accepts
        // quotes.
        String word = reader.readUnquotedString();
        if (word.equals("true") || word.equals("false")) {
            return Boolean.parseBoolean(word);
        }
        reader.setCursor(start);
        throw new CommandSyntaxException("Invalid bool, expected true or false but found '" + word + "'", reader);
    }
}
