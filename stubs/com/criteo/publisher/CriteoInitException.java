// Stand-in for the Criteo publisher SDK's CriteoInitException (the SDK is not served): init failed.
package com.criteo.publisher;

public class CriteoInitException extends Exception {
    public CriteoInitException(String message) {
        super(message);
    }
}
