/*
 * Puts a transparent, full-size overlay over the map fragment's view that reports each touch-down
 * and touch-up to a registered TouchListener. Every event is still passed on to the map.
 * onCreateView builds the overlay. The overlay's dispatchTouchEvent reads the fragment's listener
 * field, so setListener has to be called before the first touch.
 */
package de.valvirel.mehr_tanken.views;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Fragment subclass that will intercept touch events on the fragment's ViewGroup.
 * Register a TouchListener to get notified when the user touches the map
 */
public class ScrollableMapFragment extends SupportMapFragment {

    private TouchListener listener;

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View msg = super.onCreateView(inflater, container, savedInstanceState);
        FrameLayout frameLayout = new TouchInterceptView(getActivity());
        frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        ((ViewGroup) msg).addView(frameLayout, new ViewGroup.LayoutParams(-1, -1));
        return msg;
    }

    public interface TouchListener {
         void onTouch();
    }

    public class TouchInterceptView extends FrameLayout {

        public TouchInterceptView(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    listener.onTouch();
            }
            // The overlay has no children and no click handling, so it does not consume the event,
            // and the touch still reaches the map so that panning works.
            return super.dispatchTouchEvent(ev);
        }
    }
}
