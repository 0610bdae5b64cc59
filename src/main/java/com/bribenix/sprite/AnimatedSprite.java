/*
 * Steps through an array of texture ids to animate a sprite. The animate variants choose the frame
 * range, the per-frame time, looping and an end callback. onUpdate then moves the index by
 * loopType every time/Engine.DURATION ticks of Engine.COUNT and swaps the texture. At the end of
 * the range it restarts, counts down repeats or stops.
 */
package com.bribenix.sprite;

import com.bribenix.jewel.engine.Engine;
import com.bribenix.texture.Texture;

public class AnimatedSprite extends Sprite
{
	/**
	 * Loop directions, added to the frame index on each step.
	 */
	public static final int BACK=-1;
	public static final int FOWARD=1;
	public static final int FOWARD_BACK=0;
	protected int loopType=FOWARD;
	protected boolean animate=false;
	protected int startIndex;
	protected long startTime;
	protected int time;
	protected boolean loop=false;
	protected int endIndex;
	private int loopCount=0;
	private IAnimationEnd animationEnd;
	protected int[] textureIds;
	protected int index;
	protected  int count;
	
	public AnimatedSprite(Texture texture, int firstId, int count)
	{
		super();
		this.count = count;
		setTextureIds(new int[count]);
		// Frame ids are consecutive, from firstId to firstId+count-1.
		for(int i=0;i<count;++i)
		{
			getTextureIds()[i] = firstId+i;
		}
	}
	
	public AnimatedSprite(int[] bitmaps)
	{
		super();
		setTextureIds(bitmaps);
		count=bitmaps.length;
	}
	public void animate(int time, int startIndex, int endIndex)
	{
		animate=true;
		startTime=Engine.COUNT;
		this.time=time;
		this.startIndex=startIndex;
		this.endIndex=endIndex;
		index = startIndex;
		setBitmapId(textureIds[startIndex]);
	}
	public void setBitmapId(int[] bitmapIDs)
	{
		this.textureIds=bitmapIDs;
	}
	public void animate(int time)
	{
		animate(time, 0,count-1);
	}
	
	public void animate(int time,IAnimationEnd iAnimationEnd)
	{
		setAnimationEnd(iAnimationEnd);
		animate(time,0,count-1);
	}
	
	public void animate(int time, boolean loop)
	{
		this.loop=loop;
		animate(time);
	}
	
	/**
	 * 	@param n: so vong lap 
	 * 
	 */
	public void animate(int time, int n,IAnimationEnd  iAnimationEnd)
	{
		// A positive n gives n+1 passes, because each pass end with loopCount non-zero restarts
		// and decrements; for example, n=2 plays three times before onFinish. A negative n never
		// reaches zero and loops forever.
		loopCount=n;
		animationEnd  = iAnimationEnd ;
		animate(time);
	}
	
	public void animate(int time, boolean loop, int loopType)
	{
		this.loopType=loopType;
		animate(time, loop);
		// animate(time, loop) has already shown frame 0, so backward play is moved to the last
		// frame.
		if(loopType==BACK)
			setIndex(count-1);
	}

	public void stopAnimation()
	{
		stopAnimation(0);
	}
	
	public void stopAnimation(int endIndex)
	{
		this.animate=false;
		this.loop=false;
		 loopCount=0;
		 animationEnd=null;
		 setIndex(endIndex);

	}
	
	@Override
	public void onUpdate() {
		if(!isVisible())
			return;
		super.onUpdate();
		if(animate)
		{
			long timeNow = Engine.COUNT;
			if(timeNow>=startTime+time/Engine.DURATION)
			{
				index=index+loopType;
				
				// Example with four frames: index goes 0,1,2,3 and then 4, which is endIndex+1 and
				// ends the pass.
				if(index==endIndex+1&&loopType==FOWARD)
				{
					if(loop||loopCount!=0)
					{
						setIndex(startIndex);
						if(loopCount>0)
							--loopCount;
					}
					else 
					{
						if(animationEnd!=null)
						{
							animationEnd.onFinish();
							animationEnd=null;
						}
						stopAnimation(endIndex);
						return;
					}
				}
				if(getIndex()==startIndex-1&&loopType==BACK)
				{
					if(loop)
					{
						setIndex(endIndex);
					}
					else
						{
							stopAnimation(startIndex);
							return;
						}
				}
					
				setBitmapId(getTextureIds()[getIndex()]);

				// The timer restarts from this tick, so each frame gets a full interval even after
				// a late update.
				startTime = timeNow;
			}
		}
	}
	
	public void setIndex(int index)
	{
		this.index=index;
		setBitmapId(getTextureIds()[getIndex()]);
	}

	public int getIndex()
	{
		return index;
	}

	public void setTextureIds(int[] mTextureIds) {
		this.textureIds = mTextureIds;
		// The array must be non-empty, because its first id becomes the shown texture at once.
		setTextureId(mTextureIds[0]);
	}

	public int[] getTextureIds() {
		return textureIds;
	}

	public void setAnimationEnd(IAnimationEnd animationEnd) {
		this.animationEnd = animationEnd;
	}

	public IAnimationEnd getAnimationEnd() {
		return animationEnd;
	}

	public void setCenter(int x,int y) {
		setCenterX(x);
		setCenterY(y);
	}
	public static interface IAnimationEnd
	{
		public void onFinish();
	}
	
}
