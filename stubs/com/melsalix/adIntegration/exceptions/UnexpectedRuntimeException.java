// Stand-in for the ad integration library's UnexpectedRuntimeException (not in the tree, not
// served): wraps an exception that is not one of the library's own.
package com.melsalix.adIntegration.exceptions;

public class UnexpectedRuntimeException extends MelsalixException {
    public UnexpectedRuntimeException(Exception cause) {
        super(cause);
    }
}
