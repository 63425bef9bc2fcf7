/*
 * Keeps the discount card list in memory. The list is loaded lazily from preferences as Gson JSON
 * on the first call to any accessor, and the whole list is written back after each change. Loading
 * drops repeated cards, and every index refers to a position in that cleaned list.
 */
package app.discounts

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.core2.AppPreferences.PreferenceKey
import app.core2.AppPreferences
import java.util.ArrayList
import java.util.HashSet

/**
 * provides the discount cards (list)
 */
object DiscountCardStore {

    var cards = ArrayList<DiscountCard>()
    /**
     * Only loadCards sets this, so after the first load the preferences are not read again.
     */
    var loaded = false

    @JvmStatic
    fun getCards(context: Context): ArrayList<DiscountCard> {
        if (!loaded) {
            loadCards(context)
        }

        return this.cards
    }

    @JvmStatic
    fun getCount(context: Context): Int =
        getCards(context).size

    fun removeCard(context: Context, index: Int) {
        if (!loaded) loadCards(context)

        cards.removeAt(index)

        //save
        AppPreferences.putString(context, PreferenceKey.DISCOUNT_CARDS, Gson().toJson(cards))
    }

    fun getCard(context: Context, index: Int): DiscountCard {
        if (!loaded) {
            loadCards(context)
        }
        // An out-of-range index yields a new empty card that is not added to the list.
        return cards.getOrNull(index) ?: DiscountCard()
    }

    private fun loadCards(context: Context) {
        //load
        val json = AppPreferences.getString(context, PreferenceKey.DISCOUNT_CARDS)
        cards = if (!TextUtils.isEmpty(json)) {
            Gson().fromJson<ArrayList<DiscountCard>>(json, CardListType().type) as ArrayList<DiscountCard>
        } else {
            ArrayList()
        }

        //remove cards that are there more than once
        val existingCards = HashSet<String>()
        val duplicateFreeCards = ArrayList<DiscountCard>()
        for (card in cards) {
            // Cards with the same text form keep only their first occurrence, and the cleaned list
            // is stored only at the next save or remove.
            if (existingCards.add(card.toString())) {
                duplicateFreeCards.add(card)
            }
        }
        cards = duplicateFreeCards


        loaded = true
    }

    /**
     * A negative index appends, so with three cards, -1 adds at position 3 and returns 3. Any
     * other index replaces the card at that position.
     */
    fun saveCard(context: Context, index: Int, card: DiscountCard): Int {
        if (!loaded) {
            loadCards(context)
        }
        if (index >= 0) {
            cards[index] = card
        } else {
            cards.add(card)
        }

        AppPreferences.putString(context, PreferenceKey.DISCOUNT_CARDS, Gson().toJson(cards))
        return if (index>=0)
            index
        else
            cards.size - 1
    }

    private class CardListType: TypeToken<ArrayList<DiscountCard>>()

}
