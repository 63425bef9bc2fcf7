package app.core2

import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.core.text.HtmlCompat

/** Puts text into TextViews, as plain text or rendered from HTML; null views are skipped. */
object ViewBinder {

    /** Sets [text] (null clears it) and returns the view. */
    fun bindText(view: TextView?, text: CharSequence?): TextView? {
        // A null view is skipped and returned as null. Null text is written as empty text.
        view?.text = text ?: ""
        return view
    }

    /** Binds [text] into the TextView [id] under [root]; returns that view, or null if absent. */
    fun bindText(root: View?, @IdRes id: Int, text: CharSequence?): TextView? =
        bindText(root?.findViewById<TextView>(id), text)

    /**
     * Same as bindText(root, id, text).
     */
    fun bindChildText(root: View?, @IdRes id: Int, text: CharSequence?): TextView? = bindText(root, id, text)

    /**
     * Same as bindText, without the return value.
     */
    fun setText(view: TextView?, text: CharSequence?) {
        bindText(view, text)
    }

    /** Renders [html] (bold prices, line breaks) into [view]. */
    fun bindFormattedText(view: TextView?, html: String?) {
        // LEGACY mode separates block elements such as <p> with blank lines. Null HTML clears the
        // view.
        bindText(view, HtmlCompat.fromHtml(html ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY))
    }

    /** The subscription offer text carries HTML markup for its prices. */
    fun setSubscriptionText(view: TextView?, html: String?) = bindFormattedText(view, html)
}
