// Stand-in for the promise library the ad integration uses (not served): a step that turns the
// resolved value into the next value.
package com.melsalix.androidpromise;

public interface ThenCallbackWithoutPromise<T, R> {
    R apply(T value) throws Exception;
}
