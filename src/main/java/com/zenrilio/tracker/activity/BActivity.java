/*
 * Base activity that hides the soft keyboard when a touch begins outside the focused EditText,
 * then lets the touch proceed as normal. Back is ignored once the activity is finishing.
 */
package com.zenrilio.tracker.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class BActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Prevents a second back press from acting on an activity that is already closing.
		if (!isFinishing()) {
			super.onBackPressed();
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean flag = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (shouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            // The down event is still dispatched, so the touched view receives it after the
            // keyboard is hidden.
            flag = super.dispatchTouchEvent(ev);
        } else {
            // Other actions go to the window first and fall back to onTouchEvent if no view
            // consumed them.
            flag = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(
                    ev);
        }
        return flag;
    }

    public boolean shouldHideKeyboard(View v, MotionEvent event) {
    	
        // Bounds are exclusive. For an EditText at (100,200) of size 300x80, a touch at (150,250)
        // keeps the keyboard, while (100,250), which lies on the edge, hides it.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
                  
        }
        return false;
    }
}
