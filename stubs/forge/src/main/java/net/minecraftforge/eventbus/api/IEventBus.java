/* Stand-in for Forge's IEventBus (net.minecraftforge.eventbus.api.IEventBus), not served here. */
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Adds a listener for the events of its parameter type. */
    <T extends Event> void addListener(Consumer<T> listener);

    /** Calls every listener of the event's type; false (nothing cancels here). */
    boolean post(Event event);
}
