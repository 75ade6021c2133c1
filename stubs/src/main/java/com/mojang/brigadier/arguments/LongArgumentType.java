// Stand-in for brigadier's LongArgumentType: a long within bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class LongArgumentType implements ArgumentType<Long> {
    private final long minimum;
    private final long maximum;

    private LongArgumentType(long minimum, long maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static LongArgumentType longArg(long min, long max) {
        return new LongArgumentType(min, max);
    }

    public static long getLong(CommandContext<?> context, String name) {
        return context.getArgument(name, Long.class);
    }

    @Override
    public Long parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Takes the whole word up to a space, while brigadier's readLong reads only digits, '-'
        // and '.' before parsing.
        String word = reader.readUnquotedString();
        try {
            long value = Long.parseLong(word);
            if (value >= minimum && value <= maximum) {
                return value;
            }
            reader.setCursor(start);
            throw new CommandSyntaxException("Long must be between " + minimum + " and " + maximum + ", found " + value, reader);
        } catch (NumberFormatException exception) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Invalid long '" + word + "'", reader);
        }
    }
}
