// Stand-in for the promise library the ad integration uses (not served): a promise settled once,
// by resolve or reject; callbacks run on the thread that settles it (at once when already settled),
// a throwing step rejects the promise it returns, and a rejection skips the steps up to the next
// fail.
package com.melsalix.androidpromise;

import java.util.ArrayList;
import java.util.List;

public class Promise<T> {

    /** Starts the work of a new promise and settles it, now or later. */
    public interface Executor<T> {
        void run(Promise<T> promise) throws Exception;
    }

    /** A step that starts the next promise from the resolved value. */
    public interface ThenCallback<T, R> {
        Promise<R> apply(T value) throws Exception;
    }

    /** A step that starts the next promise and ignores the resolved value. */
    public interface ThenCallbackWithoutArg<R> {
        Promise<R> apply() throws Exception;
    }

    /** A step that ignores the resolved value and yields nothing. */
    public interface VoidCallbackWithoutArg {
        void apply() throws Exception;
    }

    /** Sees the resolved value; the promise's value passes on unchanged. */
    public interface DoneCallback<T> {
        void apply(T value) throws Exception;
    }

    /** Runs on resolution; the promise's value passes on unchanged. */
    public interface DoneCallbackWithoutArg {
        void apply() throws Exception;
    }

    /** Maps one item to its promise. */
    public interface MapCallback<A, R> {
        R apply(A item);
    }

    private boolean settled;
    private boolean rejected;
    private T value;
    private Exception error;
    private final List<Runnable> listeners = new ArrayList<>();

    public Promise() {
    }

    /** Runs the executor at once; an exception it throws rejects the promise. */
    public Promise(Executor<T> executor) {
        try {
            executor.run(this);
        } catch (Exception e) {
            reject(e);
        }
    }

    public static Promise<Void> resolveVoid() {
        return resolveValue(null);
    }

    public static <V> Promise<V> resolveValue(V value) {
        Promise<V> promise = new Promise<>();
        promise.resolve(value);
        return promise;
    }

    /**
     * Resolves with the given promises once every one of them has settled, whether resolved or
     * rejected; it never rejects.
     */
    public static Promise<Promise[]> all(Promise... promises) {
        Promise<Promise[]> result = new Promise<>();
        if (promises.length == 0) {
            result.resolve(promises);
            return result;
        }
        int[] pending = {promises.length};
        for (Promise<?> promise : promises) {
            promise.onSettled(() -> {
                boolean last;
                synchronized (pending) {
                    last = --pending[0] == 0;
                }
                if (last) {
                    result.resolve(promises);
                }
            });
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static <A, R> Promise<R>[] map(A[] items, MapCallback<A, Promise<R>> callback) {
        Promise<R>[] promises = new Promise[items.length];
        for (int i = 0; i < items.length; i++) {
            promises[i] = callback.apply(items[i]);
        }
        return promises;
    }

    public void resolve(T value) {
        settle(false, value, null);
    }

    public void reject(Exception error) {
        settle(true, null, error);
    }

    public <R> Promise<R> then(ThenCallback<T, R> callback) {
        Promise<R> next = new Promise<>();
        onSettled(() -> {
            if (rejected) {
                next.reject(error);
                return;
            }
            try {
                Promise<R> started = callback.apply(value);
                if (started == null) {
                    next.resolve(null);
                } else {
                    started.onSettled(() -> next.settle(started.rejected, started.value, started.error));
                }
            } catch (Exception e) {
                next.reject(e);
            }
        });
        return next;
    }

    public <R> Promise<R> then(ThenCallbackWithoutArg<R> callback) {
        return then((ThenCallback<T, R>) ignored -> callback.apply());
    }

    public <R> Promise<R> then(ThenCallbackWithoutPromise<T, R> callback) {
        return then((ThenCallback<T, R>) value -> resolveValue(callback.apply(value)));
    }

    public Promise<Void> then(VoidCallbackWithoutPromise<T> callback) {
        return then((ThenCallback<T, Void>) value -> {
            callback.apply(value);
            return resolveVoid();
        });
    }

    public Promise<Void> then(VoidCallbackWithoutArg callback) {
        return then((ThenCallback<T, Void>) ignored -> {
            callback.apply();
            return resolveVoid();
        });
    }

    public Promise<T> done(DoneCallback<T> callback) {
        return then((ThenCallback<T, T>) value -> {
            callback.apply(value);
            return resolveValue(value);
        });
    }

    public Promise<T> done(DoneCallbackWithoutArg callback) {
        return done((DoneCallback<T>) ignored -> callback.apply());
    }

    /**
     * Calls back when this promise is rejected and returns this promise. An exception the callback
     * throws is not caught: it reaches whoever settled the promise.
     */
    public Promise<T> fail(ExceptionCallback<Exception> callback) {
        onSettled(() -> {
            if (rejected) {
                callback.apply(error);
            }
        });
        return this;
    }

    private void settle(boolean rejected, T value, Exception error) {
        List<Runnable> toRun;
        synchronized (this) {
            if (settled) {
                return;
            }
            this.settled = true;
            this.rejected = rejected;
            this.value = value;
            this.error = error;
            toRun = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Runnable listener : toRun) {
            listener.run();
        }
    }

    private void onSettled(Runnable listener) {
        synchronized (this) {
            if (!settled) {
                listeners.add(listener);
                return;
            }
        }
        listener.run();
    }
}
