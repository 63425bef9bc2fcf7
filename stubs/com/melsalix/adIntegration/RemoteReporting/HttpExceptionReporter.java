// Stand-in for the ad integration library's HttpExceptionReporter (not in the tree, not served): it
// would post exceptions to the library's error endpoint; there is none here, so it logs them.
package com.melsalix.adIntegration.RemoteReporting;

import com.melsalix.adIntegration.Melsalix;
import com.melsalix.androidpromise.Promise;

public class HttpExceptionReporter implements ExceptionReporter {
    private final String url;

    public HttpExceptionReporter(String url, String apiKey) {
        this.url = url;
    }

    @Override
    public Promise<Void> report(Exception e) {
        Melsalix.log("Not reported (no error endpoint" + (url.isEmpty() ? "" : " at " + url) + "): " + e);
        return Promise.resolveVoid();
    }
}
