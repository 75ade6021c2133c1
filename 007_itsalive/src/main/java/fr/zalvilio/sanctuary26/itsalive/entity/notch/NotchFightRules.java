/*
 * Holds the tuning constants and pure helpers for the Notch fight: participant cap, reset delay,
 * health values and phase ids.
 */
package fr.zalvilio.sanctuary26.itsalive.entity.notch;

import net.minecraft.util.Mth;

public final class NotchFightRules {

    public static final int MAX_PARTICIPANTS = 8;

    /**
     * 15 seconds at 20 ticks per second, which is 300 ticks.
     */
    public static final int RESET_AFTER_EMPTY_TICKS = 15 * 20;

    public static final float HUMAN_HEALTH = 20.0F;

    public static final float MIN_TITAN_HEALTH = 360.0F;

    public static final float MAX_TITAN_HEALTH = 600.0F;

    public static final float RETURNED_FIREBALL_DAMAGE = 2.0F + 38.0F;

    private NotchFightRules() {
    }

    /**
     * Counts below 1 count as 1; for example, 1 gives 360, 3 gives 440, and 7 or more gives 600.
     */
    public static float titanHealth(int participantCount) {
        int bounded = Mth.clamp(participantCount, 1, MAX_PARTICIPANTS);
        return Math.min(MAX_TITAN_HEALTH, MIN_TITAN_HEALTH + (bounded - 1) * 40.0F);
    }

    public static boolean shouldReset(int ticksWithoutParticipant) {
        return ticksWithoutParticipant >= RESET_AFTER_EMPTY_TICKS;
    }

    public enum Phase {
        HUMAN(0),
        TITAN(1),
        DEFEATED(2);

        private final int id;

        Phase(int id) {
            this.id = id;
        }

        public int id() {
            return this.id;
        }

        /**
         * Any id other than 1 or 2 maps to HUMAN.
         */
        public static Phase byId(int id) {
            return switch (id) {
                case 1 -> TITAN;
                case 2 -> DEFEATED;
                default -> HUMAN;
            };
        }
    }
}
