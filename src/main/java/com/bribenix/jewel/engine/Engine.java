/*
 * Holds the game's shared screen metrics and sound ids as statics, and owns the scenes, sound
 * manager, database and a fixed-tick update loop. Startup runs in two phases. First,
 * onLoadSplashScene shows the splash, starts the loop and decodes game bitmaps on a worker thread
 * that sets isLoaded. Then the renderer calls loadGamePlayTextures on the GL thread, which builds
 * the database, sound and scenes and sets isLoadComplete. Each tick runs any task queued by
 * runAtDelay for that tick before the current scene's update; drawing, touch and key input go to
 * the current scene.
 */
package com.bribenix.jewel.engine;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.bribenix.database.Database;
import com.bribenix.ingame.IngameScene;
import com.bribenix.jewel.R;
import com.bribenix.jewel.sound.SoundManager;
import com.bribenix.menu.MenuScene;
import com.bribenix.scene.Scene;
import com.bribenix.sprite.OnKeyListener;
import com.bribenix.test.FPS.FPSHandler;
import com.bribenix.texture.JewelTextures;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.OpenFeintSettings;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class Engine {
	public static float GRAVITY = 0.7f;
	public static float SCREEN_WIDTH = 320;
	public static float SCREEN_WIDTH_REAL = 320;
	public static float SCREEN_HEIGHT;
	public static float SCREEN_SCALE;
	public static float SCREEN_HEIGHT_REAL;

	private static final float SD_WIDTH = 320f;
	private static final float HD_WIDTH = 480f;

	/**
	 * Lowered to 480 by loadScreenInfo for displays no wider than 320 pixels; wider displays keep
	 * this value.
	 */
	public static float SCREEN_HEIGHT_MAX = 569.3333f;

	public static final String MENU = "MENU";
	public static final String INGAME = "INGAME";

	private JewelTextures jewelTextures;
	public static final int BACKGROUND_MUSIC_MENU = 0;
	public static final int INGAME_BACKGROUND_MUSIC = 1;
	public static final int DESTROY_GEM = 1;
	public static int EXPLOSION_SOUND = 3;

	public static int BUTTON_CLICK_SOUND = 2;
	public static int GEM_FALL_SOUND = 4;
	public static int LEVEL_COMPLETE_SOUND = 5;
	public static int LIGHTING_SOUND = 6;
	public static int LOSE_SOUND;
	public static int TOUCH_SOUND;
	public static int SWAP_SOUND;

	public static int QUEST_SOUND = 7;
	public static int END_GAME_SOUND = 8;
	public static int[] ACTIVE_GEM_SOUNDS = new int[8];
	public static final int MENU_BACKGROUND_MUSIC = 0;

	private SoundManager mSoundManager;
	private Thread thread;
	private Context mContext;
	private IngameScene mIngameScene;
	private MenuScene mMenuScene;
	private Scene mSplashScreen;
	private Scene mCurrentScene;
	private Database mDatabase;
	/**
	 * Target tick length in milliseconds; runAtDelay also divides by it to turn milliseconds into
	 * ticks.
	 */
	public static int DURATION = 20;
	/**
	 * Tick counter, advanced only while not paused; runAtDelay keys and the splash timing are
	 * measured in it.
	 */
	public static long COUNT = 0;

	public static int spriteCount;
	private Handler updateHandler = new Handler();
	private Runnable updateRunnable;
	
	private boolean pause = false;
	
	/**
	 * One task per tick number, so a second runAtDelay landing on the same tick replaces the
	 * first.
	 */
	private HashMap<Long, Runnable> runnables = new HashMap<Long, Runnable>();
	public static int TEXTURE_TYPE;
	public static float TEXTURE_SCALE;
	public static float SCREEN_RATE;
	public static float TEXTURE_RATE;
	public static String ASSET_PATH;
	public boolean isLoadComplete = false;
	
	private OnKeyListener onKeyListener;
	private FPSHandler fpsHandler;

	public Engine(Context context) {
		super();
		this.mContext = context;
		
		loadScreenInfo();
		jewelTextures = new JewelTextures(mContext);
	}

	/**
	 * Derives a virtual screen 320 units wide, with its height scaled to the display aspect, and
	 * picks SD or HD assets by real width. For 480x800: SCREEN_HEIGHT = 320*800/480 ≈ 533.3,
	 * SCREEN_SCALE 1.5, HD with TEXTURE_SCALE 1, SCREEN_RATE ≈ 1.11. For 240x320: SD with
	 * TEXTURE_SCALE 0.75.
	 */
	private void loadScreenInfo() {
		Display display = ((WindowManager) this.mContext
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		SCREEN_WIDTH_REAL = width;
		SCREEN_HEIGHT_REAL = height;
		SCREEN_HEIGHT = SCREEN_WIDTH * height / width;
		SCREEN_SCALE = width / SD_WIDTH;
		if (width <= SD_WIDTH) {
			ASSET_PATH = "SD/";
			TEXTURE_RATE = 1;
			SCREEN_HEIGHT_MAX = 480;
			TEXTURE_SCALE = width / SD_WIDTH;
			TEXTURE_TYPE = 0;
		} else {
			ASSET_PATH = "HD/";
			TEXTURE_RATE = 2f / 3;
			TEXTURE_SCALE = width / HD_WIDTH;
			TEXTURE_TYPE = 1;
		}
		
		SCREEN_RATE = SCREEN_HEIGHT / 480;
	}

	/**
	 * The ingame scene is built first because the FPS handler draws into its debug sprite.
	 */
	private void loadScene() {

		mIngameScene = new IngameScene(this, INGAME);

		mMenuScene = new MenuScene(this, MENU);
		fpsHandler = new FPSHandler(mIngameScene.getDebugSprite());

	}

	public void setScene(Scene mScene) {
		this.mCurrentScene = mScene;
		this.updateSoundStatus();
	}

	private void loadSound() {
		mSoundManager = new SoundManager(this.mContext);
		mSoundManager.loadBackgroundMusic(BACKGROUND_MUSIC_MENU,
				R.raw.mainmenu);
		mSoundManager.loadBackgroundMusic(INGAME_BACKGROUND_MUSIC,
				R.raw.ingame);
		EXPLOSION_SOUND = mSoundManager.loadSound(R.raw.bomb);
		BUTTON_CLICK_SOUND = mSoundManager.loadSound(R.raw.fix_select1);
		GEM_FALL_SOUND = mSoundManager.loadSound(R.raw.gemfall);
		LIGHTING_SOUND = mSoundManager.loadSound(R.raw.lightning);
		QUEST_SOUND = mSoundManager.loadSound(R.raw.quest);
		LEVEL_COMPLETE_SOUND = mSoundManager.loadSound(R.raw.levelcomplete);
		END_GAME_SOUND = mSoundManager.loadSound(R.raw.levelcomplete);
		TOUCH_SOUND = mSoundManager.loadSound(R.raw.fix_select1);
		SWAP_SOUND = mSoundManager.loadSound(R.raw.fix_trans);
		LOSE_SOUND = mSoundManager.loadSound(R.raw.fix_level);

		// the active gem sounds are consecutive raw resources
		for (int i = 0; i < ACTIVE_GEM_SOUNDS.length; i++) {
			ACTIVE_GEM_SOUNDS[i] = mSoundManager.loadSound(R.raw.tone1 + i);
		}
	}

	/**
	 * Skips the splash scene because sound and database exist only after loadGamePlayTextures; any
	 * other scene needs both. The ingame scene gets ingame music and every other scene the menu
	 * track. With music off, the track is paused only if it is playing.
	 */
	public void updateSoundStatus() {
		if (!this.mCurrentScene.equals(mSplashScreen)) {
			int idBackground = MENU_BACKGROUND_MUSIC;
			if (mCurrentScene.equals(mIngameScene)) {
				idBackground = INGAME_BACKGROUND_MUSIC;
			}
			if (this.mDatabase.music) {
				mSoundManager.setBackgroundMusic(idBackground);
				mSoundManager.startBackgroundMusic(idBackground);
			} else {
				if (this.mSoundManager.isPlaying(idBackground)) {
					this.mSoundManager.pauseBackgroundMusic(idBackground);
				}
			}
		}
	}

	public SoundManager getSoundManager() {
		return mSoundManager;
	}

	private void loadDatabase() {
		this.mDatabase = new Database(this.mContext);
	}

	public Database getDatabase() {
		return mDatabase;
	}

	
	/**
	 * The queued task runs before the scene update and is then removed, so it runs once.
	 */
	public void onUpdate() {
		if (runnables.containsKey(COUNT)) {
			runnables.get(COUNT).run();
			runnables.remove(COUNT);
		}
		mCurrentScene.onUpdate();
	}

	public JewelTextures getTexture() {
		return this.jewelTextures;
	}

	/**
	 * Each run reposts itself after DURATION minus the time the update took: a 5 ms update is
	 * followed by a 15 ms wait. An update longer than DURATION gives a negative delay, so the next
	 * tick is posted at once. While paused, the loop keeps reposting but neither updates nor
	 * advances COUNT.
	 */
	public void initUpdateRunnable() {
		this.updateRunnable = new Runnable() {
			long delta = 0;
			@Override
			public void run() {

				if (!pause) {
					long time = SystemClock.uptimeMillis();
					onUpdate();
					COUNT++;
					delta = SystemClock.uptimeMillis() - time;
				}
					updateHandler.postDelayed(this, DURATION - delta);
			}
		};
		this.updateHandler.post(updateRunnable);
	}

	/**
	 * Integer division rounds the delay down: 250 ms with DURATION 20 becomes 12 ticks, about 240
	 * ms.
	 */
	public void runAtDelay(int delta, Runnable runnable) {
		long count = COUNT + delta / DURATION;
		runnables.put(count, runnable);
	}

	public void onDestroy() {
		updateHandler.removeCallbacks(updateRunnable);
		if (this.mSoundManager != null)
			this.mSoundManager.release();
	}

	public void onStop() {
		this.saveData();
	}

	/**
	 * Until gameplay loading has created the sound manager, and while on the splash, nothing is
	 * resumed.
	 */
	public void onResume() {
		if (this.mSoundManager != null && this.mCurrentScene != null
				&& !this.mCurrentScene.equals(mSplashScreen)) {
			this.mCurrentScene.onResume();
			this.updateSoundStatus();
		}
	}

	public void onPause() {
		if (this.mSoundManager != null) {
			this.mSoundManager.pause();
			if (mCurrentScene != null)
				this.mCurrentScene.onPause();
		}
	}

	public Scene getScene(String name) {
		if (INGAME.equals(name)) {
			return this.mIngameScene;
		} else if (MENU.equals(name)) {
			return this.mMenuScene;
		}
		return null;
	}

	public void changeToIngame(int modePlay, boolean isContinue) {
		
		mIngameScene.setGameMode(modePlay);
		mIngameScene.reset(isContinue);
		this.setScene(mIngameScene);
	}

	/**
	 * name must be MENU or INGAME: any other name gives a null scene, and updateSoundStatus then
	 * calls equals on it.
	 */
	public void setScene(String name) {
		this.setScene(this.getScene(name));
		this.updateSoundStatus();
	}

	/**
	 * Returns the inverse of the scene's result; on the splash, or with no scene, it returns true
	 * without passing the key on.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mCurrentScene != null && !mCurrentScene.equals(mSplashScreen)) {
			return !mCurrentScene.onKeyDown(keyCode, event);
		}
		return true;
	}

	public void saveData() {
		if (mDatabase != null){
			mDatabase.saveDatabase();
		}
	}

	public void changeToMenu() {
		this.setScene(mMenuScene);
	}

	public void onDraw(GL10 gl) {
		// Null during the splash, until loadScene creates it.
		if (fpsHandler != null) {
			fpsHandler.setFPS();
		}
		mCurrentScene.onDraw(gl);
	}

	/**
	 * Must run with the GL context current because splash textures are uploaded through gl. Only
	 * bitmap decoding goes to the worker thread; the GL upload waits for loadGamePlayTextures.
	 */
	public void onLoadSplashScene(GL10 gl) {
		jewelTextures.loadSplashResources(gl);
		mSplashScreen = new SplashScene(this);
		this.setScene(mSplashScreen);
		
		this.initUpdateRunnable();
		// game play bitmaps are decoded in the background while the splash runs
		this.thread = new Thread() {
			
			@Override
			public void run() {
				jewelTextures.loadGamePlayBitmaps();
				isLoaded = true;
			}
		};
		this.thread.start();
	}
	
	/**
	 * The worker thread sets isLoaded after decoding; the renderer sets isLoading so that
	 * loadGamePlayTextures runs once.
	 */
	public boolean isLoading = false, isLoaded = false;

	/**
	 * The database is created before the scenes because updateSoundStatus reads its music flag.
	 * The context must be an Activity, since OpenFeint is initialized through runOnUiThread.
	 * isLoadComplete is set once that work is posted, not when it finishes.
	 */
	public void loadGamePlayTextures(GL10 gl) {
		jewelTextures.loadGamePlayTextures(gl);
		loadDatabase();
		loadSound();
		loadScene();
		
		Activity activity = (Activity) this.getContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> options = new HashMap<String, Object>();
				String storageStrategy = "CloudStorageCompressionStrategyDefault";
				options.put("SettingCloudStorageCompressionStrategy", storageStrategy);
				
				OpenFeintSettings settings = new OpenFeintSettings("Nature's Jewel", "YOUR_PRODUCT_KEY", "YOUR_PRODUCT_SECRET", "YOUR_APP_ID", options);
				Log.i("", "------------------> init");
				OpenFeint.initialize(getContext(), settings, new OpenFeintDelegate() {
				});
			}
		});
		
		isLoadComplete = true;
	}

	/**
	 * Always reports the event as unhandled, even after the scene has received it.
	 */
	public boolean onTouchEvent(MotionEvent motionEvent) {
		if (mCurrentScene != null) {
			mCurrentScene.onTouchEvent(motionEvent);
		}
		return false;
	}

	public Context getContext() {
		return this.mContext;
	}

	public static float alpha = 1f;

	public void setOnKeyListener(OnKeyListener onKeyListener) {
		this.onKeyListener = onKeyListener;
	}

	public OnKeyListener getOnKeyListener() {
		return onKeyListener;
	}

}
