/*
 * Holds child sprites whose positions are relative to the group. Each update runs the group's own
 * motion, then every child's update, then the runnables queued since the last update. Drawing
 * shifts by the group's position and scales the shared Engine.alpha, so nested fades multiply.
 */
package com.bribenix.sprite;

import com.bribenix.jewel.engine.Engine;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class Group extends Sprite{
	protected ArrayList<ISprite> sprites= new ArrayList<ISprite>();
	protected ArrayList<Runnable> mRunnables= new ArrayList<Runnable>();
	public float getWidth() {
		// Size is taken from the first child only; an empty group measures 0 by 0.
		return sprites.size() == 0 ? 0 : sprites.get(0).getWidth();
	}
	public float getHeight() {
		return sprites.size() == 0 ? 0 : sprites.get(0).getHeight();
	}
	public void onUpdate() {
		if(!isVisible()||pause)
			return;
		super.onUpdate();
		for(ISprite sprite: sprites)
			sprite.onUpdate();
		for(Runnable r:mRunnables) {
			r.run();
		}
		// Queued work runs after the child loop, so it can add or remove children without breaking
		// the iteration.
		mRunnables.clear();
	}
	public void onDraw(GL10 gl) {
		if(!isVisible())
			return;
		float a = Engine.alpha;
		Engine.alpha*= alpha;
		gl.glPushMatrix();
		gl.glTranslatef(x*Engine.SCREEN_SCALE, y*Engine.SCREEN_SCALE, 0);
		for(ISprite sprite: sprites)
			sprite.onDraw(gl);
		gl.glPopMatrix();
		// Restoring the saved value keeps this group's alpha from reaching siblings drawn later.
		Engine.alpha = a;
	}

	public  ISprite getFocusSprite(float x, float y) {
		if(!isVisible())
			return null;
		ISprite mSprite = null;
		if(x>=0&&x<getWidth()&&y>=0&&y<getHeight())
		{
			mSprite = this;
		}
		// Later children win, because they are drawn over earlier ones.
		for(ISprite sprite: sprites) {
			ISprite temp = sprite.getFocusSprite(x-sprite.getX(), y-sprite.getY());
			if(temp!=null&&temp.getTouchListener()!=null) {
				mSprite = temp;
			}
		}
		return mSprite;
	}
	public String getId() {
		return getClass().getSimpleName()+hashCode();
	}
	public ISprite getParent()
	{
		return parent;
	}
	public void setParent(ISprite mSprite)
	{
		this.parent=mSprite;
	}
	
	public void addSprite(ISprite mSprite) {
		sprites.add(mSprite);
		mSprite.setParent(this);
	}
	public boolean remove(ISprite sprite) {
		return sprites.remove(sprite);
	}
	public void runOnUpdateThread(Runnable runnable) {
		mRunnables.add(runnable);
	}
	
	public int getSpriteCount() {
		return sprites.size();
	}
	public ISprite get(int j) {
		return sprites.get(j);
	}
}
