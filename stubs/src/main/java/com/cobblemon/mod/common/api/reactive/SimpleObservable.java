// Stand-in for Cobblemon's SimpleObservable: handlers subscribed by priority, called on each emitted value.
package com.cobblemon.mod.common.api.reactive;

import com.cobblemon.mod.common.api.Priority;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

public class SimpleObservable<T> {
    // Kept in priority order; same priority keeps subscription order.
    private final List<ObservableSubscription<T>> subscriptions = new ArrayList<>();

    public ObservableSubscription<T> subscribe(Consumer<T> handler) {
        return subscribe(Priority.NORMAL, handler);
    }

    public synchronized ObservableSubscription<T> subscribe(Priority priority, Consumer<T> handler) {
        var subscription = new ObservableSubscription<>(this, Objects.requireNonNull(priority), Objects.requireNonNull(handler));
        int index = 0;
        while (index < subscriptions.size() && subscriptions.get(index).priority.compareTo(priority) <= 0) index++;
        subscriptions.add(index, subscription);
        return subscription;
    }

    /** Host: calls every live handler, HIGHEST first; one unsubscribed mid-emit is skipped. */
    public void emit(T value) {
        List<ObservableSubscription<T>> snapshot;
        synchronized (this) {
            snapshot = List.copyOf(subscriptions);
        }
        for (var subscription : snapshot) {
            if (subscription.live) subscription.handler.accept(value);
        }
    }

    synchronized void remove(ObservableSubscription<T> subscription) {
        subscriptions.remove(subscription);
    }
}
