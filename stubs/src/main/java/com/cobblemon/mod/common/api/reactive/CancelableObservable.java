// Stand-in for Cobblemon 1.7 (com.cobblemon.mod.common): plain working version of what the mod calls.
package com.cobblemon.mod.common.api.reactive;

import com.cobblemon.mod.common.api.events.Cancelable;

/** Stops delivering an event once a handler has cancelled it. */
public class CancelableObservable<T extends Cancelable> extends EventObservable<T> {
    @Override
    protected boolean stopped(T event) {
        return event.isCanceled();
    }
}
