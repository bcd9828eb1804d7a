/* Stand-in for the listener list behind TACZ's event CALLBACK fields (TACZ is not served here). */
package com.tacz.guns.api.event.common;

import java.util.ArrayList;
import java.util.List;

public final class EventCallback<L> {
    private final List<L> listeners = new ArrayList<>();

    public void register(L listener) { listeners.add(listener); }

    public List<L> listeners() { return List.copyOf(listeners); }
}
