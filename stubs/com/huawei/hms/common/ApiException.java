// Stand-in for Huawei Mobile Services' ApiException (not served): a failed call of an HMS service.
package com.huawei.hms.common;

public class ApiException extends Exception {

    /**
     * Built from a message here; HMS builds it from a Status carrying a code.
     */
    public ApiException(String message) {
        super(message);
    }
}
