/*
 * The deferred half of an info-window button press: run keeps the listener, and when cancelPress
 * reports true it replays that listener's action with the listener's own anchorView and marker.
 */
package com.fw.map;

/**
 * Runs 150 ms after a button of the Google info window is released: if the press is still on,
 * it is ended and the button's action runs.
 */
class ButtonReleaseRunnable implements Runnable {
	final GoogleMapFragment.ButtonTouchListener listener;

	ButtonReleaseRunnable(GoogleMapFragment.ButtonTouchListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		if (listener.cancelPress())
			listener.onTouched(listener.anchorView, listener.marker);
	}
}
