// Stand-in for the ad integration's ad slot view (not served, not in the tree): an empty frame that
// stays empty, since there is no ad server here.
package com.melsalix.adIntegration;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MelsalixAdView extends FrameLayout {

    public MelsalixAdView(Context context) {
        super(context);
    }

    public MelsalixAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
