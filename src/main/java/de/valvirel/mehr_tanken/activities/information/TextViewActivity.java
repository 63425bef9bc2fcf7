package de.valvirel.mehr_tanken.activities.information;

import android.os.Bundle;
import android.widget.TextView;

import de.ralvatia.R;
import de.valvirel.mehr_tanken.activities.base.ThemeActivity;

/**
 * Base for screens that show one static help text; subclasses supply only its string id.
 */
public abstract class TextViewActivity extends ThemeActivity {

    abstract int getHelpTextId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set first; before it, findViewById has no help_text view to
        // find.
        setContentView(R.layout.text_view_activity);
        ((TextView) findViewById(R.id.help_text)).setText(getHelpTextId());
    }
}
