/*
 * Handles responses to stored crash-report uploads: failures are logged with the exception
 * message, and successful responses are ignored.
 */
package app.crash.report

import network.HttpCall
import network.HttpCallback
import network.HttpResponse
import tv.melsadex.sdk.utils.logger.MelsadexLog

class StoredReportCallback : HttpCallback {

    override fun onFailure(networkCall: HttpCall?, e: Exception) {
        MelsadexLog.e("StoredReportProcessor", "" + e.message)
    }

    override fun onResponse(networkCall: HttpCall, networkResponse: HttpResponse) {
    }
}
