/*
 * Draws an on/off image button: status true shows the first sprite and false the second. Each
 * touch-down flips the status, redraws and calls the listener's onRelease.
 */
package com.bribenix.jewel.component;

import android.view.MotionEvent;

import com.bribenix.sprite.Group;
import com.bribenix.sprite.Sprite;
import com.bribenix.sprite.TouchListener;

public class ToggleButton extends Group {
	private Sprite defaultSprite;
	private Sprite overSprite;
	
	private boolean status = true;
	
	private ImageButton.ActionListener actionListener;
	
	public ToggleButton(int onId, int offId, boolean status) {
		// The status is stored before the sprites exist, and updateStatus applies it once init has
		// created them.
		this.status = status;
		init(onId, offId);
		updateStatus();
		addEventListener();
	}
	
	public ToggleButton(int onId, int offId) {
		this(onId, offId, true);
	}
	
	private void init(int defaultId, int overId) {
		defaultSprite = new Sprite(defaultId);
		addSprite(defaultSprite);
		
		overSprite = new Sprite(overId);
		addSprite(overSprite);
	}
	
	@Override
	public float getWidth() {
		return defaultSprite.getWidth();
	}
	
	@Override
	public float getHeight() {
		return defaultSprite.getHeight();
	}
	
	private void addEventListener() {
		this.setOnTouchListener(new TouchListener() {
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				boolean eventConsumed = false;
				
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					// The flip happens before the callback, so the listener reads the new state
					// through getStatus.
					status = !status;
					if(actionListener != null) actionListener.onRelease();
				}
				
				if(event.getAction() == MotionEvent.ACTION_MOVE) {

				}
				
				if(event.getAction() == MotionEvent.ACTION_UP) {

				}
				
				updateStatus();
				// Always returns false, and moves and releases do nothing, so the button toggles
				// when the finger goes down, not when it lifts.
				return eventConsumed;
			}
		});
	}
	
	private void updateStatus() {
		defaultSprite.setVisible(status);
		overSprite.setVisible(!status);
	}
	
	/**
	 * Unlike the touch path, this does not call the listener.
	 */
	public void setStatus(boolean status) {
		this.status = status;
		updateStatus();
	}
	
	public boolean getStatus() {
		return status;
	}
	
	public void setActionListener(ImageButton.ActionListener actionListener) {
		this.actionListener = actionListener;
	}
	
	public ImageButton.ActionListener getActionListener() {
		return actionListener;
	}
}
