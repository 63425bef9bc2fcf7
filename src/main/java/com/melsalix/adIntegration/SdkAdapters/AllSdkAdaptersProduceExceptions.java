/*
 * An exception that SdkManager.getBids throws when every adapter failed in a round. It carries the
 * list of their exceptions.
 */
package com.melsalix.adIntegration.SdkAdapters;

import com.melsalix.adIntegration.exceptions.MelsalixException;

import java.util.List;

public class AllSdkAdaptersProduceExceptions extends MelsalixException {
    public List<Exception> exceptions;

    public AllSdkAdaptersProduceExceptions(List<Exception> exceptions) {
        this.exceptions = exceptions;
    }
}
