/*
 * Layout that turns horizontal swipes into a switch to the map screen. Touches are intercepted and
 * fed to a GestureDetector wrapping SwipeGesture, which calls back onSwipeLeft or onSwipeRight;
 * both start "MapActivity" from the parent activity, so setParentActivity must be called before
 * any swipe.
 */
package com.core.ui.view.swipeSwitcher;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.core.ui.gesture.SwipeGesture;
import com.brirevia.app.AppFacade;
import com.brirevia.managers.ActivityManager;

public class SwipeActivitySwitcher extends LinearLayout implements SwipeGesture.ISwipeListener {

	private GestureDetector gestureDetector = new GestureDetector(new SwipeGesture(this));
	private Activity parent;
	
	public SwipeActivitySwitcher(Context context) {
        super(context);
    }
	
	public SwipeActivitySwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
	public GestureDetector getGestureDetector()
	{
		return gestureDetector;
	}
	
	public void setParentActivity(Activity parent)
	{
		this.parent = parent;
	}
	
	@Override
	public boolean onSwipeLeft() 
	{
		ActivityManager.getInstance().startActivity(parent, "MapActivity");
		return true;
	}

	@Override
	public boolean onSwipeRight() 
	{
		ActivityManager.getInstance().startActivity(parent, "MapActivity");
		return true;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// While the app model is locked this returns false, so children get every touch; when the
		// detector returns true, the gesture is taken away from the children.
		return  (AppFacade.getInstance().getAppModel().isLocked()) ? false : gestureDetector.onTouchEvent(ev);
	}
}
