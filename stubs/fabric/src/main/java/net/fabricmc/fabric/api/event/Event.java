/* Stand-in for Fabric API's Event, not served here: listeners in order, and an invoker that calls them all. */
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final Function<List<T>, T> invokerFactory;
    private T invoker;

    /** invokerFactory builds one callback that calls every listener given. */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invokerFactory = invokerFactory;
        invoker = invokerFactory.apply(List.of());
    }

    public void register(T listener) {
        listeners.add(listener);
        invoker = invokerFactory.apply(List.copyOf(listeners));
    }

    public T invoker() { return invoker; }

    /** The registered listeners, for the host to inspect. */
    public List<T> listeners() { return List.copyOf(listeners); }
}
