/* Stand-in for Forge's event bus (net.minecraftforge.eventbus.EventBus), not served here. Java keeps
 * no T for a lambda listener, so the type is probed at post time: a ClassCastException thrown at
 * this post (the failing cast sits in the lambda's hidden class, whose frames are hidden) means
 * "not this listener's type" and is remembered; any other exception propagates. */
package net.minecraftforge.eventbus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;

public class EventBus implements IEventBus {
    private final List<Consumer<Event>> listeners = new ArrayList<>();
    private final Map<Consumer<Event>, Set<Class<?>>> notFor = new IdentityHashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        listeners.add((Consumer<Event>) listener);
    }

    @Override
    public boolean post(Event event) {
        // Registration order only; Forge orders listeners by EventPriority first.
        for (Consumer<Event> l : List.copyOf(listeners)) {
            Set<Class<?>> skip = notFor.computeIfAbsent(l, k -> new HashSet<>());
            if (skip.contains(event.getClass())) continue;
            try {
                l.accept(event);
            } catch (ClassCastException e) {
                StackTraceElement[] st = e.getStackTrace();
                boolean atPost = st.length > 0 && st[0].getClassName().equals(EventBus.class.getName())
                        && st[0].getMethodName().equals("post");
                if (!atPost) throw e;
                skip.add(event.getClass());
            }
        }
        return false;
    }
}
