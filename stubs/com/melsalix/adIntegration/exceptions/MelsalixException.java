// Stand-in for the ad integration library's base exception (its own part is not in the tree and not
// served): a failure the library reports to the app.
package com.melsalix.adIntegration.exceptions;

public class MelsalixException extends Exception {
    public MelsalixException() {
    }

    public MelsalixException(String message) {
        super(message);
    }

    public MelsalixException(Throwable cause) {
        super(cause);
    }
}
