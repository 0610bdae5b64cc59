package com.bribenix.ingame;

import com.bribenix.jewel.component.TextSprite;
import com.bribenix.sprite.Group;
import com.bribenix.sprite.ITransitionComplete;
import com.bribenix.sprite.Sprite;
import com.bribenix.texture.JewelTextures;

/**
 * A score pop: the score, and x and the rate when the rate is above 1. It rises and fades out
 * over about a second, then hides itself.
 */
public class ScoreUpSprite extends Group {
	private static final int DURATION = 1000;
	private static final float RISE = 30;

	private TextSprite scoreText;
	private Sprite xSprite;
	private TextSprite rateText;

	public ScoreUpSprite() {
		scoreText = new TextSprite("0");
		addSprite(scoreText);
		xSprite = new Sprite(JewelTextures.INGAME_X);
		addSprite(xSprite);
		rateText = new TextSprite("0");
		addSprite(rateText);
		setVisible(false);
	}

	public void startUpAt(float x, float y, int score, int rate) {
		scoreText.setText(score + "");
		xSprite.setVisible(rate > 1);
		rateText.setVisible(rate > 1);
		xSprite.setX(scoreText.getWidth());
		rateText.setText(rate + "");
		rateText.setX(xSprite.getX() + xSprite.getWidth());

		stopTranslate();
		setPosition(x, y);
		setAlpha(1);
		setVisible(true);
		transculateTo(DURATION, 0);
		translateTo(DURATION, x, y - RISE, new ITransitionComplete() {
			@Override
			public void onComplete() {
				setVisible(false);
			}
		});
	}
}
