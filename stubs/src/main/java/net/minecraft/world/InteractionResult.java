// Stand-in for Minecraft 26.1.2's InteractionResult: the outcome of a use or interaction.
package net.minecraft.world;

public sealed interface InteractionResult {
    Success SUCCESS = new Success("SUCCESS");
    Success SUCCESS_SERVER = new Success("SUCCESS_SERVER");
    Success CONSUME = new Success("CONSUME");
    Fail FAIL = new Fail();
    Pass PASS = new Pass();
    /** A block's answer to an item use that lets the game try the block with an empty hand next. */
    TryEmptyHandInteraction TRY_WITH_EMPTY_HAND = new TryEmptyHandInteraction();

    default boolean consumesAction() {
        return false;
    }

    record Success(String name) implements InteractionResult {
        @Override
        public boolean consumesAction() {
            return true;
        }
    }

    record Fail() implements InteractionResult {
    }

    record Pass() implements InteractionResult {
    }

    record TryEmptyHandInteraction() implements InteractionResult {
    }
}
