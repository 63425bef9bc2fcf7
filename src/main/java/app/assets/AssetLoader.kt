package app.assets

import android.content.Context
import android.text.TextUtils
import app.util.FileUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import kotlin.random.Random
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import tv.melsadex.sdk.utils.logger.MelsadexLog
import tv.melsadex.sdk.utils.sumologger.SumoLogger

internal object AssetLoader {


    /**
     * Kotlin's Mutex is not reentrant, so code holding it must not call getFileContent or
     * unzipAssetLib.
     */
    private val mutex = Mutex()

    private val PREFS_NAME = AssetLoader::class.java.canonicalName + "_SP1"

    /**
     * Extract major version from version name string
     */
    fun parseVersion(versionName: String): Int {
        // Takes the part before the first dash, so "139-beta" gives 139. Throws
        // NumberFormatException if that part is not an integer.
        return Integer.parseInt(versionName.split("-")[0])
    }

    /**
     * Return last modified tracked in SharedPreferences
     */
    fun getLastModified(context: Context): Long {
        val sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Defaults to 0 when nothing has been stored.
        return sharedPreferences.getLong("_lastModified", 0)
    }

    /**
     * Get the base folder for version subfolders
     */
    fun getMelsadexDir(context: Context): String {
        return FileUtils.getBasePath(context) + File.separator + "melsadex"
    }

    /**
     * Get the File only (file may not exist)
     */
    fun getAssetFile(context: Context, version: String): File? {
        return try {
            File(getMelsadexDir(context), version)
        } catch (t: Throwable) {
            null
        }
    }

    fun getLatestVersionFile(context: Context): File? {
        try {
            val versionFolders = File(getMelsadexDir(context)).listFiles()
            if (versionFolders != null && versionFolders.size > 1) {
               // Sorted newest first, so index 0 is the most recently modified entry. An empty or
               // unreadable folder gives null.
               versionFolders.sortWith { lhs, rhs ->
                    val lhsLastModified = lhs.lastModified()
                    val rhsLastModified = rhs.lastModified()
                    compareValues(rhsLastModified, lhsLastModified)
                }
            }
            if (versionFolders != null) {
                return versionFolders.getOrNull(0)
            }
        } catch (t: Throwable) {
            // No readable version folder
        }

        return null
    }

    /**
     * Wiping out old versions if necessary
     *
     * @param context
     */
    fun deleteOldVersions(context: Context) {
        val versionFolders = File(getMelsadexDir(context)).listFiles()
        if (versionFolders != null && versionFolders.size > 1) {
            versionFolders.sortWith { lhs, rhs ->
                val lhsLastModified = lhs.lastModified()
                val rhsLastModified = rhs.lastModified()
                compareValues(
                    rhsLastModified,
                    lhsLastModified
                )
            }
        }

        if (versionFolders != null) {
            val versionsToDelete = arrayListOf<File>()
            // The three most recently modified entries are always kept. Older ones are deleted
            // unless named in keepVersions. With five folders, the two oldest are candidates.
            val subList : Iterable<File> = versionFolders.drop(3)

            for (file in subList) {
                if (keepVersions.contains(file.name)) continue
                versionsToDelete.add(file)
            }

            for (toDelete in versionsToDelete) {
                toDelete.deleteRecursively()
            }

        }
    }


    /**
     * Whether the old assets were already removed
     */
    fun isAssetRemoved(context: Context): Boolean {
        val sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return sharedPreferences.getBoolean("MELSADEX_V4_ASSET_REMOVED", false)
    }

    /**
     * Perform a cleanup to remove old assets on devices
     */
    fun removeOldAssets(context: Context) {
        // Once the flag is set, the legacy files are never checked again.
        if (isAssetRemoved(context!!)) {
            return
        }

        val assetsDir = FileUtils.getBasePath(context)
        val commanderMinFile = File(assetsDir + File.separator + "melsadex-commander.min.js")
        val commanderMinGzFile = File(assetsDir + File.separator + "melsadex-commander.min.js.gz")
        val assestCoreFile = File(assetsDir + File.separator + "adcore.js")

        FileUtils.deleteFile(commanderMinFile)
        FileUtils.deleteFile(commanderMinGzFile)
        FileUtils.deleteFile(assestCoreFile)
        // The flag is set after the deletes, so if one of them throws, the cleanup runs again on
        // the next call.
        markAssetRemoved(context)
    }

    fun setLastModified(context: Context, lastModified: Long) {
        val sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        sharedPreferences.edit().putLong("_lastModified", lastModified).apply()
    }

    fun markAssetRemoved(context: Context) {
        val sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        sharedPreferences.edit()
            .putBoolean("MELSADEX_V4_ASSET_REMOVED", true)
            .apply()
    }

    /**
     * Return an adLoader.min.js, if it was not found, we extract the lib zip beforehand
     *
     * @param context
     * @return AdLoaderJs including adLoader js file and its version
     * @throws IOException
     */
    suspend fun getAdLoaderJsFileWithLastVersion(context: Context, forceUseBundleUnzip: Boolean): AdLoaderJs? {
        val assetsVersion = getLatestVersionFile(context)
        val melsadexVersionFile = assetsVersion?.resolve("VERSION")
        val melsadexVersion = if(melsadexVersionFile != null) readVersion(melsadexVersionFile) else null

        // A downloaded version is used only when the unzip is not forced and its major version is
        // at least 139. Otherwise the bundled zip is unzipped and folder "139" is read.
        // parseVersion throws on a malformed VERSION line.
        val correctVersion = if (forceUseBundleUnzip.not() && melsadexVersion != null && parseVersion(melsadexVersion) >= 139) {
            melsadexVersion
        } else {
            // Unzip the bundled asset files
            unzipAssetLib(context.assets.open("lib-js.zip"), context, forceUseBundleUnzip)
            "139"
        }
        val adLoaderJsContent = getFileOrRetry(context, correctVersion, "adloader.min.js")
        return if(adLoaderJsContent != null) {
            AdLoaderJs(adLoaderJsContent, correctVersion)
        } else {
            null
        }
    }

    /**
     * Return inner content of named file. It unzips the lib zip if file was not found
     *
     * @param context
     * @param filePath
     * @return String
     * @Throws IOException
     */
    suspend fun getFileOrRetry(context: Context, version: String, filePath: String): String? {
        // Check if the file exists first
        val firstContent = getFileContent(context, version, filePath, false)
        if (firstContent != null) {
            return firstContent
        } else {
            // File not found: the ad loader always comes from the bundled version
            var retryVersion = version
            // For adloader.min.js the retry always reads folder "139" after a forced unzip of the
            // bundled zip, whatever version was asked for.
            if (filePath == "adloader.min.js") {
                retryVersion = "139"
            }
            if (retryVersion == "139") {
                unzipAssetLib(context.assets.open("lib-js.zip"), context, true)
            } else {
                // This throws FileNotFoundException when lib-js.zip was never saved, because the
                // stream is opened outside the unzip's catch.
                unzipBundledAssetLib(context)
            }
            // The second read logs errors. A null here means the file is still missing or empty.
            return getFileContent(context, retryVersion, filePath, true)
        }

    }

    /**
     * Return inner content of named file
     *
     * @param context
     * @param filePath
     * @return String
     * @throws IOException
     */
    suspend fun getFileContent(context: Context, version: String, filePath: String, logError: Boolean = false): String? {
        mutex.withLock {
        val file: File = getAssetFile(context, version) ?: return null

        val jsFile = File(file.path + File.separator + filePath)
        val content = FileUtils.readFile(jsFile, logError)
        // Empty content is treated like a missing file.
        return if (TextUtils.isEmpty(content)) null else content
        }
    }

    /**
     * Unzip the lib zip saved in the files directory
     *
     * @param context
     * @throws IOException
     */
    @Throws(FileNotFoundException::class)
    suspend fun unzipBundledAssetLib(context: Context) {
        val libZipFile = File(FileUtils.getBasePath(context), "lib-js.zip")
        unzipAssetLib(FileInputStream(libZipFile), context, false)
    }

    /**
     * Unzip a lib-js zip inputStream into its version folder
     *
     * @param libStream lib-js zip inputStream
     */
    suspend fun unzipAssetLib(
        libStream: InputStream,
        context: Context,
        isLastFormAsset: Boolean,
    ) {
        mutex.withLock {
            try {
                // Extraction goes to a randomly named tmp folder and is moved into the version
                // folder only after the unzip completes.
                val tmpDir = File(FileUtils.getBasePath(context)!!).resolve("${Random.nextInt(Integer.MAX_VALUE)}.tmp")
                val unzipDir = tmpDir.resolve("lib-js")

                libStream.use {
                    FileUtils.unzip(it, unzipDir)
                }

                // If VERSION is missing or unreadable this is null. The File constructor below
                // then throws, and the error is only logged.
                val melsadexVersion = readVersion(unzipDir.resolve("VERSION"))

                val melsadexVersionDir = File(getMelsadexDir(context), melsadexVersion)

                melsadexVersionDir.parentFile!!.mkdirs()

                // A forced unzip replaces the folder. Otherwise the existing folder wins and only
                // its timestamp is refreshed, which makes it the newest for getLatestVersionFile
                // and deleteOldVersions.
                if (!melsadexVersionDir.exists() || isLastFormAsset) {
                    FileUtils.moveFile(unzipDir, melsadexVersionDir)
                } else {
                    // Folder exists and the unzip is not forced: keep the existing one
                    melsadexVersionDir.setLastModified(System.currentTimeMillis())

                    // clean unzip tmp folder
                    unzipDir.deleteRecursively()
                }
                // File.delete removes tmpDir only when it is empty, that is, after lib-js was
                // moved or deleted.
                tmpDir.delete()
            } catch (e: Exception) {
                val error = "Error unzipping lib js"
                MelsadexLog.e("AssetsStorage", error, e)
                SumoLogger.latestInstance?.e("AssetsStorage", "Error unzipping lib", e)
            }
        }
    }

    /**
     * Read first line of VERSION file
     *
     * @param file
     * @return String
     */
    fun readVersion(file: File): String? {
        return try {
            // An empty file gives null because readLine returns null at end of stream. Any read
            // error also gives null.
            file.bufferedReader().use { it.readLine() }
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * Folder names listed here survive deleteOldVersions even when they are older than the three
     * newest.
     */
    val keepVersions = mutableSetOf<String>()

    /**
     * Save inputStream into a file
     *
     * @param context
     * @param libInputStream
     */
    fun saveLibZip(context: Context, libInputStream: InputStream) {
        val networkTmpDir = File(FileUtils.getBasePath(context), "network-tmp")
        val libPath = File(FileUtils.getBasePath(context), "lib-js.zip")

        networkTmpDir.mkdirs()
        // Writing to a temp file first means a failed write leaves the existing lib-js.zip in
        // place.
        val tmpFile = File.createTempFile("lib-js.zip", null, networkTmpDir)
        FileUtils.writeToFile(libInputStream, tmpFile)

        try {
            FileUtils.moveFile(tmpFile, libPath)
        } catch (e: Exception) {
            // The temp file is removed only when the move fails, and the error is rethrown to the
            // caller.
            tmpFile.delete()
            throw e
        }
    }

}
