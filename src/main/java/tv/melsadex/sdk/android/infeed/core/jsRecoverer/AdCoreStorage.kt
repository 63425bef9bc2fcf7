/*
 * Keeps one downloaded script, adcore.js, in the folder that IoUtils.getFolder returns, and keeps
 * a separate last-modified number in private shared preferences. Writing reads the whole input
 * stream into memory and then prints it to the file. Reading hands the file to IoUtils.readFile.
 * Nothing here links the timestamp to the file, so a caller updates each one on its own.
 */
package tv.melsadex.sdk.android.infeed.core.jsRecoverer

import android.content.Context
import tv.melsadex.sdk.android.utils.IoUtils
import java.io.File
import java.io.InputStream
import java.io.PrintWriter

class AdCoreStorage {


    companion object {
        /**
         * The preferences file name is the class's fully qualified name followed by "_SP2".
         */
        private val prefsName = AdCoreStorage::class.java.name + "_SP2"

        fun saveLastModified(context: Context, lastModified: Long) {
            val editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
            editor.putLong("_lastModified", lastModified)
            editor.apply()
        }

        fun getLastModified(context: Context): Long {
            // Returns 0 when no value has been saved yet.
            return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getLong("_lastModified", 0)
        }

        fun readAdCoreJs(context: Context): String {
            val adcore = File("${IoUtils.getFolder(context)}${File.separator}adcore.js")
            return IoUtils.readFile(adcore)
        }

        fun writeAdCoreJs(context: Context, inputStream: InputStream) {
            val folder = IoUtils.getFolder(context)
            // use closes the input stream once the whole text has been read.
            val text = inputStream.bufferedReader().use { it.readText() }
            val adCoreFile = File("$folder${File.separator}adcore.js")
            val outputStream = adCoreFile.outputStream()
            // File.outputStream replaces any existing adcore.js, and closing the PrintWriter
            // flushes the buffered text and closes the file.
            PrintWriter(outputStream.bufferedWriter()).use { out -> out.print(text) }
        }
    }
}
