/*
 * Common contract for updatable, drawable scene nodes: per-frame update, drawing, hit testing in
 * local coordinates, parent links, position in parent and absolute space, and a touch listener.
 */
package com.bribenix.sprite;

import javax.microedition.khronos.opengles.GL10;

public interface ISprite 
{
	void onUpdate();
	void onDraw(GL10 gl);
	ISprite getFocusSprite(float x, float y);
	void setPosition(float x, float y);
	float getBaseX();
	float getBaseY();
	float[] getBasePosition();
	float getX();
	float getY();
	float getWidth();
	ISprite getParent();
	void setParent( ISprite sprite);
	float getHeight();
	boolean isVisible();
	void destroy();
	TouchListener getTouchListener();
	void setOnTouchListener(TouchListener touchListener);
	void addSprite(ISprite mSprite);
	String getId();
	
	
}
