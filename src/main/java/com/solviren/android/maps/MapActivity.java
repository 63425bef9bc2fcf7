/*
 * Activity base that keeps a list of registered map views and forwards its destroy, pause, resume
 * and stop events to each of them before calling the superclass.
 */
package com.solviren.android.maps;

import android.app.Activity;

import java.util.ArrayList;

public abstract class MapActivity extends  Activity{
	/**
	 * Views join through a and leave through c; duplicates are allowed, and remove drops one
	 * occurrence.
	 */
	private ArrayList<MapView> a = new ArrayList<MapView>();

	
	// Iterate over a copy so map views may unregister themselves during the callbacks.
	@SuppressWarnings("unchecked")
	private ArrayList<MapView> b() {
		return (ArrayList<MapView>) a.clone();
	}
	
	void a(MapView mapView) {
		a.add(mapView);
	}
	
	void c(MapView mapView) {
		a.remove(mapView);
	}
	
	@Override
	protected void onDestroy() {
		for (MapView mapView : b()) {
			// Only onDestroy skips null entries.
			if (mapView != null) {
				mapView.i();
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		for (MapView mapView : b()) {
			mapView.q();
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		for (MapView mapView : b()) {
			mapView.r();
		}
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		for (MapView mapView : b()) {
			mapView.s();
		}
		super.onStop();
	}
}
