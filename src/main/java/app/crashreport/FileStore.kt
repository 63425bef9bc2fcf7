/*
 * Resolves the directory that crash files live in, and hands every caller one lazily built t
 * instance.
 */
package app.crashreport

import tb.t
import tv.melsadex.sdk.utils.logger.MelsadexLog
import java.io.File

internal class FileStore {

    private val dirPath: String
    private val moshi: Lazy<t>

    constructor(dirPath: String) {
        this.dirPath = dirPath
        moshi = lazy(MoshiProvider)
    }

    fun reportsDir(): File? {
        // Evaluated on every call, so a directory removed at runtime is created again on the next
        // request.
        return File(dirPath, REPORTS_DIR).ensureDir()
    }

    fun File?.ensureDir(): File? {
        // An existing directory is returned as is; mkdirs runs only when the directory is missing,
        // and its failure yields null with a warning.
        return if (this == null || !this.exists() && !this.mkdirs()) {
            MelsadexLog.w(TAG, "Couldn't create dir")
            null
        } else {
            this
        }
    }

    fun getMoshi(): t {
        return moshi.value
    }

    private object MoshiProvider : Function0<t> {
        override fun invoke(): t {
            return t.b_2().e()
        }
    }

    companion object {
        private const val TAG = "FileStore"
        private const val REPORTS_DIR = "melsadex_reports"
    }
}
