/*
 * Two quest tracker display modes, each with a string ID. next() toggles between them, and byId
 * matches IDs ignoring case, falling back to TEXT for null or unknown input.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

enum QuestTrackerDisplayMode {
    TEXT("text"), PANEL("panel");

    private final String id;

    QuestTrackerDisplayMode(String id) { this.id = id; }

    String id() { return id; }

    QuestTrackerDisplayMode next() { return this == TEXT ? PANEL : TEXT; }

    static QuestTrackerDisplayMode byId(String id) {
        if (id != null) for (QuestTrackerDisplayMode mode : values()) if (mode.id.equalsIgnoreCase(id)) return mode;
        return TEXT;
    }
}
