/*
 * An immutable weighted loot outcome whose constructor rejects a null or blank id and any weight
 * of zero or less. availableFor combines the roll source's filter with the outcome's own predicate
 * before its Action is applied to the same context.
 */
package fr.zalvilio.sanctuary26.onlyfun.loot;

import java.util.function.Predicate;

public record OnlyFunOutcome(
        String id,
        OnlyFunRarity rarity,
        OnlyFunCategory category,
        int weight,
        Predicate<OnlyFunRollContext> available,
        Action action
) {
    public OnlyFunOutcome {
        if (id == null || id.isBlank()) {
            throw new IllegalArgumentException("Outcome id cannot be blank");
        }
        if (weight <= 0) {
            throw new IllegalArgumentException("Outcome weight must be positive");
        }
    }

    public boolean availableFor(OnlyFunRollContext context) {
        // The source check runs first and short-circuits, so the outcome's own predicate never
        // runs for an outcome the source forbids.
        return context.source().permits(this) && available.test(context);
    }

    @FunctionalInterface
    public interface Action {
        void apply(OnlyFunRollContext context);
    }
}
