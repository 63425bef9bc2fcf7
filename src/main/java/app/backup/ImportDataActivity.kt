package app.backup

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.core2.AppLog
import app.models.backup.DataBackupModel
import app.models.profile.SearchProfile
import com.google.gson.Gson
import de.ralvatia.R

/** Restores a DataBackupModel JSON file (given as the intent's data Uri) into local storage, then closes. */
class ImportDataActivity : AppCompatActivity() {
    // Set while the vehicle dialog is open; the screen then closes when the dialog does.
    private var vehicleDialogShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated screen (e.g. after rotation) must not import the same file twice.
        if (savedInstanceState != null) {
            finish()
            return
        }
        val uri = intent.data
        try {
            // Reads the whole file as UTF-8; a missing Uri or an unopenable stream yields null and
            // ends in the failure toast.
            val json = uri?.let { contentResolver.openInputStream(it)?.use { s -> s.readBytes().toString(Charsets.UTF_8) } }
            // Empty JSON text also parses to null and is treated as missing backup data.
            val backup = json?.let { Gson().fromJson(it, DataBackupModel::class.java) }
                ?: throw IllegalArgumentException("No backup data in $uri")
            backup.store(this)
            Toast.makeText(this, R.string.backup_import_done, Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            AppLog.logException(this, e)
            Toast.makeText(this, R.string.backup_import_failed, Toast.LENGTH_SHORT).show()
        }
        // Closes at once unless showNewVehicleDialog ran during the import; in that case the
        // dialog's dismiss closes the screen.
        if (!vehicleDialogShown) finish()
    }

    /** Asks whether the backup's vehicle replaces the one selected now; either way the screen closes after. */
    fun showNewVehicleDialog(vehicleId: String) {
        vehicleDialogShown = true
        // Either button and the back key dismiss the dialog, so the dismiss listener closes the
        // screen for every answer. Only the replace button changes the profile.
        AlertDialog.Builder(this)
            .setTitle(R.string.backup_import_vehicle_title)
            .setMessage(R.string.backup_import_vehicle_message)
            .setPositiveButton(R.string.backup_import_vehicle_replace) { _, _ ->
                val profile = SearchProfile.get(this)
                profile.electricParams.selectedVehicle = vehicleId
                profile.save(this)
            }
            .setNegativeButton(R.string.backup_import_vehicle_keep, null)
            .setOnDismissListener { finish() }
            .show()
    }
}
