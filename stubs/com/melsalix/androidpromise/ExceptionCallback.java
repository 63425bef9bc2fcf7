// Stand-in for the promise library the ad integration uses (not served): handles a rejection.
package com.melsalix.androidpromise;

public interface ExceptionCallback<E extends Exception> {
    void apply(E exception);
}
