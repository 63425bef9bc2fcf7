/*
 * Same picker, but its EditText is drawn at TextSize.SMALL (15sp) instead of NORMAL; all other
 * styling comes from CustomNumberPicker.
 */
package de.valvirel.mehr_tanken.utils;

import android.content.Context;
import android.util.AttributeSet;

public class CustomNumberPickerSmall extends CustomNumberPicker {

    public CustomNumberPickerSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected TextSize getTextSize(){
        return TextSize.SMALL;
    }
}
