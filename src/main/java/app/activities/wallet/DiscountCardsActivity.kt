package app.activities.wallet

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsHelper
import app.analytics.EventParam
import app.analytics.ScreenName
import app.discounts.DiscountCardAdapter
import app.discounts.DiscountCardStore
import base.BaseActivity
import de.ralvatia.R

/** Wallet: lists the saved discount cards; a tap edits a card, the add button creates one. */
class DiscountCardsActivity : BaseActivity() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyText: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discount_cards)
        recyclerView = findViewById(R.id.discountCardsRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        emptyText = findViewById(R.id.noDiscountCardsText)
        findViewById<View>(R.id.addDiscountCardButton).setOnClickListener {
            // Logged on the tap, before the card screen opens, so the add action is counted even
            // if no card is saved.
            AnalyticsHelper.logPageView(this, "wallet", EventParam.create("add_card"))
            // Without a card index the card screen creates a new card.
            startActivity(Intent(this, DiscountCardActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // The adapter keeps the item count it was built with, so it is rebuilt after every edit.
        val cards = DiscountCardStore.getCards(this)
        // A new adapter is set on every resume, so a card added or edited on the card screen shows
        // up on return.
        recyclerView.adapter = DiscountCardAdapter(this, cards, resources.displayMetrics)
        // The hint shows only when the store returns no cards, and hides again once a card exists.
        emptyText.visibility = if (cards.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onStart() {
        super.onStart()
        // Logged in onStart, so every return to the screen counts as another page view.
        AnalyticsHelper.logPageView(this, "wallet")
    }

    override fun getTrackingCategory(): ScreenName? = ScreenName.WALLET

    override fun adContentUrl(): String? = "site:www.fuelprices.example Super, Diesel, Spritpreis, Auto, Benzin"
}
