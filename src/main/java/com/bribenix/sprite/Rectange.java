/*
 * Draws a solid-colored rectangle sprite with OpenGL ES 1.0 and moves it a little each frame. The
 * constructor builds a quad vertex buffer sized in screen pixels. onDraw translates, scales,
 * colors and draws that quad. onUpdate runs once per frame: it ends any active transition whose
 * step count is reached, then applies velocity, alpha change and acceleration. The base-position
 * methods add up the offsets of the parent chain.
 */
package com.bribenix.sprite;

import com.bribenix.jewel.engine.Engine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Rectange implements ISprite {

	/**
	 * Stored in unscaled units and multiplied by Engine.SCREEN_SCALE only at draw time.
	 */
	protected float x, y;
	/**
	 * Unscaled size reported by the getters, while the vertex buffer holds the scaled size; the
	 * no-arg constructor leaves both at 0.
	 */
	private float width, height;
	/**
	 * Multiplied by Engine.alpha when drawn, e.g. 0.5 with a global 0.8 draws at 0.4.
	 */
	protected float alpha = 1f;
	protected float scaleX = 1, scaleY = 1;
	private float scaleCenterX = 0.5f, scaleCenterY = 0.5f;
	protected ISprite parent;
	protected boolean visible = true;
	/**
	 * The 0-255 ints are kept for the getters; the float copies below are precomputed for
	 * glColor4f.
	 */
	private int red = 0, green = 0, blue = 0;
	private float redf = 0, greenf = 0, bluef = 0;

	public Rectange() {
		// All four vertices sit at the origin, so this quad has no area.
		setVerticesBuffer(0, 0);
		initTransitions();
	}

	public Rectange(int x, int y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		// The vertex buffer is in screen pixels, e.g. width 100 with SCREEN_SCALE 1.5 gives an
		// edge at 150.
		setVerticesBuffer(width * Engine.SCREEN_SCALE, height
				* Engine.SCREEN_SCALE);
		initTransitions();
	}

	/**
	 * Slot i gets type i, so onUpdate can switch on the type of each slot; the field initializer
	 * has already allocated the array.
	 */
	private void initTransitions() {
		for (int i = 0; i < transitions.length; i++) {
			transitions[i] = new Transition();
			transitions[i].type = i;
		}
	}

	public void setColor(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		// Converts to the 0-1 range OpenGL expects, e.g. 128 becomes about 0.502.
		redf = red / 255f;
		greenf = green / 255f;
		bluef = blue / 255f;
	}

	private FloatBuffer verticesBuffer;

	/**
	 * Corners run counterclockwise from the origin, (0,0), (w,0), (w,h), (0,h), with z always 0; 4
	 * bytes per float in a direct native-order buffer, as glVertexPointer needs.
	 */
	private void setVerticesBuffer(float w, float h) {
		float vertices[] = { 0.0f, 0.0f, 0.0f, w, 0.0f, 0.0f, w, h, 0.0f, 0.0f,
				h, 0.0f };
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		verticesBuffer = vbb.asFloatBuffer();
		verticesBuffer.put(vertices);
		// Rewinds after put so GL reads from the first vertex.
		verticesBuffer.position(0);
	}

	@Override
	public void onDraw(GL10 gl) {
		if (!visible)
			return;
		// The push/pop pair keeps this sprite's translate and scale from affecting later draws.
		gl.glPushMatrix();
		gl.glFrontFace(GL10.GL_CCW);
		gl.glTranslatef(x * Engine.SCREEN_SCALE, y * Engine.SCREEN_SCALE, 0);
		// Applied after the translate, so scaling pivots on the rectangle's top-left corner.
		gl.glScalef(scaleX, scaleY, 1);
		gl.glColor4f(redf, greenf, bluef, alpha * Engine.alpha);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, verticesBuffer);
		// Four vertices as a triangle fan form two triangles covering the quad.
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
		gl.glPopMatrix();
	}

	@Override
	public void setPosition(float x, float y) {
		setX(x);
		setY(y);
	}

	public void setX(float x) {
		this.x = x;
	}

	@Override
	public float getX() {
		return x;
	}

	public void setY(float y) {
		this.y = y;
	}

	@Override
	public float getY() {
		return y;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public float getAlpha() {
		return this.alpha;
	}

	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	public float getScaleX() {
		return scaleX;
	}

	public void setScale(float scaleX, float scaleY) {
		setScaleX(scaleX);
		setScaleY(scaleY);
	}

	@Override
	public float getWidth() {
		return width;
	}

	@Override
	public float getHeight() {
		return height;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	public void setScaleCenterX(float scaleCenterX) {
		this.scaleCenterX = scaleCenterX;
	}

	public float getScaleCenterX() {
		return scaleCenterX;
	}

	public void setScaleCenterY(float scaleCenterY) {
		this.scaleCenterY = scaleCenterY;
	}

	public float getScaleCenterY() {
		return scaleCenterY;
	}

	public void setScaleCenter(float centerX, float centerY) {
		setScaleCenterX(centerX);
		setScaleCenterY(centerY);
	}

	@Override
	public ISprite getFocusSprite(float touchX, float touchY) {
		// touchX and touchY are local to this rectangle. This is a half-open hit box. The left and
		// top edges count as hits, but the right and bottom edges do not.
		if (touchX >= 0 && touchX < getWidth() && touchY >= 0
				&& touchY < getHeight()) {
			return this;
		}
		return null;
	}

	@Override
	public void setParent(ISprite parent) {
		this.parent = parent;
	}

	/**
	 * Indexed by the Transition type constants, one slot per type.
	 */
	private Transition transitions[] = new Transition[3];

	@Override
	public void onUpdate() {
		// A hidden or paused sprite freezes both its transitions and its motion.
		if (!isVisible() || isPause()) {
			return;
		}
		for (Transition transition : transitions) {
			if (!transition.active) {
				continue;
			}
			// Snaps straight to the end value; a CHANGE_VELOCITY transition only deactivates and
			// fires its callback.
			if (transition.isCompelete()) {
				switch (transition.type) {
				case Transition.CHANGE_POSITON:
					setPosition(transition.endX, transition.endY);
					break;
				case Transition.CHANGE_ALPHA:
					setAlpha(transition.endAlpha);
					break;
				default:
					break;
				}
				// Deactivated before the callback runs, so the callback sees it finished.
				transition.active = false;
				if (transition.complete != null) {
					transition.complete.onComplete();
				}
			} else {
				// Only the counter moves. Starting at 0 with totalStep 30, update 31 applies the
				// end value.
				transition.currentStep++;
			}
		}
		// Position uses the old velocity, then acceleration is added, e.g. v=2, a=1 moves 2 and
		// leaves v=3.
		x += velocityX;
		y += velocityY;
		alpha += dAlpha;
		velocityX += accelerationX;
		velocityY += accelerationY;
	}

	@Override
	public void addSprite(ISprite sprite) {

	}

	@Override
	public void destroy() {

	}

	@Override
	public String getId() {
		// Rebuilt on each call from the class name and hashCode.
		return getClass().getSimpleName()+hashCode();
	}

	private TouchListener touchListener;
	@Override
	public TouchListener getTouchListener() {
		return touchListener;
	}
	
	@Override
	public void setOnTouchListener(TouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public ISprite getParent() {
		return parent;
	}

	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}

	private float velocityX, velocityY, accelerationY, accelerationX, dAlpha;

	private boolean pause;
	public void setPause(boolean pause) {
		this.pause = pause;
	}
	
	public boolean isPause() {
		return pause;
	}

	@Override
	public float getBaseX() {
		// Adds the x of every ancestor, root included, e.g. 10 inside a parent at 5 inside a root
		// at 20 gives 35.
		float baseX = x;
		ISprite me = this;
		while(me.getParent()!=null) {
			baseX = baseX + me.getParent().getX();
			me = me.getParent();
		}
		return baseX;
	}

	@Override
	public float getBaseY() {
		float baseY = y;
		ISprite me = this;
		while(me.getParent()!=null) {
			baseY = baseY + me.getParent().getY();
			me = me.getParent();
		}
		return baseY;
	}

	@Override
	public float[] getBasePosition() {
		// Walks the parent chain once for both axes; index 0 is x and index 1 is y.
		float[] base = new float[] {x, y};
		ISprite me = this;
		while(me.getParent()!=null) {
			base[0] = base[0] + me.getParent().getX();
			base[1] = base[1] + me.getParent().getY();
			me = me.getParent();
		}
		return base;
	}
}
