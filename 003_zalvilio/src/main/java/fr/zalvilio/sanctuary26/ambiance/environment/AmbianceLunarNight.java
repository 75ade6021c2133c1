/*
 * Maps a calendar day onto an eight-day moon cycle: phase zero is a full moon, white or blood, and
 * every other phase gives NONE.
 */
package fr.zalvilio.sanctuary26.ambiance.environment;

public enum AmbianceLunarNight {
    NONE,
    WHITE,
    BLOOD;

    public static AmbianceLunarNight forCalendarDay(long calendarDay) {
        if (phaseIndex(calendarDay) != 0) {
            return NONE;
        }
        // Every fourth full moon is a blood moon.
        long fullMoonNumber = Math.floorDiv(calendarDay, 8L) + 1L;
        return Math.floorMod(fullMoonNumber, 4L) == 0L
                ? BLOOD
                : WHITE;
    }

    public static int phaseIndex(long calendarDay) {
        return Math.floorMod(calendarDay, 8);
    }
}
