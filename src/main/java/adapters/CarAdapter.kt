package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CarBinding
import app.models.Car
import de.ralvatia.R

/** Car list of the consumption calculator: one card per car and an "add car" row (type 2) at the end. */
class CarAdapter(
    private val listener: CarActionListener,
    val cars: MutableList<Car>
) : RecyclerView.Adapter<CarAdapter.CarViewHolder>() {

    class CarViewHolder(itemView: View, val type: Int, val binding: CarBinding? = null) :
        RecyclerView.ViewHolder(itemView) {
        /** The car of this row; not set on the add-car row. */
        lateinit var car: Car

        val rootView: View
            get() = itemView
    }

    /**
     * One row more than there are cars, because the add-car row always comes last, even when the
     * list is empty.
     */
    override fun getItemCount(): Int = cars.size + 1

    override fun getItemViewType(position: Int): Int =
        if (position < cars.size) TYPE_CAR else TYPE_ADD_CAR

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The add-car row has no binding, so its holder keeps binding null and never sets car.
        if (viewType == TYPE_ADD_CAR) {
            val view = inflater.inflate(R.layout.car_add_row, parent, false)
            return CarViewHolder(view, TYPE_ADD_CAR)
        }
        val binding = CarBinding.inflate(inflater, parent, false)
        return CarViewHolder(binding.root, TYPE_CAR, binding)
    }

    override fun onBindViewHolder(holder: CarViewHolder, position: Int) {
        if (holder.type == TYPE_ADD_CAR) {
            holder.itemView.setOnClickListener { listener.onAddCarClicked() }
            return
        }
        // Only car rows get here, so position is always below cars.size.
        val car = cars[position]
        holder.car = car
        holder.binding?.setCar(car)
        holder.binding?.executePendingBindings()
        // Holders are reused for other cars, so the listeners are set again on every bind and
        // capture this position's car.
        holder.itemView.setOnClickListener { listener.onEditCarClicked(car) }
        // If the card layout has no buttonAddRefill, only the click on the whole card is wired.
        holder.itemView.findViewById<View>(R.id.buttonAddRefill)
            ?.setOnClickListener { listener.onAddRefillClicked(car) }
    }

    companion object {
        const val TYPE_CAR = 1

        /** Rows of this type can not be swiped away. */
        const val TYPE_ADD_CAR = 2
    }
}
