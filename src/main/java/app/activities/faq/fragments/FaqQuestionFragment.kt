/*
 * Shows the FAQ entries passed in the fragment's "questions" argument as a vertical list, and its
 * button navigates along the question-to-contact action.
 */
package app.activities.faq.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.FaqQuestionBinding
import app.faq.FaqEntryAdapter
import app.models.api.FaqEntry
import de.ralvatia.R

class FaqQuestionFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Uses the platform actionBar rather than the supportActionBar that FaqActivity
        // configures; the safe calls skip both settings when it is null.
        val actionBar = requireActivity().actionBar
        actionBar?.setHomeButtonEnabled(true)
        actionBar?.setDisplayHomeAsUpEnabled(true)

        val binding = FaqQuestionBinding.inflate(layoutInflater)

        arguments?.let { bundle ->
            val questions = bundle.get("questions")
            // The argument is read untyped: only a non-empty list gets an adapter, and
            // filterIsInstance drops any element that is not a FaqEntry. A missing, non-list or
            // empty argument leaves the list with neither adapter nor layout manager.
            if (questions != null && questions is List<*> && questions.isNotEmpty()) {
                binding.questionRecyclerView.adapter = FaqEntryAdapter(questions.filterIsInstance<FaqEntry>())
                binding.questionRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            }
        }

        binding.questionButton.setOnClickListener {
            findNavController().navigate(R.id.action_question_to_contact)
        }

        return binding.root
    }
}
