/*
 * Displays each FaqCategory from the given list as one inflated faq_category_holder row showing
 * its name. Tapping a row navigates through action_categories_to_questions and passes that
 * category's entries in a bundle under the key "questions". RecyclerView calls onCreateViewHolder
 * to inflate a row, onBindViewHolder to fill it, and getItemCount to bound the positions it binds.
 */
package app.faq

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.models.api.FaqCategory
import de.ralvatia.R

class FaqCategoryAdapter(private val faqCategories: List<FaqCategory>) :
    RecyclerView.Adapter<FaqCategoryAdapter.CategoryViewHolder>() {

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.titleView.text = faqCategories[position].name

        holder.categoryView.setOnClickListener {
            // bundleOf throws IllegalArgumentException for value types a Bundle cannot hold, so
            // the entries list must be Parcelable or Serializable.
            val bundle = bundleOf("questions" to faqCategories[position].entries)
            holder.itemView.findNavController()
                .navigate(R.id.action_categories_to_questions, bundle)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CategoryViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.faq_category_holder,
            parent,
            false
        )
    )


    override fun getItemCount() = faqCategories.size

    class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val categoryView: LinearLayout = view.findViewById(R.id.faq_category_view)
        val titleView: TextView = view.findViewById(R.id.faq_category_holder_textview)
    }
}
