/*
 * Hosts the FAQ screen and keeps the downloaded FAQ response in a companion-object field shared by
 * all instances, which the fragments read through getResponse. onCreate downloads the FAQ only
 * while that field is null. On success it stores the result and recreates the activity, so the
 * fragments are built again with the data; on failure it shows a toast and logs the error with its
 * status code.
 */
package app.activities.faq

import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import app.analytics.AnalyticsHelper
import app.analytics.ScreenName
import app.api2.ApiClient
import app.api2.DownloadCallback
import base.BaseActivity
import app.core2.AppLog
import app.models.api.FaqResponse
import de.ralvatia.R

class FaqActivity : BaseActivity() {

    companion object {
        /**
         * Lives as long as the process, so it survives recreate and later launches of this screen
         * skip the download.
         */
        private var cachedResponse: FaqResponse? = null

        fun getResponse(): FaqResponse? {
            return cachedResponse
        }

        fun setResponse(response: FaqResponse?) {
            cachedResponse = response
        }
    }

    /**
     * Nothing in this class changes it, so isEnabled returns false here.
     */
    private var enabled: Boolean = false;

    private fun loadFaq() {
        val api = ApiClient(object: DownloadCallback<FaqResponse> {
            override fun onDownloaded(result: FaqResponse) {
                setResponse(result)
                // recreate runs onCreate again; the cache is now non-null, so no second download
                // starts.
                recreate()
            }

            override fun onFailed(e: Exception, statusCode: Int) {
                Toast.makeText(
                    this@FaqActivity,
                    getString(R.string.error_no_categories),
                    Toast.LENGTH_LONG
                ).show()

                AppLog.debug(this, "::onCacheFaqFailed -> $e - Status code: $statusCode")
            }
        }, this)
        api.getFaq()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq)

        if (cachedResponse == null) {
            loadFaq()
        }

        val actionBar = supportActionBar
        actionBar?.title = getString(R.string.faq_title)
        actionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        // Returns true for every item, so all menu selections are treated as handled here.
        return true
    }

    override fun onStart() {
        super.onStart()
        AnalyticsHelper.logPageView(this, "help")
    }

    override fun getScreen(): ScreenName {
        return ScreenName.CORPORATE_COMMUNICATION
    }

    override fun isEnabled(): Boolean = enabled

    override fun adContentUrl(): String? = "https://fuelwatch.example/mts"
}
