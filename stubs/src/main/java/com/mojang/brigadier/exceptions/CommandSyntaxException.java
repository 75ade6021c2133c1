// Stand-in for brigadier's CommandSyntaxException: a parse or run error with its message.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message, null, false, false);
    }

    public CommandSyntaxException(String message, StringReader reader) {
        this(message + " at position " + reader.getCursor() + ": " + reader.getString());
    }
}
