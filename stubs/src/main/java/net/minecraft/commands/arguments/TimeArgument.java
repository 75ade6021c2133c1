// Stand-in for Minecraft 26.1.2's TimeArgument: a duration in ticks, written as a number with an optional unit (d, s or t).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class TimeArgument implements ArgumentType<Integer> {
    private final int minimum;

    private TimeArgument(int minimum) {
        this.minimum = minimum;
    }

    public static TimeArgument time(int minimum) {
        return new TimeArgument(minimum);
    }

    /** "2d" is 48000 ticks, "5s" is 100 ticks, "30t" and "30" are 30 ticks. */
    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        int unit = switch (word.isEmpty() ? ' ' : word.charAt(word.length() - 1)) {
            case 'd' -> 24000;
            case 's' -> 20;
            case 't' -> 1;
            default -> 0;
        };
        try {
            float amount = Float.parseFloat(unit == 0 ? word : word.substring(0, word.length() - 1));
            int ticks = Math.round(amount * Math.max(unit, 1));
            if (amount >= 0.0F && ticks >= minimum) {
                return ticks;
            }
        } catch (NumberFormatException ignored) {
            // reported below
        }
        reader.setCursor(start);
        throw new CommandSyntaxException("Invalid time '" + word + "' (at least " + minimum + " tick(s))", reader);
    }
}
