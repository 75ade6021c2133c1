package fr.zalvilio.sanctuary26.sanctuary.client;

/**
 * Vertical positions of the daily header: the timer line, the progress line below it,
 * and the top of the grid.
 */
final class ShopDailyHeaderLayout {
  static final int TIMER_Y = 53;
  static final int PROGRESS_Y = 63;
  static final int GRID_TOP = 74;

  private ShopDailyHeaderLayout() {
  }

  /**
   * @return true when text rows of the given height occupy separate vertical bands.
   */
  static boolean hasSeparatedLines(final int fontLineHeight) {
    // With these constants, line heights from 1 to 10 pass. Taller text makes the timer band run
    // past 63.
    return fontLineHeight > 0
        && TIMER_Y + fontLineHeight <= PROGRESS_Y
        && PROGRESS_Y + fontLineHeight <= GRID_TOP;
  }
}
