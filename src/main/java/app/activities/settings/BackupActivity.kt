/*
 * Exports and imports the app's data backup. Export opens the system's create-document picker, and
 * writeBackup writes DataBackupModel's JSON to the chosen file as UTF-8. Import opens the document
 * picker and passes the chosen file's URI on to ImportDataActivity. Each button press logs an
 * analytics event through the page bundle.
 */
package app.activities.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import app.analytics.AnalyticsHelper
import app.analytics.EventParam
import app.analytics.ScreenName
import app.backup.ImportDataActivity
import app.core2.AppLog
import app.models.backup.DataBackupModel
import base.BaseActivity
import de.ralvatia.R

/** Data backup: exports DataBackupModel as a JSON file and hands a picked backup to ImportDataActivity. */
class BackupActivity : BaseActivity() {
    /**
     * The page bundle is shared by the page view in onStart and both button events.
     */
    private val pageBundle = AnalyticsHelper.createPageBundle("backup")

    /**
     * Both launchers are registered as properties, that is while the activity is being
     * constructed. The result API needs registration before the activity is started.
     */
    private val createBackupFile =
        registerForActivityResult(ActivityResultContracts.CreateDocument()) { uri: Uri? ->
            if (uri != null) writeBackup(uri)
        }

    private val openBackupFile =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
            if (uri != null) {
                startActivity(Intent(this, ImportDataActivity::class.java).setData(uri))
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_backup)
        findViewById<View>(R.id.exportBackupButton).setOnClickListener {
            AnalyticsHelper.logEventIfChanged(this, pageBundle, EventParam.create("export"))
            // BACKUP_FILE_NAME is only suggested as the file name. The user can change it in the
            // picker.
            createBackupFile.launch(BACKUP_FILE_NAME)
        }
        findViewById<View>(R.id.importBackupButton).setOnClickListener {
            AnalyticsHelper.logEventIfChanged(this, pageBundle, EventParam.create("import"))
            // Several MIME types are offered so that a backup saved with a type other than JSON
            // can still be picked.
            openBackupFile.launch(arrayOf("application/json", "text/plain", "application/octet-stream"))
        }
    }

    override fun onStart() {
        super.onStart()
        AnalyticsHelper.logEventIfChanged(this, pageBundle)
    }

    private fun writeBackup(uri: Uri) {
        try {
            val json = DataBackupModel(this).toJson()
            // use closes the stream even when write throws. The exception is then caught below and
            // shown as a failed export.
            contentResolver.openOutputStream(uri)?.use { it.write(json.toByteArray(Charsets.UTF_8)) }
            Toast.makeText(this, R.string.backup_export_done, Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            AppLog.logException(this, e)
            Toast.makeText(this, R.string.backup_export_failed, Toast.LENGTH_SHORT).show()
        }
    }

    override fun getTrackingCategory(): ScreenName? = ScreenName.BACKUP

    override fun adContentUrl(): String? = "site:www.fuelprices.example Super, Diesel, Spritpreis, Auto, Benzin"

    companion object {
        private const val BACKUP_FILE_NAME = "backup.json"
    }
}
