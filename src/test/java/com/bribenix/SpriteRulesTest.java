/*
 * Exercises sprite classes on their own by calling onUpdate by hand. It covers TextSprite's digit
 * children, AnimatedSprite's frame timing and end callback, translate and fade transitions, Group
 * hit testing and ToggleButton's images. frames raises Engine.COUNT by one before each update and
 * records the frame index after it.
 */
package com.bribenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bribenix.jewel.component.TextSprite;
import com.bribenix.jewel.component.ToggleButton;
import com.bribenix.jewel.engine.Engine;
import com.bribenix.sprite.AnimatedSprite;
import com.bribenix.sprite.BaseSprite;
import com.bribenix.sprite.Group;
import com.bribenix.sprite.Rectange;
import com.bribenix.sprite.Sprite;
import com.bribenix.texture.JewelTextures;

import org.junit.Test;

/**
 * TextSprite's digits, AnimatedSprite's frame timing and end, BaseSprite's transitions, touches in a
 * group and the toggle's images.
 */
public class SpriteRulesTest extends GameTestBase {

	@Test
	public void textShowsEachDigitSideBySideUpToNine() {
		TextSprite text = new TextSprite("0", 1);
		text.setText("305");
		float w = ((Sprite) text.get(0)).getWidth();
		int[] digits = { 3, 0, 5 };
		for (int k = 0; k < 3; k++) {
			BaseSprite s = (BaseSprite) text.get(k);
			assertEquals(JewelTextures.NUMBER[1][digits[k]], s.getBitmapId());
			// Child k sits at k·w, so the digits stand side by side, and the unused fourth child
			// is hidden. The text is cut to nine digits, so an eleven-digit string is 9·w wide.
			assertEquals(k * w, s.getX(), 0);
		}
		assertFalse(text.get(3).isVisible());
		assertEquals(3 * w, text.getWidth(), 0);
		text.setText("12345678901");
		assertEquals(9 * w, text.getWidth(), 0);
	}

	private int[] frames(AnimatedSprite sprite, int ticks) {
		int[] seen = new int[ticks];
		for (int k = 0; k < ticks; k++) {
			Engine.COUNT++;
			sprite.onUpdate();
			seen[k] = sprite.getIndex();
		}
		return seen;
	}

	@Test
	public void animationStepsEveryTimeOverDurationAndEndsOnce() {
		AnimatedSprite sprite = new AnimatedSprite(JewelTextures.INGAME_GEM_STRIKE_ANIM);
		final int[] ends = { 0 };
		sprite.animate(60, new AnimatedSprite.IAnimationEnd() {
			@Override
			public void onFinish() {
				ends[0]++;
			}
		});
		// Over 60 the index is still 0 at the second tick, 1 at the third and 2 by the sixth. The
		// end callback fires once and the last frame holds through tick twelve.
		int[] seen = frames(sprite, 12);
		assertEquals(0, seen[1]);
		assertEquals(1, seen[2]);
		assertEquals(2, seen[5]);
		assertEquals(JewelTextures.INGAME_GEM_STRIKE_AMIN_03, sprite.getBitmapId());
		assertEquals(1, ends[0]);
		assertEquals(2, seen[11]);
	}

	@Test
	public void loopingAnimationWrapsToFirstFrame() {
		AnimatedSprite sprite = new AnimatedSprite(JewelTextures.INGAME_GEM_STRIKE_ANIM);
		sprite.animate(20, true);
		int[] seen = frames(sprite, 4);
		// A looping run over 20 moves one frame each tick and wraps from 2 back to 0.
		assertEquals(1, seen[0]);
		assertEquals(2, seen[1]);
		assertEquals(0, seen[2]);
	}

	@Test
	public void backwardAnimationStepsFromLastFrameDown() {
		AnimatedSprite sprite = new AnimatedSprite(JewelTextures.INGAME_GEM_STRIKE_ANIM);
		sprite.animate(20, false, AnimatedSprite.BACK);
		int[] seen = frames(sprite, 3);
		// BACK steps down from the last frame, reading 1 and then 0.
		assertEquals(1, seen[0]);
		assertEquals(0, seen[1]);
	}

	@Test
	public void translateReachesTargetThenCallsBackAfterStopping() {
		final Sprite sprite = new Sprite(JewelTextures.INGAME_GEM1);
		final int[] done = { 0 };
		sprite.translateTo(100, 50, 20, () -> {
			done[0]++;
			assertFalse(sprite.isTranslate(0));
		});
		for (int k = 0; k < 5; k++) {
			sprite.onUpdate();
		}
		// Five updates reach x 50, and the callback comes only on the sixth, when isTranslate(0)
		// is already false inside it. Later updates leave x at 50.
		assertEquals(50, sprite.getX(), 0.001);
		assertEquals(0, done[0]);
		sprite.onUpdate();
		assertEquals(1, done[0]);
		sprite.onUpdate();
		assertEquals(50, sprite.getX(), 0);
		// a move over an accelerated one keeps a constant speed
		sprite.translateAccerated(200, 100, 0);
		sprite.onUpdate();
		sprite.translate(100, 50, 0);
		sprite.onUpdate();
		sprite.onUpdate();
		assertEquals(70, sprite.getX(), 0.001);
	}

	@Test
	public void groupFindsOffsetRectangleAndToggleShowsOneImage() {
		Group group = new Group();
		Rectange rectangle = new Rectange(10, 20, 30, 40);
		rectangle.setOnTouchListener(e -> false);
		group.addSprite(rectangle);
		// A point inside the rectangle, (15,25), finds it, and (45,65) finds nothing. A listener
		// that returns false still makes the rectangle findable.
		assertSame(rectangle, group.getFocusSprite(15, 25));
		assertNull(group.getFocusSprite(45, 65));
		ToggleButton toggle = new ToggleButton(JewelTextures.INGAME_BTN_BGM_ON, JewelTextures.INGAME_BTN_BGM_OFF);
		// A new toggle shows only its first image.
		assertTrue(toggle.get(0).isVisible());
		assertFalse(toggle.get(1).isVisible());
	}

	@Test
	public void fadeReachesTargetAlphaAndHiddenSpriteHoldsStill() {
		Sprite sprite = new Sprite(JewelTextures.INGAME_GEM1);
		sprite.transculateTo(100, 0);
		for (int k = 0; k < 6; k++) {
			sprite.onUpdate();
		}
		// Six updates bring alpha to 0. A hidden sprite then keeps its pending move unplayed: x
		// stays 0 and isTranslate(0) stays true.
		assertEquals(0, sprite.getAlpha(), 0.0001);
		sprite.translate(100, 10, 0);
		sprite.setVisible(false);
		sprite.onUpdate();
		assertEquals(0, sprite.getX(), 0);
		assertTrue(sprite.isTranslate(0));
	}
}
