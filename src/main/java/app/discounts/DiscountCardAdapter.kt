/*
 * Shows each discount card as a row with its name and a thumbnail, and opens DiscountCardActivity
 * with the row index when a row is tapped. Binding picks the front image if its path is set, else
 * the back, and loads it through DiscountCard.loadBitmap at half the screen size. A missing image
 * or any failure during binding switches the row to the text placeholder.
 */
package app.discounts

import app.analytics.AnalyticsHelper
import app.analytics.EventParam
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.activities.wallet.DiscountCardActivity
import de.ralvatia.R

/**
 * adapter for the discount card recycler view
 */
class DiscountCardAdapter(private val context: Context, private val discountCards: List<DiscountCard>, private val displayMetrics: DisplayMetrics) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Taken once from the list size at construction, so later additions to or removals from the
     * list do not change the row count.
     */
    private val itemCount: Int

    init {
        this.itemCount = discountCards.size
    }

    /**
     * view holder for recyclerview
     */
    class DiscountCardViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val nameView: TextView = v.findViewById(R.id.discountCardName)
        val frontImage: ImageView = v.findViewById(R.id.cardFront)
        val placeholder: TextView = v.findViewById(R.id.noImagePlaceholder)
    }

    override fun getItemCount(): Int = itemCount


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any failure while binding is printed and the row shows the placeholder.
        try {
            val card: DiscountCard = discountCards[position]
            val cardViewHolder: DiscountCardAdapter.DiscountCardViewHolder = holder as DiscountCardAdapter.DiscountCardViewHolder
            cardViewHolder.nameView.text = card.name
            // The listener keeps the position from this bind, and that value becomes the index
            // passed on.
            cardViewHolder.itemView.setOnClickListener { onCardClick(position, it) }

            val side = (if (!TextUtils.isEmpty(card.frontPath))
                DiscountCardActivity.Side.Front
            else if (!TextUtils.isEmpty(card.backPath))
                DiscountCardActivity.Side.Back
            else
                null
            )
            // The target is half the screen, so a 1080x1920 display asks for 540x960. With no path
            // on either side, no load is attempted and the placeholder shows.
            val image = side?.let { card.loadBitmap(context, it, displayMetrics.widthPixels / 2, displayMetrics.heightPixels / 2) }
            if (image != null) {
                cardViewHolder.frontImage.setImageBitmap(image)
                cardViewHolder.frontImage.visibility = View.VISIBLE
                cardViewHolder.placeholder.visibility = View.GONE
            } else {
                cardViewHolder.frontImage.visibility = View.GONE
                cardViewHolder.placeholder.visibility = View.VISIBLE
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
            (holder as? DiscountCardViewHolder)?.let {
                // Clearing the drawable keeps a recycled row from showing the image of an earlier
                // card.
                it.frontImage.setImageDrawable(null)
                it.frontImage.visibility = View.GONE
                it.placeholder.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        //inflate layout
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.discount_card_recycler_view_item, parent, false)
        return DiscountCardAdapter.DiscountCardViewHolder(v)
    }

    /**
     * Logs a wallet page view, then starts the card screen with the index stored under the class's
     * simple name, "DiscountCard".
     */
    private fun onCardClick(index: Int, v: View) {
        AnalyticsHelper.logPageView(context, "wallet", EventParam.create("edit_card"))

        val intent = Intent(context, DiscountCardActivity::class.java)
        val extras: Bundle = Bundle()
        extras.putInt(DiscountCard::class.java.simpleName, index)
        intent.putExtras(extras)
        context.startActivity(intent)
    }
}
