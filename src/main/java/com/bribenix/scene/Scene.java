/*
 * Receives Android touch, key and lifecycle calls for a tree of sprites. A press picks the target
 * sprite, and the following move, up or cancel events go to that same sprite in its own local
 * coordinates. onPause freezes updates of the whole tree until onResume.
 */
package com.bribenix.scene;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.bribenix.jewel.engine.Engine;
import com.bribenix.sprite.Group;
import com.bribenix.sprite.ISprite;
import com.bribenix.sprite.TouchListener;

public class Scene extends Group{
	protected String name;
	/**
	 * Absolute position of the touched sprite, subtracted from forwarded events so that listeners
	 * get local coordinates.
	 */
	private float dTouchX;
	private float dTouchY;
	protected Engine mEngine;	
	private ISprite focusSprite;
	private boolean pause;
	public Scene(Engine engine) {
		super();
		mEngine = engine;
	}
	
	
	/**
	 * Scales raw pixels to scene units, then sends the gesture to the sprite picked on ACTION_DOWN
	 * until ACTION_UP or ACTION_CANCEL. MOVE returns the listener's result; every other path
	 * returns true.
	 */
	public boolean onTouchEvent(MotionEvent e) {
		// Example: with SCREEN_SCALE 2, a raw touch at 200,100 becomes 100,50, and a sprite based
		// at 40,10 receives 60,40.
		float x = e.getX()/Engine.SCREEN_SCALE;
		float y = e.getY()/Engine.SCREEN_SCALE;		
		e.setLocation(x, y);
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			ISprite s = null;
			// Later matches overwrite earlier ones, so the last visible top-level child whose hit
			// has a listener wins.
			for(ISprite sprite: sprites) {
				if(sprite.isVisible()) {
					ISprite temp = sprite.getFocusSprite(x-sprite.getX(), y-sprite.getY());
					if(temp!=null&&temp.getTouchListener()!=null) {
						s = temp;
						dTouchX = s.getBaseX();
						dTouchY = s.getBaseY();
					}
				}
			}
			if(s!=null) {
				TouchListener tl = s.getTouchListener();
				if(tl !=null) {
					if(focusSprite==null) {
						focusSprite = s;
						e.offsetLocation(-dTouchX, -dTouchY);						
					}			
					boolean result = tl.onTouchEvent(e);
					if(!result) {
						return true;
					}				
				}			
			}				
		}
		if(e.getAction() == MotionEvent.ACTION_MOVE&& focusSprite != null) {
			e.offsetLocation(-dTouchX, -dTouchY);			
			return focusSprite.getTouchListener().onTouchEvent(e);
		}
		if((e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL)&&focusSprite != null) {
			e.offsetLocation(-dTouchX, -dTouchY);			
			focusSprite.getTouchListener().onTouchEvent(e);
			// Clearing the target ends the gesture, so the next press picks a new target.
			focusSprite = null;

		}	
		
		return true;
	}

	public Engine getEngine() {
		return mEngine;
	}

	public void onUpdate() {
		if(!pause)
			super.onUpdate();
	}
	public void onResume() {
		pause=false;
	}
	public void onPause() {
		pause=true;
	}	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}
}
