/*
 * Shows a decimal number as a row of digit sprites. Nine hidden sprites are made up front. Each
 * setText shows one sprite per character, takes its texture from JewelTextures.NUMBER for the
 * current style and places the sprites left to right.
 */
package com.bribenix.jewel.component;

import com.bribenix.sprite.Group;
import com.bribenix.sprite.ISprite;
import com.bribenix.sprite.Sprite;
import com.bribenix.texture.JewelTextures;

public class TextSprite extends Group {
	public static final int LEFT = 0;
	public static final int CENTER = 1;
	public static final int RIGHT = 2;
	
	private int space = 0;
	private String text;
	private int aline = 0;
	private int style = 0;
	
	public TextSprite(String text) {
		// Capacity is fixed, so text longer than nine characters shows only its first nine digits.
		alocate(9);
		setText(text);
	}
	

	public TextSprite(String text, int style) {
		this.style = style;
        alocate(9);
        setText(text);
    }

	public TextSprite() {
		this("0");
	}
	
	private void alocate(int leng) {
		for (int i = 0; i < leng; i++) {
			Sprite sprite = new Sprite(JewelTextures.NUMBER[style][0]);
			addSprite(sprite);
			sprite.setVisible(false);
		}
	}
	
	public void updateStatus() {
        int[] textureIds = JewelTextures.NUMBER[style];
		for (int i = 0; i < sprites.size(); i++) {
			Sprite sprite = (Sprite) sprites.get(i);
			if (i < text.length()) {
				sprite.setVisible(true);
				// Each character must be 0 to 9 and is used as the index into the style's texture
				// row; any other character makes parseInt throw NumberFormatException.
				int cha = Integer.parseInt("" + text.charAt(i));
				sprite.setBitmapId(textureIds[cha]);
				// For example, with digits 20 pixels wide and space 0, the third digit lands at x
				// = 40.
				sprite.setX(i * (sprite.getWidth() + space));
			} else {
				sprite.setVisible(false);
			}
		}
	}
	
	public void setText(String text) {
		this.text = text;
		
		updateStatus();
	}
	
	public String getText() {
		return text;
	}
	
	@Override
	public float getHeight() {
		return sprites.size() > 0 ? sprites.get(0).getHeight() : 0;
	}
	
	@Override
	public float getWidth() {
		float width = 0;
		for (ISprite sprite : sprites) {
		    if (sprite.isVisible())
			width += sprite.getWidth() + space;
		}
		// Adds a gap after each visible digit and then removes the last one; with no digits
		// visible the result is -space.
		return width - space;
	}

	/**
	 * The new style's textures are used only from the next setText or updateStatus call.
	 */
	public void setStyle(int style) {
		this.style = style;
	}

	public int getStyle() {
		return style;
	}

	public void setAline(int aline) {
		this.aline = aline;
	}

	public int getAline() {
		return aline;
	}
}
