/*
 * Checks how a Scene routes touches to sprites, how MenuScene answers the Back key while its
 * panels slide, and which asset set and scales Engine picks for a screen size. Each listening
 * sprite logs its name, the action number and the touch point in its own coordinates into got, so
 * a whole gesture can be compared as one string.
 */
package com.bribenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.bribenix.jewel.engine.Engine;
import com.bribenix.menu.MenuScene;
import com.bribenix.scene.Scene;
import com.bribenix.sprite.Sprite;
import com.bribenix.texture.JewelTextures;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Scene's touch routing and focus, MenuScene's panel status and the Back key, Engine's SD or HD. */
public class SceneRulesTest extends GameTestBase {
	private final List<String> got = new ArrayList<String>();

	private Sprite listening(final String name, float x, float y) {
		Sprite s = new Sprite(JewelTextures.INGAME_GEM1);
		s.setPosition(x, y);
		s.setOnTouchListener(e -> {
			got.add(name + e.getAction() + "@" + (int) e.getX() + "," + (int) e.getY());
			return true;
		});
		return s;
	}

	private static MotionEvent event(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	@Test
	public void topmostVisibleSpriteTakesTheWholeGestureInItsOwnCoordinates() {
		Scene scene = new Scene(d.engine);
		scene.addSprite(listening("a", 10, 10));
		scene.addSprite(listening("b", 20, 20));
		Sprite hidden = listening("c", 20, 20);
		hidden.setVisible(false);
		scene.addSprite(hidden);
		scene.onTouchEvent(event(MotionEvent.ACTION_DOWN, 25, 25));
		scene.onTouchEvent(event(MotionEvent.ACTION_MOVE, 15, 15));
		scene.onTouchEvent(event(MotionEvent.ACTION_UP, 200, 200));
		scene.onTouchEvent(event(MotionEvent.ACTION_DOWN, 12, 12));
		// DOWN at (25,25) reaches b at (20,20), since the hidden c is passed over, and logs 5,5.
		// MOVE and UP then stay with b even outside it, giving −5,−5 and 180,180. A new DOWN at
		// (12,12) falls to a, giving 2,2.
		assertEquals("[b0@5,5, b2@-5,-5, b1@180,180, a0@2,2]", got.toString());
	}

	@Test
	public void backClosesThePanelButNotDuringASlide() {
		d.tap("MENU_BTN_HELP_NORMAL");
		assertEquals(MenuScene.CHANGE, d.menu().getStatus());
		// Back during the slide (CHANGE) leaves the help panel opening. Once it is up, tapping the
		// options button behind it changes nothing.
		d.back();
		d.frames(300);
		assertEquals(MenuScene.HELP, d.menu().getStatus());
		d.tap("MENU_BTN_OPTIONS_NORMAL");
		assertEquals(MenuScene.HELP, d.menu().getStatus());
		d.back().frames(300);
		assertEquals(MenuScene.DEFAULT, d.menu().getStatus());
		d.back();
		assertEquals(MenuScene.QUITBOX, d.menu().getStatus());
		// Back on the quit box exits with status 0.
		assertEquals(Integer.valueOf(0), ExitCatcher.exitStatus(() -> d.back()));
	}

	@Test
	public void screensUpTo320PixelsUseSdTextures() {
		assertEquals("SD/", Engine.ASSET_PATH);
		assertEquals(480, Engine.SCREEN_HEIGHT_MAX, 0);
		assertEquals(1, Engine.TEXTURE_SCALE, 0);
		// A width of 360 is past 320, so HD/ is chosen with texture scale 0.75 and screen scale
		// 1.125.
		new GameDriver(360, 640).launch();
		assertEquals("HD/", Engine.ASSET_PATH);
		assertEquals(0.75, Engine.TEXTURE_SCALE, 1e-6);
		assertEquals(1.125, Engine.SCREEN_SCALE, 1e-6);
		assertTrue(Engine.SCREEN_HEIGHT > 568);
	}
}
