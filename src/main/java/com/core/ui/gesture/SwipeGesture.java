/*
 * Reports a fling as a left or right swipe when its horizontal travel is at least
 * MIN_SWIPE_DISTANCE pixels and not smaller than its vertical travel. Every other fling returns
 * false and is left unhandled.
 */
package com.core.ui.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns a mainly horizontal fling into a left or right swipe.
 */
public class SwipeGesture extends GestureDetector.SimpleOnGestureListener {

	public interface ISwipeListener {

		public boolean onSwipeLeft();

		public boolean onSwipeRight();
	}

	private static final int MIN_SWIPE_DISTANCE = 100;

	private ISwipeListener listener;

	public SwipeGesture(ISwipeListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
		// With no start event there is no point to measure a distance from.
		if (start == null) {
			return false;
		}
		float distanceX = end.getX() - start.getX();
		float distanceY = end.getY() - start.getY();
		// A fling 150 px across and 80 px down counts as a swipe; one 90 px across, or 150 px
		// across and 200 px down, does not.
		if (Math.abs(distanceX) < MIN_SWIPE_DISTANCE || Math.abs(distanceX) < Math.abs(distanceY)) {
			return false;
		}
		return distanceX < 0 ? listener.onSwipeLeft() : listener.onSwipeRight();
	}
}
