/*
 * Displays each FaqEntry as a question row with an answer panel and a chevron. Tapping the
 * question toggles the answer through ViewUtils's collapseView or expandView and turns the chevron
 * by half a turn. Each holder records the answer visibility and chevron rotation from the freshly
 * inflated layout once, and every bind restores those values and cancels running animations, so a
 * recycled row carries no state from its previous item.
 */
package app.faq

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core2.ViewUtils
import app.models.api.FaqEntry
import de.ralvatia.R

class FaqEntryAdapter(private val faqEntry: List<FaqEntry>) :
    RecyclerView.Adapter<FaqEntryAdapter.EntryViewHolder>() {

    /**
     * Bind resets visibility and rotation, so a reused holder starts collapsed.
     */
    override fun onBindViewHolder(holder: EntryViewHolder, position: Int) {
        holder.answerView.clearAnimation()
        holder.answerView.visibility = holder.initialAnswerVisibility
        holder.chevron.animate().cancel()
        holder.chevron.rotation = holder.initialChevronRotation
        holder.questionText.text = faqEntry[position].question
        // The answer is parsed as HTML, so markup in the stored text renders as styled text.
        holder.answerText.text = Html.fromHtml(faqEntry[position].answer)

        holder.questionView.setOnClickListener {
            // The current visibility decides the direction: a visible answer collapses and the
            // chevron turns +180 degrees, otherwise it expands and turns -180, so two taps bring
            // the chevron back to its starting angle.
            if (holder.answerView.visibility == View.VISIBLE) {
                ViewUtils.run { holder.answerView.collapseView() }
                holder.chevron.animate().rotationBy(180f).start()
            } else {
                ViewUtils.run { holder.answerView.expandView() }
                holder.chevron.animate().rotationBy(-180f).start()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = EntryViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.faq_entry_holder,
            parent,
            false
        )
    )


    override fun getItemCount() = faqEntry.size

    class EntryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val questionView: LinearLayout = view.findViewById(R.id.faq_question_view)
        val questionText: TextView = view.findViewById(R.id.faq_question_holder_textview)
        val answerText: TextView = view.findViewById(R.id.faq_answer_holder_textview)
        val answerView: LinearLayout = view.findViewById(R.id.faq_answer_view)
        val chevron: ImageView = view.findViewById(R.id.faq_chevron)
        val initialAnswerVisibility: Int = answerView.visibility
        val initialChevronRotation: Float = chevron.rotation
    }
}
