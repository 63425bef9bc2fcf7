/*
 * Creates or edits one discount card: its name and one picture for each side. The store index
 * comes from the intent extra, and -1 means a new card. The stored card's fields are copied into a
 * local card, which all edits change. Only save writes to DiscountCardStore and delete removes the
 * card. A picked picture is kept as its URI string in the local card, and the read permission for
 * it is kept as well.
 */
package app.activities.wallet

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import app.analytics.AnalyticsHelper
import app.analytics.EventParam
import app.analytics.ScreenName
import app.core2.AppLog
import app.discounts.DiscountCard
import app.discounts.DiscountCardStore
import base.BaseActivity
import de.ralvatia.R

/** One discount card (name, picture of each side), by its store index in the extra "DiscountCard"; none creates a card. */
class DiscountCardActivity : BaseActivity() {

    enum class Side { Front, Back }

    /**
     * -1 marks a new card. The delete button is hidden then, and save receives -1 as the index.
     */
    private var index = -1
    private val card = DiscountCard()
    /**
     * The document result gives only a URI, so the side being picked is kept here until the result
     * arrives.
     */
    private var pickingSide = Side.Front
    private lateinit var nameInput: EditText
    private lateinit var frontImage: ImageView
    private lateinit var backImage: ImageView

    private val pickImage =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
            if (uri != null) onImagePicked(uri)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discount_card)
        index = intent.getIntExtra(DiscountCard::class.java.simpleName, -1)
        if (index >= 0) {
            // A copy is edited, so leaving without saving keeps the stored card as it was.
            val stored = DiscountCardStore.getCard(this, index)
            card.name = stored.name
            card.frontPath = stored.frontPath
            card.backPath = stored.backPath
        }
        nameInput = findViewById(R.id.discountCardNameInput)
        frontImage = findViewById(R.id.cardFrontImage)
        backImage = findViewById(R.id.cardBackImage)
        nameInput.setText(card.name)
        frontImage.setOnClickListener { pick(Side.Front) }
        backImage.setOnClickListener { pick(Side.Back) }
        findViewById<View>(R.id.saveDiscountCardButton).setOnClickListener { save() }
        val deleteButton = findViewById<View>(R.id.deleteDiscountCardButton)
        // Only a stored card can be deleted.
        deleteButton.visibility = if (index >= 0) View.VISIBLE else View.GONE
        deleteButton.setOnClickListener { confirmDelete() }
        showImage(Side.Front)
        showImage(Side.Back)
    }

    private fun imageView(side: Side): ImageView = if (side == Side.Front) frontImage else backImage

    /**
     * A side without a path shows the camera placeholder. Otherwise the bitmap is loaded at the
     * view's current width and height.
     */
    private fun showImage(side: Side) {
        val view = imageView(side)
        if (TextUtils.isEmpty(card.getPath(side))) {
            view.setImageResource(android.R.drawable.ic_menu_camera)
            return
        }
        try {
            val bitmap = card.loadBitmap(this, side, view.width, view.height)
            // A null bitmap leaves whatever image the view already shows.
            if (bitmap != null) view.setImageBitmap(bitmap)
        } catch (e: Exception) {
            // An unreadable image leaves the placeholder in place.
            AppLog.logException(this, e)
            view.setImageResource(android.R.drawable.ic_menu_camera)
        }
    }

    private fun pick(side: Side) {
        pickingSide = side
        pickImage.launch(arrayOf("image/*"))
    }

    private fun onImagePicked(uri: Uri) {
        try {
            // The picture is read again later, so the read permission is kept.
            contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } catch (e: SecurityException) {
            AppLog.logException(this, e)
        }
        // The path is set before showImage, which reads it from the card.
        card.setPath(pickingSide, uri.toString())
        showImage(pickingSide)
    }

    private fun save() {
        // A name of only spaces is trimmed to empty and refused.
        card.name = nameInput.text.toString().trim()
        if (card.name.isEmpty()) {
            nameInput.error = getString(R.string.discount_card_name_required)
            return
        }
        AnalyticsHelper.logPageView(this, "wallet", EventParam.create("save_card"))
        // saveCard gets -1 for a new card. The index it returns is kept in index.
        index = DiscountCardStore.saveCard(this, index, card)
        finish()
    }

    private fun confirmDelete() {
        AlertDialog.Builder(this)
            .setTitle(R.string.discount_card_delete_title)
            .setMessage(R.string.discount_card_delete_message)
            .setPositiveButton(R.string.discount_card_delete) { dialog, _ ->
                dialog.dismiss()
                delete()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Both side images are deleted through the card before the store entry at index is removed.
     */
    private fun delete() {
        card.deleteImage(Side.Front)
        card.deleteImage(Side.Back)
        DiscountCardStore.removeCard(this, index)
        AnalyticsHelper.logPageView(this, "wallet", EventParam.create("delete_card"))
        finish()
    }

    override fun getTrackingCategory(): ScreenName? = ScreenName.WALLET

    override fun adContentUrl(): String? = "site:www.fuelprices.example Super, Diesel, Spritpreis, Auto, Benzin"
}
