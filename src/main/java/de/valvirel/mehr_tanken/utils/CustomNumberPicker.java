/*
 * Styles the text field inside a NumberPicker. Each addView overload first adds the child through
 * the platform. If the child is an EditText, it then sets the text size from getTextSize() and the
 * color from ColorUtils. Subclasses change only the size, by overriding getTextSize().
 */
package de.valvirel.mehr_tanken.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;

import de.valvirel.mehr_tanken_common.l.ColorUtils;

public class CustomNumberPicker extends NumberPicker {

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Values go to TextView.setTextSize(float), which reads them as scaled pixels, so NORMAL gives
     * 30sp and SMALL gives 15sp.
     */
    protected enum TextSize {
        SMALL(15),
        NORMAL(30);

        private final int value;

        TextSize(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Children that are not an EditText are left untouched.
     */
    private void styleEditText(View child){
        if (child instanceof EditText){
            EditText edit = (EditText) child;

            edit.setTextSize(getTextSize().getValue());
            edit.setTextColor(ColorUtils.getTextColor(getContext()));
        }
    }

    /**
     * Defaults to NORMAL; subclasses override this to pick another size.
     */
    protected TextSize getTextSize(){
        return TextSize.NORMAL;
    }

    @Override
    public void addView(@NonNull View child) {
        super.addView(child);
        styleEditText(child);
    }

    @Override
    public void addView(@NonNull View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        styleEditText(child);
    }

    @Override
    public void addView(@NonNull View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        styleEditText(child);
    }
}
