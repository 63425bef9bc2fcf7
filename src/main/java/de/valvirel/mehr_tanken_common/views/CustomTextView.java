package de.valvirel.mehr_tanken_common.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * This custom text view checks if the app provides a font and applies it to itself if provided
 */

public class CustomTextView extends AppCompatTextView {
    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface();
    }

    /**
     * Skipped in the layout editor so the preview does not load the font. A null typeface keeps
     * whatever the attributes set. Every constructor calls this after super.
     */
    private void applyTypeface() {
        if (!super.isInEditMode()) {
            Typeface tf = TypefaceLoader.loadTypeface(getContext());
            if (tf != null) {
                setTypeface(tf);
            }
        }
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public CustomTextView(Context context) {
        super(context);
        applyTypeface();
    }


}
