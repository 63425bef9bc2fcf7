/*
 * Supplies the grid cells for a list of services. getView reuses the data binding of a recycled
 * cell or inflates a new one, sets the cell image to the service's first image bitmap or to a
 * check-circle drawable, and hands the service to the binding.
 */
package app.stationdetails

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import app.models.Service
import app.databinding.ServiceGridItemBinding
import de.ralvatia.R

internal class ServiceGridAdapter(private var context: Context, private var services: List<Service>) : BaseAdapter() {
    override fun getItem(position: Int): Service {
        return services[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return services.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var item = convertView
        val binding: ServiceGridItemBinding?
        if (item == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            binding = ServiceGridItemBinding.inflate(inflater, parent, false)
            item = binding.root
        } else {
            // DataBindingUtil.getBinding returns null for a view that was not created through data
            // binding, which is why binding is nullable and checked below.
            binding = DataBindingUtil.getBinding(item)
        }
        // The image is set directly on the view rather than through the binding, so it is
        // refreshed even when binding is null.
        val imageView = item!!.findViewById<View>(R.id.gridImage) as ImageView
        val service = getItem(position)
        if (service.hasImage()) {
            imageView.setImageBitmap(service.firstImage!!.bitmap)
        } else {
            imageView.setImageResource(R.drawable.ic_check_circle)
        }
        if (binding != null) {
            binding.service = service
        }
        return item
    }
}
