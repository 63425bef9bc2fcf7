/*
 * Runs as an AsyncTask. In the background it lists the first given store's reports directory,
 * enqueues a request carrying each readable report to the session's collector URL, and deletes
 * each file. On the main thread it then passes the count to the listener.
 */
package app.crash.report

import android.os.AsyncTask
import app.crashreport.CrashReportFile
import app.crashreport.FileStore
import network.HttpClient
import network.HttpClientFactory

internal class StoredReportUploader(private val controller: CrashReportSession, private val listener: ReportsListener) : AsyncTask<FileStore, Unit, Int>() {

    interface ReportsListener {
        fun onReportsSent(count: Int)
    }

    private val requestFactory: HttpClientFactory = HttpClientFactory()
    private val client: HttpClient = requestFactory.createClient()!!

    override fun doInBackground(vararg fileStores: FileStore): Int {

        var reportCount = 0
        val storedReports = fileStores[0].reportsDir()?.listFiles()

        // One builder is reused for every request; each report replaces the body before a new
        // request is built.
        val requestBuilder = requestFactory.newRequestBuilder()
        requestBuilder.url(controller.getCollectorUrl())

        storedReports?.let { files ->
            // Every stored report is sent if it can be read, then deleted either way
            for (report in files) {
                val fileName = report.name
                val file = CrashReportFile(fileName, fileStores[0])

                file.readReport()?.let { report ->
                    val request = requestBuilder.body(report).build()
                    client.newCall(request).enqueue(StoredReportCallback())
                }

                file.delete()
                reportCount++
            }
        }

        // The count includes files that could not be read, since every file is counted after
        // deletion. A missing directory gives 0.
        return reportCount
    }

    override fun onPostExecute(result: Int) {
        super.onPostExecute(result)
        this.listener.onReportsSent(result)
    }
}
