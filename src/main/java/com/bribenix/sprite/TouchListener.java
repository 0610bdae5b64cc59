/*
 * Callback that receives an Android MotionEvent for a sprite.
 */
package com.bribenix.sprite;

import android.view.MotionEvent;

public interface TouchListener {
	boolean onTouchEvent(MotionEvent event);
}
