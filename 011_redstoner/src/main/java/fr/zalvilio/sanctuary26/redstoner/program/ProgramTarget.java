/*
 * Defines three program targets, each with a display name, a RAM size and an instruction budget,
 * and converts between the constants and their lowercase text form. The serialized form is the
 * constant name in lowercase under the root locale, for example "eight_bit".
 */
package fr.zalvilio.sanctuary26.redstoner.program;

import java.util.Locale;

public enum ProgramTarget {
    EIGHT_BIT("8-bit", 256, 96),
    CONTROLLER("Controller", 1024, 256),
    PERSONAL("Personal", 4096, 1024);

    private final String displayName;
    private final int ramSize;
    private final int instructionBudget;

    ProgramTarget(String displayName, int ramSize, int instructionBudget) {
        this.displayName = displayName;
        this.ramSize = ramSize;
        this.instructionBudget = instructionBudget;
    }

    public String displayName() {
        return displayName;
    }

    public int ramSize() {
        return ramSize;
    }

    public int instructionBudget() {
        return instructionBudget;
    }

    public String serializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Matches text case-insensitively against either the constant name or the serialized form, so
     * "PERSONAL" and "personal" both give PERSONAL. Null, or text that matches neither, falls back
     * to EIGHT_BIT.
     */
    public static ProgramTarget parse(String value) {
        if (value == null) {
            return EIGHT_BIT;
        }
        for (ProgramTarget target : values()) {
            if (target.name().equalsIgnoreCase(value) || target.serializedName().equalsIgnoreCase(value)) {
                return target;
            }
        }
        return EIGHT_BIT;
    }
}
