package app.search2

import app.models.Tariff

/** Told by TariffAdapter when a tariff row is selected or deselected. */
interface TariffSelectionCallback {
    /**
     * selected says whether the row was selected or deselected.
     */
    fun onTariffSelectionChanged(tariff: Tariff, selected: Boolean)
}
