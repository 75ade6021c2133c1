// Stand-in for Fabric API's EventFactory: makes array-backed events and remembers them.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class EventFactory {
    private static final List<Event<?>> EVENTS = new ArrayList<>();

    private EventFactory() {
    }

    public static <T> Event<T> createArrayBacked(Class<? super T> type, Function<T[], T> invokerFactory) {
        Event<T> event = new Event<>(type, invokerFactory);
        EVENTS.add(event);
        return event;
    }

    /** Clears the listeners of every event, so that a new start of the host begins empty. */
    public static void clearAll() {
        EVENTS.forEach(Event::clear);
    }
}
