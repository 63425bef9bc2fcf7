/*
 * A session owns one CrashHandlerWrapper that chains to the handler active at construction.
 * onCrash writes one JSON file per matching crash, stamped with the device info, the reporter data
 * and the current format. initialize should run before crashes are expected, because it sets the
 * pid, the format and the persisted counter.
 */
package app.crash.report

import android.content.Context
import app.crashreport.CrashReportFile
import app.crashreport.FileStore
import crashreport.CrashReporter
import deviceinfo.AppData
import deviceinfo.DeviceInfo
import format.AdFormat
import tv.melsadex.sdk.utils.logger.MelsadexLog
import tv.melsadex.sdk.utils.reporter.core.data.crash.MelsadexCrashReport

/**
 * Writes crash files for Melsadex stack traces and uploads stored ones. With captureExceptions, the
 * process-wide handler is replaced during construction.
 */
class CrashReportSession(
    collectorUrl: String,
    eventCounter: Int,
    context: Context,
    placementHashCode: Int,
    viewabilityScore: Double,
    captureExceptions: Boolean
) : CrashHandlerWrapper.CrashListener {

    /**
     * Zero means the count has not yet been loaded from the persisted counter; see initialize.
     */
    private var crashCount: Int = 0
    private val collectorUrl: String
    private val reportsDir: FileStore
    private val crashHandler: CrashHandlerWrapper
    private val defaultHandler: Thread.UncaughtExceptionHandler?
    private val reporter: AppData
    private val environment: DeviceInfo
    /**
     * Stays null until initialize runs, so crashes before then are reported without a format.
     */
    private var reportFormat: AdFormat? = null

    init {
        this.collectorUrl = collectorUrl

        reportsDir = FileStore(context.filesDir.path)
        // Captured before anything is installed, so the wrapper chains to the handler that was
        // active and restoreDefaultHandler can put it back.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        crashHandler = CrashHandlerWrapper(this, defaultHandler)
        environment = DeviceInfo(context)
        // The reporter is keyed by the application context's hash code and stamped with the
        // construction time.
        reporter = AppData.create(context.applicationContext.hashCode().toString(), environment, eventCounter, placementHashCode, viewabilityScore, now())

        if (captureExceptions) {
            installCrashHandler()
        }
    }

    fun getCollectorUrl() = collectorUrl

    fun now() = System.currentTimeMillis()

    fun installCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(this.crashHandler)
    }

    fun restoreDefaultHandler() {
        Thread.setDefaultUncaughtExceptionHandler(this.defaultHandler)
    }

    // Only crashes whose stack trace passes through a Melsadex package are reported
    fun isMelsadexCrash(throwable: Throwable): Boolean {

        // Each frame's string form includes its class name, so any frame under tv.melsadex.adapter or
        // tv.melsadex.sdk matches. Only the top throwable's frames are checked, not its causes.
        for (element in throwable.stackTrace) {
            for (melsadexPackage in melsadexPackages) {
                if (element.toString().contains(melsadexPackage)) {
                    return true
                }
            }
        }
        return false
    }

    override fun onCrash(thread: Thread?, throwable: Throwable?) {

        // CrashHandlerWrapper always passes a non-null throwable. Crashes outside Melsadex
        // packages go only to the default handler.
        if (!isMelsadexCrash(throwable!!)) {
            return
        }

        val now = now()
        // The same millisecond value names the file and timestamps the report.
        val fileName = "crash-${now}.json"

        val file = CrashReportFile(fileName, reportsDir)

        val crashReport = MelsadexCrashReport.e.b(environment, reporter, reportFormat, throwable, now)

        file.createFile()
        file.write(crashReport)
    }

    fun initialize(pid: Int, format: AdFormat, context: Context) {

        // The stored count is read only on the first call. For example, a stored 3 makes this
        // session 4, and a second call makes it 5 without reading the store again.
        if (crashCount == 0) crashCount = CrashReporter.instance.getInstanceCounter(context)

        crashCount++

        CrashReporter.instance.setInstanceCounter(context, crashCount)

        reporter.setEventCounter(crashCount)
        reporter.setPid(pid)

        reportFormat = format
    }

    fun sendStoredReports(context: Context) {
        // Once any report is sent, the counter restarts at 1, both here and in the persisted
        // store.
        val uploader = StoredReportUploader(this, object: StoredReportUploader.ReportsListener{
            override fun onReportsSent(count: Int) {
                if (count > 0){
                    crashCount = 1
                    reporter.setEventCounter(1)

                    CrashReporter.instance.setInstanceCounter(context, crashCount)

                    MelsadexLog.i("MelsadexCrashController", "${count} application crashes were reported to Melsadex")
                }
            }
        })

        // Files are read and deleted on a background thread, and the listener runs on the main
        // thread afterwards.
        uploader.execute(reportsDir)

    }

    companion object {
        val melsadexPackages = arrayOf("tv.melsadex.adapter", "tv.melsadex.sdk")
    }
}
