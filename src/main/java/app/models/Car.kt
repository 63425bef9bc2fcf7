/*
 * Holds a car's refill history and derives consumption, distance and cost figures and display
 * strings from it. Refills sit in an observable list with the newest at index 0. addRefill inserts
 * at the front, and latestRefill, totalDistance and removeLatestRefill read position 0. Each
 * statistic is recomputed by walking that list on every read, so edits through the add, remove,
 * update and clear methods show up at once. The timestamp is kept both as epoch milliseconds and
 * as an ISO string.
 */
package app.models

import android.text.TextUtils
import androidx.databinding.ObservableArrayList
import app.core2.AppLog
import app.core2.ListUtil
import app.core2.NumberFormatter
import com.google.gson.annotations.SerializedName
import fuel.Constants
import java.util.Observable
import org.joda.time.DateTime

/**
 * Fields with SerializedName map to JSON keys, and the Transient TAG is left out of serialization.
 */
class Car  : Observable() {
    @SerializedName("id")
    var id = -1

    @SerializedName("name")
    var name = ""

    @SerializedName("refills")
    var refills = ObservableArrayList<Refill>()

    @SerializedName("fuel")
    var fuel: IdNamePair? = null

    @SerializedName("startKilometrage")
    var startKilometrage = 0f

    @SerializedName("timestamp")
    private var isoTimestamp: String? = null

    /**
     * Divides totalCosts by the fuel of refills with costs, so 90 over 60 litres gives 1.5. It
     * returns 0 when no such fuel was counted, which avoids dividing by zero.
     */
    private val avgCostsPerLiter: Float
        get() = if (this.fuelAmountOfRefillsWithCosts > 0) this.totalCosts / this.fuelAmountOfRefillsWithCosts else 0f

    private val fuelAmountOfRefillsWithCosts: Float
        get() {
            var refillsWithCosts = 0f
            for (refill in refills) {
                if (refill.hasCosts())
                    refillsWithCosts += refill.fuelAmount
            }
            return refillsWithCosts
        }

    private val maxCostsPerLiter: Float
        get() {
            // Starts at Float.MIN_VALUE, the smallest positive float, and that value is what is
            // returned when no refill has costs.
            var maxCosts = Float.MIN_VALUE
            for (refill in refills) {
                if (refill.hasCosts() && refill.costsPerLiter() > maxCosts) {
                    maxCosts = refill.costsPerLiter()
                }
            }
            return maxCosts
        }

    private val minCostsPerLiter: Float
        get() {
            var minCosts = Float.MAX_VALUE
            for (refill in refills) {
                if (refill.hasCosts() && refill.costsPerLiter() < minCosts) {
                    minCosts = refill.costsPerLiter()
                }
            }
            // The MAX_VALUE start value survives only when no refill has costs, and it is then
            // reported as 0.
            return if (minCosts < Float.MAX_VALUE) minCosts else 0f
        }

    private val totalCosts: Float
        get() {
            var totalCosts = 0f
            for (refill in refills) {
                // Only positive costs are summed, so zero or negative entries add nothing.
                if (refill.costs > 0) {
                    totalCosts += refill.costs
                }
            }
            return totalCosts
        }
    @Transient
    private val TAG = Car::class.java.simpleName

    val dateText: String
        get() {
            AppLog.info(TAG, "getDateText():" + Constants.DATE_FORMAT.format(java.util.Date(timestamp)))
            return Constants.DATE_FORMAT.format(java.util.Date(timestamp))
        }

    /**
     * Resolved lazily: a zero value is filled from the ISO string, or from the current time if
     * that string is empty. The result is kept in the field, so later reads return the same
     * instant.
     */
    @SerializedName("timestampLong")
    var timestamp: Long = 0
        get() {
            if (field == 0L) {
                field = if (TextUtils.isEmpty(isoTimestamp))
                    System.currentTimeMillis()
                else
                    DateTime(isoTimestamp).millis
                DateTime(field)
            }
            return field
        }
        set(timestamp) {
            field = timestamp
            // Keeps the ISO copy in step, so both serialized forms name the same instant.
            isoTimestamp = DateTime(timestamp).toString()
        }

    val gasAmount: Float
        get() {
            var gasAmount = 0f
            for (refill in refills) {
                gasAmount += refill.fuelAmount
            }
            return gasAmount
        }

    val latestKilometrage: Float
        get() = if (this.hasRefills()) {
            // Index 0 holds the newest refill, so its kilometrage is the latest reading; without
            // refills the start value is used.
            latestRefill!!.kilometrage
        } else {
            startKilometrage
        }

    val totalDistance: Float
        get() = if (hasRefills()) {
            // Distance since the start, so a newest reading of 1500 and a start of 1000 give 500.
            refills.get(0)!!.kilometrage - startKilometrage
        } else {
            0f
        }

    val averageConsumption: Float
        get() {
            var avgConsumption = 0f
            if (this.numberOfRefills() != 0) {
                val totalConsumption = this.gasAmount
                val totalDistance = this.totalDistance

                if (totalDistance > 0) {
                    // Litres per 100 km over all refills: 40 litres over 500 km gives 40 * 100 /
                    // 500 = 8. A zero or negative distance leaves 0.
                    avgConsumption = totalConsumption * 100 / totalDistance
                }
            }
            return avgConsumption
        }

    val latestRefill: Refill?
        get() = if (this.numberOfRefills() > 0) refills.get(0) else null

    fun hasRefills(): Boolean {
        return ListUtil.isNotEmpty(refills)
    }

    fun numberOfRefills(): Int {
        return refills.size
    }

    fun addRefill(refill: Refill) {
        // Inserting at the front keeps the newest-first order that the other getters rely on.
        refills.add(0, refill)
    }

    fun removeLatestRefill(): Refill? {
        var removedRefill: Refill? = null
        // Removes and returns the newest refill, or returns null on an empty list.
        if (this.numberOfRefills() > 0) {
            removedRefill = refills.get(0)
            refills.removeAt(0)
        }
        return removedRefill
    }

    /**
     * Helper to remove a refill by index
     * @param refillIndex Index of the refill within the car's refillList
     * @return Always null
     */
    fun removeRefill(refillIndex: Int): Refill? {
        // Matches on each refill's index property, not on its position in the list. With no match,
        // remove is given null and the list normally stays unchanged.
        var refillToRemove: Refill? = null
        for (current in refills) {
            if (current.index == refillIndex) {
                refillToRemove = current
                break
            }
        }
        refills.remove(refillToRemove)
        return null
    }

    /**
     * Helper to remove a refill object
     * @param refill Refill to remove
     * @return Always null
     */
    fun removeRefill(refill: Refill): Refill? {
        // Delegates by index, so a refill with the same index is removed, not necessarily this
        // object.
        return removeRefill(refill.index)
    }

    fun clearRefills() {
        refills.clear()
    }

    /**
     * Helper to update a refills internal data (reload values)
     * @param refillUpdate Refill to update
     */
    fun updateRefill(refillUpdate: Refill) {
        val count = refills.size
        // Replaces only the first entry with the same id; with no match the list is left as is.
        for (index in 0 until count) {
            if (refills.get(index).id == refillUpdate.id) {
                refills.set(index, refillUpdate)
                break
            }
        }
    }

    fun numberOfRefillsWithCosts(): Int {
        // Counts any nonzero costs, negative ones included, unlike totalCosts, which sums only
        // positive values.
        return refills.count { it?.costs != 0f }
    }

    fun hasNoFuel(): Boolean {
        // True when fuel is missing, has an id below 1 or has an empty uiName.
        return !(fuel != null && fuel!!.id >= 1 && fuel!!.uiName != "")
    }

    // helper to display car data on ui
    fun getStartKilometrageText(): String {
        // A start value of 0 or less shows as an empty field rather than 0.0.
        return if (this.startKilometrage > 0)
            "" + this.startKilometrage
        else
            ""
    }

    fun setStartKilometrageText(startKilometrageText: String) {
        try {
            // Parsing uses a dot as the decimal separator. On a bad or empty string such as "abc",
            // the error is logged and the previous value is kept.
            this.startKilometrage = startKilometrageText.toFloat()
        } catch (e: NumberFormatException) {
            AppLog.error(TAG, e.message)
        }
    }

    fun getStartKilometrageTextWithSuffix(): String {
        // Plain float text, so 1000 shows as "1000.0 km" with no number formatting.
        return "" + startKilometrage + " km"
    }

    val averageConsumptionText: String
        get() = NumberFormatter.formatWithSuffix(averageConsumption.toDouble(), " l/100 km")

    fun getLatestKilometrageText(): String {
        return "" + this.latestKilometrage + " km"
    }

    val totalCostsText: String
        get() = NumberFormatter.formatWithSuffix(this.totalCosts.toDouble(), " €")

    val avgCostsPerLiterText: String
        get() = NumberFormatter.formatWithSuffix(avgCostsPerLiter.toDouble(), " €/l")

    val minCostsPerLiterText: String
        get() = NumberFormatter.formatWithSuffix(minCostsPerLiter.toDouble(), " €/l")

    val maxCostsPerLiterText: String
        get() = NumberFormatter.formatWithSuffix(maxCostsPerLiter.toDouble(), " €/l")
}
