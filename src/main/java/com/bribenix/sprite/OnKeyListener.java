/*
 * Callback taking an Android key code and KeyEvent, returning a boolean.
 */
package com.bribenix.sprite;

import android.view.KeyEvent;

public interface OnKeyListener {
	boolean onKey(int keyCode, KeyEvent event);
}
