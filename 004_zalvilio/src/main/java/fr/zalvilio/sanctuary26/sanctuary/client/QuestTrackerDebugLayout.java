package fr.zalvilio.sanctuary26.sanctuary.client;

/** Holds how many debug lines occupy the left side of the screen, for the quest tracker. */
public final class QuestTrackerDebugLayout {
    private static final int TOP_MARGIN = 2;
    private static final int DEBUG_LINE_HEIGHT = 9;
    private static final int GAP = 2;
    private static int leftLineCount;

    private QuestTrackerDebugLayout() {}

    /**
     * A negative count is stored as zero.
     */
    public static void captureLeftLines(int count) { leftLineCount = Math.max(0, count); }

    /** Left text starts below the debug stack only while that stack is visible. */
    static int textTop(boolean debugVisible) {
        // For example, 10 debug lines give 2 + 10 * 9 + 2 = 94.
        return debugVisible ? TOP_MARGIN + leftLineCount * DEBUG_LINE_HEIGHT + GAP : TOP_MARGIN;
    }
}
