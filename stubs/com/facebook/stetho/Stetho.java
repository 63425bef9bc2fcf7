// Stand-in for the Stetho debug bridge (not served): there is no desktop debugger to attach here.
package com.facebook.stetho;

import android.content.Context;

public final class Stetho {
    private Stetho() {
    }

    /**
     * Does nothing, unlike Stetho, which starts its inspector.
     */
    public static void initializeWithDefaults(Context context) {
    }
}
