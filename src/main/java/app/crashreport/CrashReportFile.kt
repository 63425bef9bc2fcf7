/*
 * Stores one crash report as a file named crashName inside the reports directory that FileStore
 * supplies. write converts the report with MelsadexCrashReport.e.a and writes the result to the
 * file; createFile creates the file empty; readReport returns the stored content parsed and
 * encoded again; delete removes the file. Every method resolves the path through getFile, so
 * whichever call comes first fixes the path for the rest.
 */
package app.crashreport

import tv.melsadex.sdk.utils.logger.MelsadexLog
import tv.melsadex.sdk.utils.reporter.core.data.crash.MelsadexCrashReport
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.OutputStreamWriter

internal class CrashReportFile(
    private val crashName: String,
    private val fileStore: FileStore
) {
    /**
     * Cached by the first getFile call, so later calls keep this path even if the reports
     * directory would resolve differently.
     */
    private var file: File? = null

    fun write(melsadexCrashReport: MelsadexCrashReport) {
        try {
            val melsadexCrashReportJson = MelsadexCrashReport.e.a(melsadexCrashReport)
            // FileOutputStream without append mode truncates an existing file, so each write
            // replaces the previous report.
            val writer = OutputStreamWriter(FileOutputStream(getFile()))
            writer.write(melsadexCrashReportJson)
            writer.close()
        } catch (e: IOException) {
            MelsadexLog.e(TAG, "Error writing file: $crashName", e)
        }
    }

    fun createFile(): Boolean {
        return try {
            // Returns false without an error when the file already exists.
            getFile().createNewFile()
        } catch (e: IOException) {
            MelsadexLog.e(TAG, "Error creating file: $crashName", e)
            false
        }
    }

    fun getFile(): File {
        if (file == null) {
            file = File(fileStore.reportsDir(), crashName)
        }
        return file!!
    }

    /**
     * Returns null on any Exception, including the NullPointerException from !! when parsing
     * yields null, so callers only need a null check.
     */
    fun readReport(): String? {
        return try {
            val moshi = fileStore.getMoshi()
            val json = FileReader(getFile()).readText()
            // Parses the stored report and serializes it again
            val report = vb.a_2<Any>(moshi.c(Any::class.java)).fromJson(json)!!
            fileStore.getMoshi().c(Any::class.java).toJson(report)
        } catch (exception: Exception) {
            MelsadexLog.e(TAG, "Could not read crash report properly", exception)
            null
        }
    }

    fun delete(): Boolean = getFile().delete()

    companion object {
        private const val TAG = "CrashReportFile"
    }
}
