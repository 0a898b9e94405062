// Stand-in for Cobblemon 1.7 (com.cobblemon.mod.common): plain working version of what the mod calls.
package com.cobblemon.mod.common.api.reactive;

import com.cobblemon.mod.common.api.Priority;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Delivers each posted event to every handler, by priority, then in subscribe order. */
public class EventObservable<T> implements Observable<T> {
    private record Handler<T>(Priority priority, long order, Function1<? super T, Unit> fn) {}

    private final List<Handler<T>> handlers = new CopyOnWriteArrayList<>();
    private long counter;

    @Override
    public synchronized ObservableSubscription<T> subscribe(Priority priority, Function1<? super T, Unit> handler) {
        Handler<T> h = new Handler<>(priority, counter++, handler);
        handlers.add(h);
        return new ObservableSubscription<>(() -> handlers.remove(h));
    }

    /** Host side: runs the handlers on the event and returns it. */
    public T post(T event) {
        List<Handler<T>> sorted = new ArrayList<>(handlers);
        sorted.sort(Comparator.comparing((Handler<T> h) -> h.priority()).thenComparingLong(Handler::order));
        for (Handler<T> h : sorted) {
            if (stopped(event)) break;
            h.fn().invoke(event);
        }
        return event;
    }

    protected boolean stopped(T event) {
        return false;
    }
}
