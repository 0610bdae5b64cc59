package com.bribenix.ingame;

import com.bribenix.sprite.Group;
import com.bribenix.sprite.Sprite;

/**
 * Shows an event sprite with a multiplier badge centred above it. rate holds the multiplier the
 * badge stands for.
 */
public class EventSprite extends Group{
	
	public static final int X2 = 0;
	public static final int X3 = 1;
	public static final int X2SCORE = 2;
	private int rate;
	private Sprite eventSprite;
	private Sprite xSprite;
	
	public EventSprite() {
		rate = 2;
		eventSprite = new Sprite(33);

		addSprite(eventSprite);
		xSprite = new Sprite(83);
		addSprite(xSprite);
		xSprite.setX((eventSprite.getWidth() - xSprite.getWidth()) / 2);
		xSprite.setY(-10);
	}
	
	public void setType(int type) {
		// Any type other than X3 falls back to bitmap 83 and rate 2. X2SCORE changes only the
		// badge bitmap, so its rate stays 2.
		rate = 2;
		int bitmapId = 83;
		switch(type) {
		case X3:
			bitmapId = 85;
			rate = 3;
			break;
		case X2SCORE:
			bitmapId = 84;
			break;
		}
		xSprite.setBitmapId(bitmapId);
		xSprite.setX(eventSprite.getX() + (eventSprite.getWidth() - xSprite.getWidth()) / 2);
	}

	public void setValue(int value, int type) {
		float w = eventSprite.getWidth();
		float h = eventSprite.getHeight();
		float x = eventSprite.getX();
		float y = eventSprite.getY();
		// Only types 0 and 1 swap the bitmap; other types only re-centre.
		if(type == 0 || type == 1) {
			eventSprite.setVisible(true);
			eventSprite.setBitmapId(33 + value);
		}
		
		// keep the sprite centred on its previous bounds
		eventSprite.setPosition(x + (w - eventSprite.getWidth()) / 2, y + (h - eventSprite.getHeight()) / 2);
	}

	public int getRate() {
		return rate;
	}

}
