/*
 * Abstract Observable that can be connected and cancelled; toObservable wraps it in
 * ObservableRefCount, passing through RxJava's assembly hook, so subscribers share one upstream
 * connection.
 */
package app.reactive;

import id.RxJavaPlugins;
import oc.Observable;
import pc.Disposable;
import rc.Consumer;
import zc.ObservableRefCount;

public abstract class LazyObservable<T> extends Observable<T> {
    public abstract void cancel();

    public abstract void connect(Consumer<? super Disposable> consumer);

    public Observable<T> toObservable() {
        return RxJavaPlugins.onAssembly(new ObservableRefCount<>(this));
    }
}
