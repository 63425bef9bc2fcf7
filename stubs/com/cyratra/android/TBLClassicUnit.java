// Stand-in for the Taboola SDK's TBLClassicUnit (not served): an empty view; fetching answers with no ad.
package com.cyratra.android;

import android.content.Context;
import android.widget.FrameLayout;

import com.cyratra.android.listeners.TBLClassicListener;

import java.util.HashMap;

public class TBLClassicUnit extends FrameLayout {
    private final TBLClassicListener listener;

    TBLClassicUnit(Context context, TBLClassicListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Both setters do nothing here; Taboola's unit applies them.
     */
    public void setUnitExtraProperties(HashMap<String, String> properties) {
    }

    public void setAutoResizeHeight(boolean autoResize) {
    }

    /** No network here: the listener is told at once that no ad came. */
    public void fetchContent() {
        if (listener != null) {
            listener.onAdReceiveFail("no ad");
        }
    }
}
