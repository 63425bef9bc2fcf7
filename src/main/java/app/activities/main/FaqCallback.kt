/*
 * Stores a downloaded FAQ in FaqActivity. A failure is only logged, so MainActivity.cacheFaq asks
 * again on its next call while nothing is cached.
 */
package app.activities.main

import app.activities.faq.FaqActivity
import app.models.api.FaqResponse
import app.api2.DownloadCallback
import app.core2.AppLog

internal class FaqCallback : DownloadCallback<FaqResponse> {
        override fun onDownloaded(result: FaqResponse) {
            FaqActivity.setResponse(result)
        }

        override fun onFailed(e: java.lang.Exception, responseCode: Int) {
            AppLog.debug(this, "::onCacheFaqFailed -> $e - Status code: $responseCode")
        }
    }
