// Stand-in for the Taboola SDK's TBLClassicListener (not served): callbacks of a classic unit.
package com.cyratra.android.listeners;

public abstract class TBLClassicListener {
    public void onAdReceiveSuccess() {
    }

    public void onAdReceiveFail(String error) {
    }
}
