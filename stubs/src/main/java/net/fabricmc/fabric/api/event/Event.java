// Stand-in for the mod loader API's event (net.fabricmc.fabric.api.event.Event): listeners in
// registration order, called through one invoker built from them.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final Function<List<T>, T> combine;

    /** combine turns the live listener list into the invoker that calls them. */
    public Event(Function<List<T>, T> combine) { this.combine = combine; }

    public void register(T listener) { listeners.add(listener); }
    public T invoker() { return combine.apply(List.copyOf(listeners)); }
}
