package adapters

import app.models.Car

/** Actions of the consumption calculator's car list. */
interface CarActionListener {
    fun onAddCarClicked()
    /**
     * Called from the add-refill button on a car's card.
     */
    fun onAddRefillClicked(car: Car)
    fun onEditCarClicked(car: Car)
}
