/*
 * Lists the FAQ categories from the response cached in FaqActivity. When that response is missing
 * or has no categories, the list gets a layout manager but no adapter and stays empty; this
 * fragment starts no download itself.
 */
package app.activities.faq.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.activities.faq.FaqActivity
import app.faq.FaqCategoryAdapter
import de.ralvatia.R

class FaqCategoryFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_faq_category, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.faq_category_recyclerview)
        // On the first pass this is null until FaqActivity's download succeeds and the activity
        // recreates this fragment.
        val response = FaqActivity.getResponse()
        val categories = response?.faqCategories
        if (categories != null && categories.isNotEmpty()) {
            recyclerView.adapter = FaqCategoryAdapter(categories)

        }
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        return view
    }
}
