/*
 * A ViewPager whose swiping can be switched off and on at runtime. disengage makes both touch
 * handlers report every event as unhandled, and engage restores normal paging.
 */
package de.valvirel.mehr_tanken.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A paginator viewpager, which page changes can be disengaged.
 */
public class DisengageableViewPager extends ViewPager {

    private Boolean disengaged = false;

    public DisengageableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void disengage(){
        disengaged = true;
    }

    public void engage(){
        disengaged = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The short-circuit means ViewPager never sees the event while disengaged, so no drag can
        // start or continue.
        return !disengaged && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent pEvent) {
        return !disengaged && super.onTouchEvent(pEvent);
    }
}
