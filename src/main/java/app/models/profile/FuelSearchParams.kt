/*
 * Holds a fuel search: a fuel id, tank capacity, consumption, brand ids toggled in place, and
 * premium fuel groups that fuels() uses to expand the codes 2000 and 4000.
 */
package app.models.profile

import app.models.PremiumFuels

class FuelSearchParams
{
    var fuel                = 2
    var fuelCapacity        = 40
    var averageConsumption  = 7.0
    var brands: MutableList<Int> = arrayListOf()
    val premiumFuels        = PremiumFuels()

    fun toggleBrand(brand: Int)
    {
        toggle(brands, brand)
    }

    // Removes the id if present and adds it otherwise, so two calls with the same id restore the
    // list.
    private fun toggle(list: MutableList<Int>, id: Int)
    {
        if(list.contains(id))
            list.remove(id)
        else
            list.add(id)
    }

    /** Fuel ids of this search; 2000 and 4000 expand to the premium super and diesel fuels. */
    fun fuels(): List<Int>
    {
        return when(fuel)
        {
            2000 -> premiumFuels.`super`
            4000 -> premiumFuels.diesel
            else -> listOf(fuel)
        }
    }
}
