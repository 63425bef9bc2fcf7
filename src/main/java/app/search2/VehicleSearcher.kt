package app.search2

import app.models.Vehicle
import app.models.api.Chargeprice
import java.util.Locale

/** Finds the Chargeprice vehicles whose brand and model contain every word of the query. */
class VehicleSearcher {

    fun interface Callback {
        fun onResults(results: List<Vehicle>)
    }

    /** Matches every word of the query, so "tesla 3" finds "Tesla Model 3". */
    fun search(query: String, callback: Callback) {
        // Splits on single spaces and drops the blank pieces. A blank query leaves no words, so
        // every vehicle with details matches.
        val words = query.lowercase(Locale.getDefault()).split(" ").filter { it.isNotBlank() }
        val results = Chargeprice.vehicles.filter { vehicle ->
            val details = vehicle.details ?: return@filter false
            val text = (details.brand + " " + details.model).lowercase(Locale.getDefault())
            // Substring match in any order; words need not be whole.
            words.all { text.contains(it) }
        }
        // Called once, on the caller's thread.
        callback.onResults(results)
    }
}
