/*
 * Draws a gauge bar whose value drifts by deltaPercen spread over 1000 / Engine.DURATION updates,
 * plus any queued bonuses, and reports through IFinish when it empties or fills. onUpdate advances
 * value and clamps it to 0..100, then updateStatus moves a gray overlay and a light sprite to mark
 * the level. The gauge starts paused at 70; startCountDown, resume and continues all clear the
 * same pause flag.
 */
package com.bribenix.ingame;

import com.bribenix.jewel.engine.Engine;
import com.bribenix.sprite.Sprite;
import com.bribenix.texture.JewelTextures;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class GaugeBar extends Sprite {
	
	public interface IFinish {
		void onFull();
		void onEmpty();
	}
	
	private IFinish finish;
	private static final float DELTA = 26f;
	private static final int BONUS_STEP = 10;
	private float deltaPercen;
	private float value;
	private float countDown;
	private float totalStep;
	private boolean pause;
	private Sprite liquid;
	private Sprite top;
	private Sprite cheat;
	private ArrayList<Float> bonusPercen;
	private ArrayList<Integer> bonusCount;
	
	public GaugeBar(IngameScene igsc) {
		value = 70;
		pause = true;
		deltaPercen = -2f;
		countDown = getDeltaPercen() / (1000 / Engine.DURATION);
		bonusPercen = new ArrayList<Float>();
		bonusCount = new ArrayList<Integer>();
		// Example: with a DURATION of 50 this is 20 updates, so the default -2 drains 0.1 per
		// update.
		totalStep = 1000 / Engine.DURATION;
		setBitmapId(JewelTextures.INGAME_GAUGE_BAR_EMPTY);
		
		liquid = new Sprite(JewelTextures.INGAME_GAUGE_BAR_FULL);
		
		top = new Sprite(JewelTextures.INGAME_LIGHT_SEED);
		
		cheat = new Sprite(JewelTextures.INGAME_GAUGE_BAR_CHEAT);
		cheat.setScaleCenterX(1);
		
		top.setVisible(true);
		top.setBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	public GaugeBar(IngameScene igsc, int x, int y) {
		this(igsc);
		setPosition(x, y);
	}
	
	public void startCountDown() {
		pause = false;
	}
	
	public void stopCountDown() {
		pause = true;
	}
	
	public void updateStatus() {
		// Display is capped at 99; value 70 gives scaleX 0.3001 and value 100 gives 0.0101.
		float value = this.value > 99 ? 99 : this.value;
		// the gray overlay covers the empty part of the gauge
		cheat.setScaleX(0.0001f + (1 - (value / 100)));
		// The overlay's scaled width ends at liquid's right edge, and top is centred on the
		// overlay's left edge, marking the level.
		cheat.setX(liquid.getX() + liquid.getWidth() - cheat.getWidth() * cheat.getScaleX());
		top.setX(cheat.getX() - top.getWidth() / 2);
	}
	
	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		liquid.setPosition(x + (getWidth() - liquid.getWidth()) / 2 + 1, y + (getHeight() - liquid.getHeight()) / 2 + 1);
		cheat.setPosition(x + (getWidth() - cheat.getWidth()) / 2, y + (getHeight() - cheat.getHeight()) / 2);
		top.setPosition(x + getWidth() - DELTA - top.getWidth(), y - (top.getHeight() - getHeight()) / 2);
		// Rerun because the overlay and top x derive from liquid's new position; it replaces the x
		// just given to top.
		updateStatus();
	}
	
	@Override
	public void onUpdate() {
		super.onUpdate();
		if(!pause) {
			countDown = getDeltaPercen() / totalStep;
			// each bonus is spread over BONUS_STEP updates
			for(int i=bonusPercen.size()-1; i>=0; --i) {
				float bo = bonusPercen.get(i);
				countDown += bo / BONUS_STEP;
				int remainingSteps = bonusCount.get(i) - 1;
				if(remainingSteps != 0) {
					bonusCount.set(i, remainingSteps);
				} else {
					bonusCount.remove(i);
					bonusPercen.remove(i);
				}
			}
			value += countDown;
			// Below zero the gauge clamps, pauses and calls onEmpty once. Above 100 it clamps but
			// keeps running, so onFull can fire on later updates too.
			if(value < 0) {
				value = 0;
				stopCountDown();
				if(finish != null) {
					finish.onEmpty();
				}
			}
			if(value > 100) {
				value = 100;
				if(finish != null) {
					finish.onFull();
				}
			}
			updateStatus();
		}
	}
	
	@Override
	public void onDraw(GL10 gl) {
		super.onDraw(gl);
		liquid.onDraw(gl);
		cheat.onDraw(gl);
		top.onDraw(gl);
	}
	
	public void setBonus(float percen) {
		this.bonusPercen.add(percen);
		bonusCount.add(BONUS_STEP);
	}
	
	/**
	 * Unlike setStartPercen, this leaves the overlay unchanged until the next unpaused update or
	 * setPosition.
	 */
	public void setValue(float value) {
		this.value = value;
	}
	
	public float getValue() {
		return value;
	}

	@Override
	public void pause() {
		pause = true;
	}

	@Override
	public void continues() {
		pause = false;
	}

	@Override
	public void destroy() {
		super.destroy();
		stopCountDown();
	}
	
	public void resume() {
		pause = false;
	}

	public void setStartPercen(float startPercen) {
		this.value = startPercen;
		updateStatus();
	}

	public void setFinish(IFinish finish) {
		this.finish = finish;
	}

	public IFinish getFinish() {
		return finish;
	}

	public void setDeltaPercen(float deltaPercen) {
		this.deltaPercen = deltaPercen;
	}

	public float getDeltaPercen() {
		return deltaPercen;
	}
}
