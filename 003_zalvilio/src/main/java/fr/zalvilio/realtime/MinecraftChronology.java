package fr.zalvilio.realtime;

import fr.zalvilio.ambiance.environment.EnvironmentTemporalContext;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

/**
 * The Minecraftian calendar: years start on each anniversary of EPOCH, split into twelve months that
 * start on the same day of each real month. The year, month and day arithmetic is the one of the old
 * ambiance calendar (EnvironmentTemporalContext).
 */
public final class MinecraftChronology {
    public static final LocalDate EPOCH = EnvironmentTemporalContext.CANONICAL_EPOCH;

    private MinecraftChronology() {
    }

    public static Snapshot now(ZoneId zone) {
        return of(LocalDate.now(zone));
    }

    public static Snapshot of(LocalDate date) {
        int year = EnvironmentTemporalContext.sanctuaryYear(date);
        LocalDate yearStart = EPOCH.plusYears(year);
        int monthIndex = EnvironmentTemporalContext.monthIndex(yearStart, date);
        // Both days are 1-based: the first day of a month or a year gives 1.
        int dayOfMonth = (int) ChronoUnit.DAYS.between(yearStart.plusMonths(monthIndex), date) + 1;
        int dayOfYear = (int) ChronoUnit.DAYS.between(yearStart, date) + 1;
        return new Snapshot(year, new Month(monthIndex), dayOfMonth, dayOfYear, date, ChronoUnit.DAYS.between(EPOCH, date));
    }

    /** A month of the year, 0 to 11. */
    public record Month(int index) {
        public String translationKey() {
            return "calendar.realtime.month." + (index + 1);
        }
    }

    /** absoluteDay counts the days since EPOCH, which is day 0. */
    public record Snapshot(int year, Month month, int dayOfMonth, int dayOfYear, LocalDate realDate, long absoluteDay) {
    }
}
