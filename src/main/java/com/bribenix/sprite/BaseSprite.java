/*
 * Holds a sprite's position, alpha, scale, rotation and texture, animates position and alpha over
 * a fixed number of update steps, and draws one textured quad with OpenGL ES. Positions are
 * relative to the parent, and getBaseX/Y add up the parents' offsets. The translate and
 * transculate methods fill slots of the transitions array and set a per-step velocity,
 * acceleration or alpha change. onUpdate counts the steps, snaps to the exact end value when a
 * slot completes and fires its callback. Velocity and acceleration also apply with no active
 * transition, so they can drive free motion.
 */
package com.bribenix.sprite;

import com.bribenix.jewel.engine.Engine;
import com.bribenix.texture.Texture;
import com.bribenix.texture.TextureManager;

import javax.microedition.khronos.opengles.GL10;

public abstract class BaseSprite implements ISprite
{
	private float dAlpha;
	protected float x;
	protected float y;
	/**
	 * Per-update motion: velocity is added to the position, then acceleration is added to the
	 * velocity.
	 */
	private float velocityX;
	private float velocityY;
	private float aX;
	private float aY;
	private int textureId = -1;
	protected boolean pause = false;	
	protected float alpha = 1;
	protected float scaleX = 1;
	protected float scaleY = 1;
	protected boolean visible = true;
	protected float scaleCenterX = 0.5f;
	protected float scaleCenterY = 0.5f;
	protected float centerX = 0.5f;
	protected float centerY = 0.5f;
	protected ISprite parent;
	protected  int rotate=0;
	protected TouchListener touchListener;
	/**
	 * Default blending mixes by source alpha over what is already drawn.
	 */
	protected  int blenFuncSrc=GL10.GL_SRC_ALPHA;
	protected int blenFuncDes=GL10.GL_ONE_MINUS_SRC_ALPHA;
	/**
	 * Slot 0 carries moves and slot 1 carries alpha fades; slot 2 is reached only through
	 * isTranslate and stopTranslate by index.
	 */
	private Transition[] transitions = new Transition[3];
	private Texture texture;

	public float getBaseX() {
		// Example: a sprite at x 10 in a group at 30, inside a scene at 0, gives 40.
		float x = this.x;
		ISprite temp = this;
		while(temp.getParent()!=null) {
			x+=temp.getParent().getX();
			temp = temp.getParent();
		}
		return x;
	}
	public float getBaseY() {
		float y = this.y;
		ISprite temp = this;
		while(temp.getParent()!=null) {
			y+=temp.getParent().getY();
			temp = temp.getParent();

		}
		return y;
	}
	public float[] getBasePosition() {
		float x = this.x;
		float y = this.y;
		ISprite temp = this;
		while(temp.getParent()!=null) {
			x+=temp.getParent().getX();
			y+=temp.getParent().getY();
			temp = temp.getParent();
		}
		return new float[] {x,y};
	}

	public BaseSprite(Texture texture) {
		this();
		this.texture = texture;
	}

	public BaseSprite(int textureId) {
		this();
		setTextureId(textureId);
	}
	
	public BaseSprite() {
		
		for(int i = 0 ; i<3;i++) {
			transitions[i] = new Transition();
			transitions[i].type = i;
		}
	}
	public  void translate(int time, float dx, float dy) {
		translate(time, dx, dy, null);
	}
	public void translateAccerated(int time, float dX, float dY, float vX, float vY) {
		translateAccerated(time,dX,dY,vX,vY,null);
	}
	public void translateAccerated(int time, float dx,float dy,ITransitionComplete complete) {
		translateAccerated(time,dx,dy,0,0,complete);
	}
	public void translateAccerated(int time, float dx, float dy) {
		translateAccerated(time,dx,dy,0,0,null);
	}
	public void translateAcceratedTo(int time, float dx, float dy,ITransitionComplete complete) {
		translateAccerated(time,dx -x,dy -y,0,0,complete);
	}
	public void translateAcceratedTo(int time, float dx, float dy) {
		translateAccerated(time,dx -x,dy -y,0,0,null);
	}
	public void translateFall(float endX,float endY, float a, ITransitionComplete ic) {
		// Follows d = a*n*n/2 with zero start speed: a drop of 200 with a=4 takes sqrt(100) = 10
		// steps, truncated to int.
		int n = (int) Math.sqrt(2*(endY-y)/a);
		velocityX = 0;
		velocityY = 0;
		aX = 0;
		aY = a;
		
		// Only vertical acceleration is set, so x stays put until the completion snap moves it to
		// endX.
		transitions[0].totalStep = n;
		transitions[0].currentStep = 0;
		transitions[0].active = true;
		transitions[0].endX = endX;
		transitions[0].endY = endY;
		transitions[0].complete = ic;
	}
	public void translateFall(float endX,float endY, float a) {
		translateFall(endX, endY, a, null);
	}
	/**
	 * 
	 * @param time
	 * @param dx: khoang cach su dung tren ox
	 * @param dy
	 * @param vX: van toc ban dau tren ox
	 * @param vY
	 * @param complete: xu li khi dich xong
	 */
	public void translateAccerated(int time, float dx, float dy, float vX, float vY,ITransitionComplete complete) {
		// The step count truncates, so leftover time below one DURATION is dropped.
		int n = time/Engine.DURATION;
		velocityX = vX;
		velocityY = vY;
		// The acceleration is chosen so that v*n + a*n*n/2 equals the distance. The discrete
		// update falls short: with n=4, dx=32 and vX=0, aX=4, and x moves 0,4,8,12, reaching 24;
		// the snap to endX on completion covers the rest.
		aX = 2*(dx-vX*n)/(n*n);
		aY = 2*(dy-vY*n)/(n*n);
		transitions[0].totalStep = n;
		transitions[0].currentStep = 0;
		transitions[0].active = true;
		transitions[0].endX = x+dx;
		transitions[0].endY = y+dy;
		transitions[0].complete = complete;
	}
	public void translateTo(int time, float endX, float endY) {
		translate(time, endX-x, endY-y);
	}
	public void translateTo(int time, float endX, float endY, ITransitionComplete complete) {
		translate(time, endX-x, endY-y, complete);
	}
	public  void translate(int time, float dx, float dy, ITransitionComplete complete) {
		int n = time/Engine.DURATION;
		// Uniform motion: with n=10 steps, dx=50 moves 5 units per update.
		velocityX = dx/n;
		velocityY = dy/n;
		aX = 0;
		aY = 0;
		transitions[0].totalStep = n;
		transitions[0].currentStep = 0;
		transitions[0].active = true;
		transitions[0].endX = x+dx;
		transitions[0].endY = y+dy;
		transitions[0].complete = complete;
	}
	
	public void transculateTo(int time, float endAlpha) {
		transculate(time, endAlpha-alpha);
	}
	
	public void transculate(int time, float dAlpha) {
		int n  = time/Engine.DURATION;
		this.dAlpha = dAlpha/n;
		transitions[1].totalStep = n;
		transitions[1].currentStep = 0;
		transitions[1].active = true;
		transitions[1].endAlpha = alpha+dAlpha;
		
	}
	
	public void onUpdate() {
		if(!isVisible()||pause)
			return;
		// Callbacks run after active is cleared, so a callback may start a new transition on the
		// same slot without it being switched off.
		for(Transition t: transitions) {
			if(t.active) {
				if(t.isCompelete()) {
				 switch (t.type) {
				 case Transition.CHANGE_POSITON:
					// Snapping removes the error of the step-wise sum, and zeroing the motion
					// keeps the sprite from drifting past the target.
					setPosition(t.endX, t.endY);
					velocityX = 0;
					velocityY = 0;
					aX = 0;
					aY = 0;
					 break;
				 case Transition.CHANGE_ALPHA:
					setAlpha(t.endAlpha);
					dAlpha = 0;
				 default:
					break;
				}
					t.active = false;
					if(t.complete!=null)
						t.complete.onComplete();
				}
				else
					t.currentStep++;
			}
			
		}
		// Integration runs even with no active slot, so setVelocity or setaX alone make the sprite
		// move.
		x+=velocityX;
		y+=velocityY;
		alpha+=dAlpha;
		velocityX += aX;
		velocityY += aY;
	}
	public void onDraw(GL10 gl) 
	{
		if(getTexture()==null||!visible)
			return;
		
		// Push and pop keep this sprite's transform from leaking into sprites drawn after it.
		gl.glPushMatrix();
		gl.glFrontFace(GL10.GL_CCW);
		// Positions are kept in scene units and converted to pixels here, the inverse of the
		// division in Scene's touch handling.
		gl.glTranslatef(x*Engine.SCREEN_SCALE, y*Engine.SCREEN_SCALE, 0);
		// Engine.alpha carries the fade of enclosing groups, so the final opacity is this alpha
		// times theirs.
		gl.glColor4f(1, 1, 1, alpha*Engine.alpha);
		gl.glBlendFunc(blenFuncSrc, blenFuncDes);
		// Rotation is in degrees about the z axis through the translated origin, and it is applied
		// before scaling.
		gl.glRotatef(rotate, 0, 0, 1);
		gl.glScalef(scaleX*Engine.TEXTURE_SCALE, scaleY*Engine.TEXTURE_SCALE, 1.0f);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, getTexture().getAtlasId());
		
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getTexture().getVerticesBuffer());
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0,getTexture().getTextureBuffer());
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glPopMatrix();

	}
	
	public void setPosition(float x, float y)
	{
		setX(x);
		setY(y);
	}
	public void setX(float x)
	{
		this.x=x;
	}
	public float getX()
	{
		return x;
	}
	public void setY(float y)
	{
		this.y=y;
	}
	public float getY()
	{
		return y;
	}
	public void setAlpha(float alpha)
	{
		this.alpha=alpha;
	}
	public float getAlpha()
	{
		return alpha;
	}
	public void setScaleY(float scaleY)
	{
		this.scaleY=scaleY;
	}
	public float getScaleY()
	{
		return scaleY;
	}
	public void setScaleX(float scaleX)
	{
		this.scaleX=scaleX;
	}
	public float getScaleX()
	{
		return scaleX;
	}
	public void setScale(float scaleX, float scaleY)
	{		
		setScaleX(scaleX);
		setScaleY(scaleY);
	}
	/**
	 * Size in scene units; a texture must be set, because this reads the texture's size.
	 */
	public float getWidth()
	{
		return texture.getWidth()*Engine.TEXTURE_RATE;
	}
	public float getHeight()
	{
		return texture.getHeight()*Engine.TEXTURE_RATE;
	}
	public void setVisible(boolean visible)
	{
		this.visible=visible;
	}
	public boolean isVisible() {
		return visible;
	}

	public void setScaleCenterX(float scaleCenterX)
	{
		this.scaleCenterX=scaleCenterX;
	}
	public float getScaleCenterX()
	{
		return scaleCenterX;
	}
	public void setScaleCenterY(float scaleCenterY)
	{
		this.scaleCenterY=scaleCenterY;
	}
	public float getScaleCenterY()
	{
		return scaleCenterY;
	}
	
	public void setScaleCenter(float centerX, float centerY)
	{
		setScaleCenterX(centerX);
		setScaleCenterY(centerY);
	}
	/**
	 * Cancels a move in slot 0 and clears all motion, so the sprite stops where it is without
	 * snapping to the end.
	 */
	public void stopTranslate() {	
			transitions[0].active =false;
			velocityX = 0;
			velocityY = 0;
			aX = 0;
			aY = 0;
	}
	/**
	 * Only clears the flag: velocity and acceleration remain, so a cancelled move keeps drifting
	 * at its current speed.
	 */
	public void stopTranslate(int type) {
		transitions[type].active = false;
	}
	
	public ISprite getParent() {
		return parent;
	}
	public void setParent(ISprite parent) {
		this.parent = parent;
	}
	public ISprite getFocusSprite(float x, float y) {
		// Coordinates are local to this sprite, and the box is half-open, so a point at exactly
		// width or height misses. A hit returns this sprite whether or not it has a listener.
		if(x>=0&&x<getWidth()&&y>=0&&y<getHeight())
			return this;
		return null;
	}
	public void setTextureId(int bitmapId) {
		this.textureId = bitmapId;
		texture = TextureManager.findTextureById(bitmapId);
	}
	public int getBitmapId() {
		return textureId;
	}
	
	public boolean isTranslate(int type) {
		return transitions[type].active;
	}
	public void setRotate(int rotate)
	{
		this.rotate=rotate;
	}
	public int getRotate()
	{
		return rotate;
	}
	public void setCenterX(float centerX)
	{
		this.centerX=centerX;
	}
	public float getCenterX()
	{
		return centerX;
	}
	public void setCenterY(float centerY)
	{
		this.centerY=centerY;
	}
	public float getCenterY()
	{
		return centerY;
	}
	/**
	 * Pausing stops onUpdate, both transitions and motion, but drawing goes on.
	 */
	public void pause() {
		this.pause = true;
	}
	public void continues() {
		this.pause = false;
	}
	public void setTexture(Texture texture) {
		this.texture =texture;
	}
	public Texture getTexture() {
		return texture;
	}
	public TouchListener getTouchListener() {
		return touchListener;
	}
	public void setOnTouchListener(TouchListener touchListener) {
		this.touchListener = touchListener;
	}
	public void setBlendFunc(int src, int des)
	{
		blenFuncSrc = src;
		blenFuncDes = des;
	}
	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}
	public float getVelocityX() {
		return velocityX;
	}
	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}
	public float getVelocityY() {
		return velocityY;
	}
	public void setVelocity(float vX, float vY) {
		this.velocityX = vX;
		this.velocityY = vY;
	}
	public void setaX(float aX) {
		this.aX = aX;
	}
	public float getaX() {
		return aX;
	}
	public void setaY(float aY) {
		this.aY = aY;
	}
	public float getaY() {
		return aY;
	}
	public void setdAlpha(float dAlpha) {
		this.dAlpha = dAlpha;
	}
	public float getdAlpha() {
		return dAlpha;
	}

	}
