// Stand-in for Cobblemon 1.7 (com.cobblemon.mod.common): plain working version of what the mod calls.
package com.cobblemon.mod.common.api.reactive;

public final class ObservableSubscription<T> {
    private final Runnable onUnsubscribe;

    public ObservableSubscription(Runnable onUnsubscribe) {
        this.onUnsubscribe = onUnsubscribe;
    }
}
