package com.bribenix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bribenix.ingame.GameBoard;
import com.bribenix.ingame.Gem;
import com.bribenix.ingame.IngameScene;
import com.bribenix.jewel.Jewel;
import com.bribenix.jewel.component.TextSprite;
import com.bribenix.jewel.engine.Engine;
import com.bribenix.menu.MenuScene;
import com.bribenix.scene.Scene;
import com.bribenix.sprite.BaseSprite;
import com.bribenix.sprite.Group;
import com.bribenix.sprite.ISprite;
import com.bribenix.standin.GLStandIn;
import com.bribenix.texture.JewelTextures;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

/**
 * Plays the host's part for Jewel under Robolectric: starts the activity, draws frames through the
 * GL stand-in while the main looper runs the engine's updates, sends taps, drags and keys as
 * Android does, and tells what the screen shows. The launcher and the tests both drive the game
 * through it.
 */
public class GameDriver {
	public static final int FRAME_MS = 20;

	public final int width, height;
	public ActivityController<Jewel> controller;
	public Jewel activity;
	public Engine engine;
	private GLSurfaceView.Renderer renderer;
	private final GL10 gl = GLStandIn.create();

	/** One touchable sprite: its texture name and its centre in screen pixels. */
	public static class Target {
		public final String name;
		public final ISprite sprite;
		public final int x, y;

		Target(String name, ISprite sprite, int x, int y) {
			this.name = name;
			this.sprite = sprite;
			this.x = x;
			this.y = y;
		}
	}

	public GameDriver(int width, int height) {
		this.width = width;
		this.height = height;
		RuntimeEnvironment.setQualifiers("w" + width + "dp-h" + height + "dp-mdpi");
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0));
	}

	/** Starts Jewel and hands its renderer a surface, as the GL thread would. */
	public GameDriver launch() {
		controller = Robolectric.buildActivity(Jewel.class).setup();
		activity = controller.get();
		engine = (Engine) field(activity, "engine");
		GLSurfaceView view = findView(activity.getWindow().getDecorView(), GLSurfaceView.class);
		renderer = (GLSurfaceView.Renderer) field(view, "mRenderer");
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, width, height);
		return this;
	}

	/** Draws a frame each 20 ms while the main looper runs the engine's update loop. */
	public GameDriver frames(int ms) {
		for (int t = 0; t < ms; t += FRAME_MS) {
			renderer.onDrawFrame(gl);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
		}
		return this;
	}

	/** Draws frames until the splash has given way to the menu, for at most ten seconds. */
	public GameDriver untilMenu() {
		for (int t = 0; t < 10000 && !(scene() instanceof MenuScene); t += 100) {
			frames(100);
			if (!engine.isLoaded) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return this;
	}

	public GameDriver tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		return frames(FRAME_MS);
	}

	/** Taps the centre of the touchable sprite drawn with the named texture. */
	public GameDriver tap(String name) {
		Target t = find(name);
		if (t == null) {
			throw new IllegalStateException("nothing to tap named " + name + "\n" + describe());
		}
		return tap(t.x, t.y);
	}

	public GameDriver drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int k = 1; k <= 4; k++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * k / 4, y1 + (y2 - y1) * k / 4);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		return frames(FRAME_MS);
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.dispatchTouchEvent(e);
		e.recycle();
	}

	public GameDriver back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return frames(FRAME_MS);
	}

	public GameDriver pause() {
		controller.pause();
		return this;
	}

	public GameDriver resume() {
		controller.resume();
		return this;
	}

	/** Pauses, stops and destroys the activity; the game saves on stop. */
	public GameDriver stop() {
		controller.pause().stop().destroy();
		return this;
	}

	public Scene scene() {
		return (Scene) field(engine, "mCurrentScene");
	}

	public MenuScene menu() {
		return (MenuScene) engine.getScene(Engine.MENU);
	}

	public IngameScene game() {
		return (IngameScene) engine.getScene(Engine.INGAME);
	}

	/** The activity the game started last, if any, taken off the queue. */
	public Intent startedActivity() {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The centre in screen pixels of board cell i, j. */
	public int[] cell(int i, int j) {
		ISprite board = game().getGameBoard();
		float x = board.getBaseX() + Gem.OFFSET + j * Gem.WIDTH + Gem.WIDTH / 2 - 3;
		float y = board.getBaseY() + Gem.OFFSET + i * Gem.WIDTH + Gem.WIDTH / 2 - 3;
		return new int[] { Math.round(x * Engine.SCREEN_SCALE), Math.round(y * Engine.SCREEN_SCALE) };
	}

	public GameDriver tapCell(int i, int j) {
		int[] c = cell(i, j);
		return tap(c[0], c[1]);
	}

	/** Every visible sprite of the current scene that takes touches, in drawing order. */
	public List<Target> targets() {
		List<Target> list = new ArrayList<Target>();
		collect(scene(), list);
		return list;
	}

	public Target find(String name) {
		Target found = null;
		for (Target t : targets()) {
			if (t.name.equals(name)) {
				found = t;
			}
		}
		return found;
	}

	private void collect(Group group, List<Target> list) {
		for (int k = 0; k < group.getSpriteCount(); k++) {
			ISprite s = group.get(k);
			if (!s.isVisible()) {
				continue;
			}
			if (s.getTouchListener() != null) {
				float[] p = s.getBasePosition();
				list.add(new Target(textureName(s), s, Math.round((p[0] + s.getWidth() / 2) * Engine.SCREEN_SCALE),
						Math.round((p[1] + s.getHeight() / 2) * Engine.SCREEN_SCALE)));
			}
			if (s instanceof Group) {
				collect((Group) s, list);
			}
		}
	}

	/** The JewelTextures constant of a sprite's texture; for a group, its first visible textured child. */
	public static String textureName(ISprite s) {
		if (s instanceof Group) {
			Group g = (Group) s;
			for (int k = 0; k < g.getSpriteCount(); k++) {
				if (g.get(k).isVisible()) {
					String name = textureName(g.get(k));
					if (name != null) {
						return name;
					}
				}
			}
			return null;
		}
		if (s instanceof BaseSprite && ((BaseSprite) s).getTexture() != null) {
			int id = ((BaseSprite) s).getBitmapId();
			for (Field f : JewelTextures.class.getFields()) {
				try {
					if (f.getType() == int.class && f.getInt(null) == id && !f.getName().startsWith("SPLASH")) {
						return f.getName();
					}
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return s instanceof Group ? null : "OVERLAY";
	}

	/** What the screen shows, as text. */
	public String describe() {
		StringBuilder sb = new StringBuilder();
		Scene scene = scene();
		if (scene instanceof MenuScene) {
			sb.append("scene: menu ").append(constantName(MenuScene.class, menu().getStatus())).append('\n');
		} else if (scene instanceof IngameScene) {
			IngameScene game = game();
			sb.append(String.format(Locale.ROOT, "scene: game mode %d level %d score %d gauge %.1f%n",
					game.getGameMode(), game.getGameBoard().getLevel(), game.getGameBoard().getScore(),
					game.getGaugebar().getValue()));
			int[] c = cell(0, 0);
			sb.append(String.format(Locale.ROOT, "board: value/status by row; cell 0,0 at %d,%d, pitch %d px%n", c[0], c[1],
					Math.round(Gem.WIDTH * Engine.SCREEN_SCALE)));
			Gem[][] gems = game.getGameBoard().getGems();
			for (Gem[] row : gems) {
				sb.append(' ');
				for (Gem gem : row) {
					sb.append(' ').append(gem == null ? "-/-" : gem.getValue() + "/" + gem.getStatus()
							+ (gem.isFocus() ? "*" : "") + (gem.isHind() ? "?" : ""));
				}
				sb.append('\n');
			}
			sb.append(shows(game)).append('\n');
		} else {
			sb.append("scene: splash\n");
		}
		sb.append("touch:");
		for (Target t : targets()) {
			sb.append(' ').append(t.name).append('@').append(t.x).append(',').append(t.y);
		}
		sb.append('\n');
		Intent started = startedActivity();
		if (started != null) {
			sb.append("started: ").append(started.getAction()).append(' ').append(started.getData()).append('\n');
		}
		return sb.toString();
	}

	/** The game's sprites that take no touch: event gem, level slot, quest, banner, FPS and end boards. */
	private static String shows(IngameScene game) {
		GameBoard board = game.getGameBoard();
		StringBuilder sb = new StringBuilder("shows:");
		if (game.getEventSprite().isVisible()) {
			sb.append(" event ").append(board.eventGemValue);
		}
		sb.append(" slot ").append(((TextSprite) field(game, "levelSprite")).getText());
		if (game.getQuestSprite().isVisible()) {
			sb.append(" quest ").append(board.eventGemValue).append(" left ").append(board.questCount).append(" shape");
			for (int k = 0; k < 4; k++) {
				sb.append(k == 0 ? ' ' : '/');
				for (int cell : game.getQuestSprite().getType()[k]) {
					sb.append(cell != 0 ? '#' : '.');
				}
			}
		}
		if (game.getQuestStartSprite().isVisible()) {
			sb.append(" banner");
		}
		if (!game.getDebugSprite().getText().isEmpty()) {
			sb.append(" fps ").append(game.getDebugSprite().getText());
		}
		String[][] boards = { { "levelCompleteBoard", "levelcomplete" }, { "endGameBoard", "gameover" },
				{ "highscoreBoard", "highscore" } };
		for (String[] b : boards) {
			if (((ISprite) field(game, b[0])).isVisible()) {
				sb.append(' ').append(b[1]);
			}
		}
		return sb.toString();
	}

	private static String constantName(Class<?> type, int value) {
		for (Field f : type.getFields()) {
			try {
				if (f.getType() == int.class && f.getInt(null) == value) {
					return f.getName();
				}
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		return "" + value;
	}

	/** The first view of the given type in a view tree. */
	public static <T> T findView(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
				T found = findView(((ViewGroup) v).getChildAt(k), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static Object field(Object target, String name) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(target);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}
}
