// Stand-in for the promise library the ad integration uses (not served): a step that consumes the
// resolved value and yields nothing.
package com.melsalix.androidpromise;

public interface VoidCallbackWithoutPromise<T> {
    void apply(T value) throws Exception;
}
