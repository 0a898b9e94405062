// Stand-in for Cobblemon 1.7 (com.cobblemon.mod.common): plain working version of what the mod calls.
package com.cobblemon.mod.common.api.reactive;

import com.cobblemon.mod.common.api.Priority;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface Observable<T> {
    ObservableSubscription<T> subscribe(Priority priority, Function1<? super T, Unit> handler);
}
