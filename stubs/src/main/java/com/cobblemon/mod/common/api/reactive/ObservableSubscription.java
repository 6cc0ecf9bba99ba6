// Stand-in for Cobblemon's ObservableSubscription: a handler's place on an observable, until unsubscribed.
package com.cobblemon.mod.common.api.reactive;

import com.cobblemon.mod.common.api.Priority;

import java.util.function.Consumer;

public final class ObservableSubscription<T> {
    private final SimpleObservable<T> observable;
    final Priority priority;
    final Consumer<T> handler;
    boolean live = true;

    ObservableSubscription(SimpleObservable<T> observable, Priority priority, Consumer<T> handler) {
        this.observable = observable;
        this.priority = priority;
        this.handler = handler;
    }

    /** Stops the handler being called; calling it again does nothing. */
    public void unsubscribe() {
        if (!live) return;
        live = false;
        observable.remove(this);
    }
}
