package com.bribenix.ingame;

import com.bribenix.sprite.Group;
import com.bribenix.sprite.Sprite;
import com.bribenix.texture.JewelTextures;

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
		eventSprite = new Sprite(JewelTextures.INGAME_GEM1);

		addSprite(eventSprite);
		xSprite = new Sprite(JewelTextures.INGAME_X2);
		addSprite(xSprite);
		xSprite.setX((eventSprite.getWidth() - xSprite.getWidth()) / 2);
		xSprite.setY(-10);
	}
	
	public void setType(int type) {
		// Any type other than X3 falls back to bitmap INGAME_X2 and rate 2. X2SCORE changes only
		// the badge bitmap, so its rate stays 2.
		rate = 2;
		int bitmapId = JewelTextures.INGAME_X2;
		switch(type) {
		case X3:
			bitmapId = JewelTextures.INGAME_X3;
			rate = 3;
			break;
		case X2SCORE:
			bitmapId = JewelTextures.INGAME_X2SCORE;
			break;
		}
		xSprite.setBitmapId(bitmapId);
		xSprite.setX(eventSprite.getX() + (eventSprite.getWidth() - xSprite.getWidth()) / 2);
	}

	public void setValue(int value, int mode) {
		float w = eventSprite.getWidth();
		float h = eventSprite.getHeight();
		float x = eventSprite.getX();
		float y = eventSprite.getY();
		// Only CLASSIC and TIME swap the bitmap; other modes only re-centre.
		if(mode == Level.CLASSIC || mode == Level.TIME) {
			eventSprite.setVisible(true);
			eventSprite.setBitmapId(JewelTextures.INGAME_GEM1 + value);
		}
		
		// keep the sprite centred on its previous bounds
		eventSprite.setPosition(x + (w - eventSprite.getWidth()) / 2, y + (h - eventSprite.getHeight()) / 2);
	}

	public int getRate() {
		return rate;
	}

}
