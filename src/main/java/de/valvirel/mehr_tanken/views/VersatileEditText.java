package de.valvirel.mehr_tanken.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import de.ralvatia.R;
import de.valvirel.mehr_tanken.utils.KeyboardUtils;
import de.valvirel.mehr_tanken_common.views.helpers.CursorUtils;

/**
 * Auto-complete edit text, which displays the clear button on the right side.
 * Makes its contents clear on clicking it.
 */
public class VersatileEditText extends AppCompatAutoCompleteTextView {

    Drawable clearIcon;

    /**
     * Constructor used by Android at view inflation
     *
     * @param context Context where the View is being used
     * @param attrs   Attribute set
     */
    public VersatileEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        setUp(context);
    }

    /**
     * Returning true consumes the touch; other touches are left to normal editing.
     */
    private boolean handleClearTap(Context context, MotionEvent event) {
        boolean handled = false;
        if (isClearTouch(event)) {
            // Clearing the text fires onTextChanged, which removes the clear icon.
            setText("");
            requestFocus();
            KeyboardUtils.showKeyboard(context, this);
            handled = true;
        }
        return handled;
    }

    private void setUp(final Context context) {
        // The icon is loaded once and reused every time the text becomes non-empty.
        clearIcon = context.getResources().getDrawable(R.drawable.ic_clear_dark_gray);

        setOnTouchListener((view, motionEvent) -> onClearTouch(context, view, motionEvent));
        CursorUtils.setCursorDrawable(this, R.drawable.drawable_text_cursor);
    }

    private boolean isActionUp(MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_UP;
    }

    /**
     * Checks if an event is happening on the clear icon (x) drawable on the right
     */
    private boolean isOnClearIcon(MotionEvent motionEvent) {
        // index 2 is the right compound drawable
        Drawable clearDrawable = getCompoundDrawables()[2];
        // A hit means a touch inside the rightmost strip as wide as the icon. For example, with a
        // 400 px wide view and a 48 px icon, x >= 352 counts.
        return clearDrawable != null && motionEvent.getX() >= getWidth() - clearDrawable.getBounds().width();
    }

    private boolean onClearTouch(Context context, View view, MotionEvent event) {
        return handleClearTap(context, event);
    }

    /**
     * Returns true, if event happens on the clear icon (x)
     */
    private boolean isClearTouch(MotionEvent event) {
        // Only ACTION_UP counts, so the text is cleared once per tap and not on down or move
        // events.
        return isActionUp(event) && isOnClearIcon(event);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The clear icon is shown only while there is text to clear.
        if (TextUtils.isEmpty(text)) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
        }
    }
}
