// Stand-in for the Melsadex in-read ad SDK's file helpers (tv.melsadex.sdk.android.utils), which are not served.
package tv.melsadex.sdk.android.utils

import android.content.Context
import java.io.File

/** The SDK's files: a folder of its own in the app's files. */
object IoUtils {
    fun getFolder(context: Context): File {
        val folder = File(context.filesDir, "melsadex")
        folder.mkdirs()
        return folder
    }

    fun readFile(file: File): String = file.readText()
}
