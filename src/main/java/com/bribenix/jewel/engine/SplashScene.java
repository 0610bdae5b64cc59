/*
 * Shows a white full-screen background with a centered looping animation, then switches to the
 * menu once loading is complete.
 */
package com.bribenix.jewel.engine;

import com.bribenix.scene.Scene;
import com.bribenix.sprite.AnimatedSprite;
import com.bribenix.sprite.Rectange;
import com.bribenix.texture.JewelTextures;

public class SplashScene extends Scene {
	private int delta = 0;

	public SplashScene(Engine engine) {
		super(engine);
		Rectange background = new Rectange(0, 0, Engine.SCREEN_WIDTH, Engine.SCREEN_HEIGHT);
		background.setColor(255, 255, 255);
		
		this.addSprite(background);
		
		AnimatedSprite animatedSprite = new AnimatedSprite(JewelTextures.SPLASH_ANIM);
		animatedSprite.setPosition((Engine.SCREEN_WIDTH - animatedSprite.getWidth()) / 2f,
				(Engine.SCREEN_HEIGHT - animatedSprite.getHeight()) / 2f);
		
		this.addSprite(animatedSprite);
		animatedSprite.animate(120, true);
	}

	/**
	 * Ticks spent while loading is under way go into delta and skip the animation, pushing the
	 * switch back by as many ticks: after 30 such ticks, the switch comes at COUNT 84 instead of
	 * 54.
	 */
	@Override
	public void onUpdate() {
		if (mEngine.isLoading && !mEngine.isLoadComplete){
			delta ++;
		}else{
			super.onUpdate();
		}
		if (Engine.COUNT >= 54 + delta && mEngine.isLoadComplete){
			mEngine.changeToMenu();
		}
	}

}
