/*
 * Finds the Chargeprice tariffs whose name, or failing that provider, contains the query, ignoring
 * case under the default locale, and passes the matches to the callback synchronously. Tariffs
 * without details never match. An empty tariff list means the callback is never called, so a
 * caller's list stays as it was.
 */
package app.search2

import app.models.Tariff
import app.models.api.Chargeprice
import java.util.Locale

class TariffSearchFilter {
    fun filterByName(name: String, callback: ResultCallback) {
        val tariffs = Chargeprice.tariffs
        if (!tariffs.isEmpty()) {
            val selected = ArrayList<Tariff>()
            for (tariff in tariffs) {
                var matchesSearch = false
                if (tariff.details != null) {
                    val tariffName = tariff.details!!.name.lowercase(Locale.getDefault())
                    val search = name.lowercase(Locale.getDefault())
                    matchesSearch = tariffName.contains(search)
                    if (!matchesSearch) {
                        val tariffProvider = tariff.details!!.provider.lowercase(Locale.getDefault())
                        matchesSearch = tariffProvider.contains(search)
                    }
                }
                if (matchesSearch) {
                    selected.add(tariff)
                }
            }
            callback.onResult(selected)
        }
    }

    fun interface ResultCallback {
        fun onResult(results: List<Tariff>)
    }
}
