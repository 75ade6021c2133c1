/*
 * Derives a calendar from the real date in the server's default time zone. Each year starts on an
 * anniversary of CANONICAL_EPOCH and splits into twelve months counted from that anniversary,
 * alongside a running count of days since the epoch. now adds the local hour and whether the
 * overworld clock is in its night half, and the predicates classify the result into seasons, lunar
 * peaks and hour windows.
 */
package fr.zalvilio.ambiance.environment;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;

import net.minecraft.server.MinecraftServer;

public record EnvironmentTemporalContext(int sanctuaryYear, int monthIndex, long dayOfMonth, long absoluteDay,
    int localHour, boolean night) {
  public static final LocalDate CANONICAL_EPOCH = LocalDate.of(2009, 5, 17);

  public static EnvironmentTemporalContext now(MinecraftServer server) {
    ZonedDateTime now = ZonedDateTime.now(ZoneId.systemDefault());
    LocalDate date = now.toLocalDate();
    int year = sanctuaryYear(date);
    LocalDate yearStart = CANONICAL_EPOCH.plusYears(year);
    int monthIndex = monthIndex(yearStart, date);
    // The +1 makes days 1-based; for example, 2024-06-20 has year start 2024-05-17 and index 1, so
    // the month starts 2024-06-17 and the day is 3 + 1 = 4.
    long dayOfMonth = ChronoUnit.DAYS.between(yearStart.plusMonths(monthIndex), date) + 1L;
    long absoluteDay = ChronoUnit.DAYS.between(CANONICAL_EPOCH, date);
    // floorMod keeps the value in 0 to 23999 even for a negative clock, and ticks from 12000 on
    // count as night.
    long minecraftTime = Math.floorMod(server.overworld().getDefaultClockTime(), 24000L);
    boolean night = minecraftTime >= 12000L;
    return new EnvironmentTemporalContext(year, monthIndex, dayOfMonth, absoluteDay, now.getHour(), night);
  }

  public static int sanctuaryMonthIndex(LocalDate date) {
    int year = sanctuaryYear(date);
    return monthIndex(CANONICAL_EPOCH.plusYears(year), date);
  }

  public boolean isWarmSeason() {
    return monthIndex >= 0 && monthIndex <= 4;
  }

  public boolean isWhiteNightSeason() {
    return monthIndex >= 0 && monthIndex <= 3;
  }

  public boolean isAuroraSeason() {
    return monthIndex >= 7 && monthIndex <= 11;
  }

  public boolean isAutumn() {
    return monthIndex >= 4 && monthIndex <= 6;
  }

  public boolean isLunarPeak() {
    // This gives an eight-day cycle in which days 0 and 4 peak, counting the epoch day itself as
    // day 0.
    int phase = Math.floorMod(absoluteDay, 8);
    return phase == 0 || phase == 4;
  }

  public boolean isDawn() {
    return localHour >= 5 && localHour < 9;
  }

  public boolean isStormHour() {
    return localHour >= 14 && localHour < 20;
  }

  public static int monthIndex(LocalDate yearStart, LocalDate date) {
    // The last index, 11, absorbs the span up to the next anniversary whatever its length.
    for (int index = 0; index < 11; index++) {
      if (date.isBefore(yearStart.plusMonths(index + 1L))) {
        return index;
      }
    }
    return 11;
  }

  // Years start on each anniversary of the epoch date.
  public static int sanctuaryYear(LocalDate date) {
    int year = date.getYear() - CANONICAL_EPOCH.getYear();
    // For example, 2024-03-01 first gives 15, but it falls before 2024-05-17, so the year is 14.
    return date.isBefore(CANONICAL_EPOCH.plusYears(year)) ? year - 1 : year;
  }
}
