/*
 * Draws a two-state image button from a default sprite and a hidden pressed sprite in one group.
 * Its touch listener sets the status and swaps which sprite is visible. It calls the
 * ActionListener's onRelease only when a press ends without having left the button.
 */
package com.bribenix.jewel.component;

import android.view.MotionEvent;

import com.bribenix.sprite.Group;
import com.bribenix.sprite.Sprite;
import com.bribenix.sprite.TouchListener;

public class ImageButton extends Group {
	private final int DEFAULT = 0;
	private final int OVER = 1;
	private Sprite defaultSprite;
	private Sprite overSprite;
	
	/**
	 * Holds DEFAULT or OVER, and only updateStatus turns this value into sprite visibility.
	 */
	private int status = DEFAULT;
	
	private ActionListener actionListener;
	
	public ImageButton(int defaultId, int overId) {
		init(defaultId, overId);
		addEventListener();
	}
	
	private void init(int defaultId, int overId) {
		defaultSprite = new Sprite(defaultId);
		addSprite(defaultSprite);
		
		overSprite = new Sprite(overId);
		overSprite.setVisible(false);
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
					status = OVER;
				}
				
				if(event.getAction() == MotionEvent.ACTION_MOVE) {
					// Dragging off the button cancels the press, so the later ACTION_UP finds
					// DEFAULT and does not call onRelease.
					if(getFocusSprite(event.getX(), event.getY()) == null) {
						status = DEFAULT;
						updateStatus();
						return true;
					}
				}
				
				if(event.getAction() == MotionEvent.ACTION_UP) {
					if(status == OVER && getActionListener() != null) {
						getActionListener().onRelease();
					}
					
					status = DEFAULT;
					
					// DOWN and UP both return false, so only the drag-off case reports the event
					// as consumed.
					eventConsumed = false;
				}
				
				updateStatus();
				return eventConsumed;
			}
		});
	}
	
	private void updateStatus() {
		defaultSprite.setVisible(status == DEFAULT);
		overSprite.setVisible(status == OVER);
	}
	
	/**
	 * Does not call updateStatus, so the sprites show the new status only after the next touch
	 * event.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	
	public int getStatus() {
		return status;
	}
	
	public void setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
	}
	
	public ActionListener getActionListener() {
		return actionListener;
	}
	
	public static interface ActionListener {
		public void onRelease();
	}
}
