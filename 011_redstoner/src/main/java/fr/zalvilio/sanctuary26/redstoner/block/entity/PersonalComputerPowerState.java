package fr.zalvilio.sanctuary26.redstoner.block.entity;

import java.util.Locale;

/**
 * Power state of a Personal Computer. The payload sends the ordinal, so the declaration order is
 * part of the network contract; the saved data uses the serialized name.
 */
public enum PersonalComputerPowerState {
    OFF,
    BOOTING,
    READY;

    public String serializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Null and unknown names fall back to OFF, so a damaged save boots again instead of failing.
     */
    public static PersonalComputerPowerState fromSerializedName(String value) {
        for (PersonalComputerPowerState state : values()) {
            if (state.serializedName().equals(value)) {
                return state;
            }
        }
        return OFF;
    }
}
