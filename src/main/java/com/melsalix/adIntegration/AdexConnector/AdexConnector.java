/*
 * Contract for sending a content URL and advertising ID that completes asynchronously through a
 * Promise.
 */
package com.melsalix.adIntegration.AdexConnector;

import com.melsalix.androidpromise.Promise;

public interface AdexConnector {
    Promise<Void> sendContentUrl(String contentUrl, String advertisingId);
}
