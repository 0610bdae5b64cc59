/*
 * Plain holder of a position and an alpha, with alpha defaulting to 1.
 */
package com.bribenix.sprite;

public class CSprite {
	float x;
	float y;
	public float alpha;
	
	public CSprite(float x,float y) {
		this.x = x;
		this.y = y;
		this.alpha = 1;
	}
	public CSprite(float x, float y, float alpha) {
		this.x = x;
		this.y =y;
		this.alpha = alpha;
	}
}
