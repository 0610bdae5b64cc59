/*
 * Builds the game's texture table from PNG atlas images in the app assets, each folder described
 * by an info.txt whose lines name an atlas image in the first field and a rectangle in the third
 * to sixth fields. Each distinct atlas image is uploaded to OpenGL once, and each line becomes a
 * Texture registered under a running integer id. The int constants here are therefore valid keys
 * only when folders and lines load in the expected order. Loading happens either in one step with
 * loadResources, or in two: loadBitmaps decodes the PNGs and keeps the info text, then
 * loadTextures uploads them and builds the Texture entries. The id counter belongs to the
 * instance, so a splash load and a later gameplay load on the same object number their textures
 * consecutively.
 */
package com.bribenix.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.bribenix.jewel.engine.Engine;
import com.bribenix.util.ReadText;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * The Class JewelTextures.
 */
public class JewelTextures extends TextureManager {

	/** The Constant ASSET_PATH_SPLASH. */
	private static final String ASSET_PATH_SPLASH = "SPLASH/";

	/** The Constant ASSET_PATH_GAMEPLAY. */
	private static final String ASSET_PATH_GAMEPLAY = "GAMEPLAY/";

	/** The Constant SPLASH. */
	public static final String SPLASH = "splash_";

	/** The Constant GAMEPLAY. */
	public static final String GAMEPLAY = "gameplay_";

	/* Constant texture keys for splash */
	public static final int SPLASH_ANIM_01 = 0;
	public static final int SPLASH_ANIM_02 = 1;
	public static final int SPLASH_ANIM_03 = 2;
	public static final int SPLASH_ANIM_04 = 3;
	public static final int SPLASH_ANIM_05 = 4;
	public static final int SPLASH_ANIM_06 = 5;
	public static final int SPLASH_ANIM_07 = 6;
	public static final int SPLASH_ANIM_08 = 7;
	public static final int SPLASH_ANIM_09 = 9;
	public static final int SPLASH_ANIM_10 = 8;

	/* Constant texture keys for menu */
	public static final int LEVELEND_BG_CONGRATULATIONS = 86;

	/**
	 * Menu and level-end keys continue after the last gameplay key, 85. With a 10-line splash
	 * loaded first, id 86 is the 77th line of the gameplay info.txt.
	 */
	public static final int LEVELEND_BTN_MAINMENU2_ACTIVE = 87;
	public static final int LEVELEND_BTN_MAINMENU2_NORMAL = 88;
	public static final int LEVELEND_BTN_PLAYAGAIN_ACTIVE = 89;
	public static final int LEVELEND_BTN_PLAYAGAIN_NORMAL = 90;
	public static final int LEVELEND_ENDGAME_BOARD = 91;
	public static final int LEVELEND_LEVEL_COMPLETE = 92;
	public static final int LEVELEND_NEW_HIGHSCORE = 93;
	public static final int LEVELEND_TEXT_LEVEL = 94;
	public static final int LEVELEND_TEXT_SCORE = 95;

	public static final int MENU_BG_MAINMENU = 96;

	public static final int MENU_BG_MAINMENU_BOTTOM = 97;
	public static final int MENU_BG_MAINMENU_TOP = 98;
	public static final int MENU_BIG_POPUP = 99;

	public static final int MENU_BTN_ABOUT_ACTIVE = 100;
	public static final int MENU_BTN_ABOUT_NORMAL = 101;
	public static final int MENU_BTN_BACKTOMENU_ACTIVE = 102;
	public static final int MENU_BTN_BACKTOMENU_NORMAL = 103;
	public static final int MENU_BTN_CANCEL_ACTIVE = 104;
	public static final int MENU_BTN_CANCEL_NORMAL = 105;
	public static final int MENU_BTN_CLASSIC_ACTIVE = 106;
	public static final int MENU_BTN_CLASSIC_NORMAL = 107;
	public static final int MENU_BTN_HELP_ACTIVE = 108;
	public static final int MENU_BTN_HELP_NORMAL = 109;
	public static final int MENU_BTN_MORE_ACTIVE = 110;
	public static final int MENU_BTN_MORE_NORMAL = 111;
	public static final int MENU_BTN_NEXTPAGE = 112;
	public static final int MENU_BTN_OK_ACTIVE = 113;
	public static final int MENU_BTN_OK_NORMAL = 114;
	public static final int MENU_BTN_OPTIONS_ACTIVE = 115;
	public static final int MENU_BTN_OPTIONS_NORMAL = 116;
	public static final int MENU_BTN_PREVPAGE = 117;
	public static final int MENU_BTN_QUEST_ACTIVE = 118;
	public static final int MENU_BTN_QUEST_NORMAL = 119;
	public static final int MENU_BTN_QUIT_ACTIVE = 120;
	public static final int MENU_BTN_QUIT_NORMAL = 121;
	public static final int MENU_BTN_TIMERACE_ACTIVE = 122;
	public static final int MENU_BTN_TIMERACE_NORMAL = 123;
	public static final int MENU_CREDIT_CONTENT = 124;
	public static final int MENU_GAME_TITLE = 125;
	public static final int MENU_OF_ACTIVE = 126;
	public static final int MENU_OF_NORMAL = 127;
	public static final int MENU_SMALL_POPUP = 128;
	public static final int MENU_TEXT_CONFIRM = 129;
	public static final int MENU_TITLE_CREDIT = 130;
	public static final int MENU_TITLE_HELP = 131;
	public static final int MENU_TITLE_OPTIONS = 132;
	public static final int NUMBER_0_STYLE1 = 133;
	public static final int NUMBER_0_STYLE2 = 134;
	public static final int NUMBER_0_STYLE3 = 135;
	public static final int NUMBER_1_STYLE1 = 136;
	public static final int NUMBER_1_STYLE2 = 137;
	public static final int NUMBER_1_STYLE3 = 138;
	public static final int NUMBER_2_STYLE1 = 139;
	public static final int NUMBER_2_STYLE2 = 140;
	public static final int NUMBER_2_STYLE3 = 141;
	public static final int NUMBER_3_STYLE1 = 142;
	public static final int NUMBER_3_STYLE2 = 143;
	public static final int NUMBER_3_STYLE3 = 144;
	public static final int NUMBER_4_STYLE1 = 145;
	public static final int NUMBER_4_STYLE2 = 146;
	public static final int NUMBER_4_STYLE3 = 147;
	public static final int NUMBER_5_STYLE1 = 148;
	public static final int NUMBER_5_STYLE2 = 149;
	public static final int NUMBER_5_STYLE3 = 150;
	public static final int NUMBER_6_STYLE1 = 151;
	public static final int NUMBER_6_STYLE2 = 152;
	public static final int NUMBER_6_STYLE3 = 153;
	public static final int NUMBER_7_STYLE1 = 154;
	public static final int NUMBER_7_STYLE2 = 155;
	public static final int NUMBER_7_STYLE3 = 156;
	public static final int NUMBER_8_STYLE1 = 157;
	public static final int NUMBER_8_STYLE2 = 158;
	public static final int NUMBER_8_STYLE3 = 159;
	public static final int NUMBER_9_STYLE1 = 160;
	public static final int NUMBER_9_STYLE2 = 161;
	public static final int NUMBER_9_STYLE3 = 162;
	/**
	 * Indexed by digit value, so NUMBER_STYLE_1[d] is the style-1 glyph for d.
	 */
	public static final int[] NUMBER_STYLE_1 = {NUMBER_0_STYLE1, NUMBER_1_STYLE1, NUMBER_2_STYLE1, NUMBER_3_STYLE1,
		NUMBER_4_STYLE1, NUMBER_5_STYLE1, NUMBER_6_STYLE1, NUMBER_7_STYLE1,
		NUMBER_8_STYLE1, NUMBER_9_STYLE1 };
	public static final int[] NUMBER_STYLE_2 = {NUMBER_0_STYLE2, NUMBER_1_STYLE2, NUMBER_2_STYLE2, NUMBER_3_STYLE2,
		NUMBER_4_STYLE2, NUMBER_5_STYLE2, NUMBER_6_STYLE2, NUMBER_7_STYLE2,
		NUMBER_8_STYLE2, NUMBER_9_STYLE2 };
	public static final int[] NUMBER_STYLE_3 = {NUMBER_0_STYLE3, NUMBER_1_STYLE3, NUMBER_2_STYLE3, NUMBER_3_STYLE3,
		NUMBER_4_STYLE3, NUMBER_5_STYLE3, NUMBER_6_STYLE3, NUMBER_7_STYLE3,
		NUMBER_8_STYLE3, NUMBER_9_STYLE3 };
	/**
	 * Indexed as NUMBER[style - 1][digit]; for example, NUMBER[1][7] is NUMBER_7_STYLE2, id 155.
	 */
	public static final int[][] NUMBER = {NUMBER_STYLE_1, NUMBER_STYLE_2, NUMBER_STYLE_3};
	public static final int QUEST_BG = 163;
	public static final int QUEST_GEM_1 = 164;
	public static final int QUEST_GEM_2 = 165;
	public static final int QUEST_GEM_3 = 166;
	public static final int QUEST_GEM_4 = 167;
	public static final int QUEST_GEM_5 = 168;
	public static final int QUEST_GEM_6 = 169;
	public static final int QUEST_GEM_7 = 170;
	public static final int QUEST_X3 = 171;
	public static final int SELECTMODE_BTN_CONTINUE_ACTIVE = 172;
	public static final int SELECTMODE_BTN_CONTINUE_NORMAL = 173;
	public static final int SELECTMODE_BTN_NEWGAME_ACTIVE = 174;
	public static final int SELECTMODE_BTN_NEWGAME_NORMAL = 175;
	public static final int SELECTMODE_MAINMENU_CLASSIC = 176;
	public static final int SELECTMODE_MAINMENU_QUEST = 177;

	/* Constant texture keys for Gameplay, include ingame and menu */
	public static final int HELP_CONTENT_01 = 10;
	/**
	 * These keys start at 10, the value the counter holds after a ten-line splash load on the same
	 * instance.
	 */
	public static final int HELP_CONTENT_02 = 11;
	public static final int HELP_CONTENT_03 = 12;

	public static final int INGAME_BTN_BGM_OFF = 13;
	public static final int INGAME_BTN_BGM_ON = 14;
	public static final int INGAME_BTN_HINT_ACTIVE = 15;
	public static final int INGAME_BTN_HINT_NORMAL = 16;
	public static final int INGAME_BTN_IGM_ACTIVE = 17;
	public static final int INGAME_BTN_IGM_NORMAL = 18;
	public static final int INGAME_BTN_MAINMENU_ACTIVE = 19;
	public static final int INGAME_BTN_MAINMENU_NORMAL = 20;
	public static final int INGAME_BTN_RESTART_ACTIVE = 21;
	public static final int INGAME_BTN_RESTART_NORMAL = 22;
	public static final int INGAME_BTN_RESUME_ACTIVE = 23;
	public static final int INGAME_BTN_RESUME_NORMAL = 24;
	public static final int INGAME_BTN_SFX_OFF = 25;
	public static final int INGAME_BTN_SFX_ON = 26;
	public static final int INGAME_CHEAT_BOTTOM_BG = 27;
	public static final int INGAME_CHEAT_TOP_BG = 28;
	public static final int INGAME_CLASSIC_MODE = 29;
	public static final int INGAME_GAUGE_BAR_CHEAT = 30;
	public static final int INGAME_GAUGE_BAR_EMPTY = 31;
	public static final int INGAME_GAUGE_BAR_FULL = 32;
	public static final int INGAME_GEM1 = 33;
	public static final int INGAME_GEM2 = 34;
	public static final int INGAME_GEM3 = 35;
	public static final int INGAME_GEM4 = 36;
	public static final int INGAME_GEM5 = 37;
	public static final int INGAME_GEM6 = 38;
	public static final int INGAME_GEM7 = 39;
	public static final int INGAME_GEM_BLINK_1 = 40;
	public static final int INGAME_GEM_BLINK_2 = 41;
	public static final int INGAME_GEM_BLINK_3 = 42;
	public static final int INGAME_GEM_BLINK_4 = 43;
	public static final int INGAME_GEM_BLINK_5 = 44;
	public static final int INGAME_GEM_BLINK_6 = 45;
	public static final int INGAME_GEM_BLINK_7 = 46;
	public static final int INGAME_GEM_BOOM_AMIN_01 = 47;
	public static final int INGAME_GEM_BOOM_AMIN_02 = 48;
	public static final int INGAME_GEM_BOOM_AMIN_03 = 49;
	public static final int INGAME_GEM_BOOM_AMIN_04 = 50;
	public static final int INGAME_GEM_BOOM_AMIN_05 = 51;
	public static final int INGAME_GEM_BOOM_AMIN_06 = 52;
	public static final int INGAME_GEM_BOOM_AMIN_07 = 53;
	public static final int INGAME_GEM_EXPLOSION_ANIM_01 = 54;
	public static final int INGAME_GEM_EXPLOSION_ANIM_02 = 55;
	public static final int INGAME_GEM_EXPLOSION_ANIM_03 = 56;
	public static final int INGAME_GEM_EXPLOSION_ANIM_04 = 57;
	public static final int INGAME_GEM_EXPLOSION_ANIM_05 = 58;
	public static final int INGAME_GEM_MYSTIC_AMIN_01 = 59;
	public static final int INGAME_GEM_MYSTIC_AMIN_02 = 60;
	public static final int INGAME_GEM_MYSTIC_AMIN_03 = 61;
	public static final int INGAME_GEM_MYSTIC_AMIN_04 = 62;
	public static final int INGAME_GEM_MYSTIC_AMIN_05 = 63;
	public static final int INGAME_GEM_MYSTIC_AMIN_06 = 64;
	public static final int INGAME_GEM_STRIKE_ACTIVE_AMIN_01 = 65;
	public static final int INGAME_GEM_STRIKE_ACTIVE_AMIN_02 = 66;
	public static final int INGAME_GEM_STRIKE_ACTIVE_AMIN_03 = 67;
	public static final int INGAME_GEM_STRIKE_AMIN_01 = 68;
	public static final int INGAME_GEM_STRIKE_AMIN_02 = 69;
	public static final int INGAME_GEM_STRIKE_AMIN_03 = 70;
	public static final int INGAME_HIGHSCORE = 71;
	public static final int INGAME_IGM_BOARD = 72;
	public static final int INGAME_LEVEL = 73;
	public static final int INGAME_LIGHT_SEED = 74;
	public static final int INGAME_QUEST_MODE = 75;
	public static final int INGAME_SCORE = 76;
	public static final int INGAME_SELECT = 77;
	public static final int INGAME_STAGE_FRAME = 78;
	public static final int INGAME_TIME_RACE_MODE = 79;
	public static final int INGAME_TOP_BAR = 80;
	public static final int INGAME_X = 81;
	public static final int INGAME_X1 = 82;
	public static final int INGAME_X2 = 83;
	public static final int INGAME_X2SCORE = 84;
	public static final int INGAME_X3 = 85;
	/**
	 * Frame lists are in playback order, and their lengths differ (7, 5, 6, 3 and 3 frames), so
	 * frame indices must be bounded by each array's own length.
	 */
	public static final int[] INGAME_GEM_BOOM_ANIM = {INGAME_GEM_BOOM_AMIN_01, INGAME_GEM_BOOM_AMIN_02, INGAME_GEM_BOOM_AMIN_03,
		INGAME_GEM_BOOM_AMIN_04, INGAME_GEM_BOOM_AMIN_05, INGAME_GEM_BOOM_AMIN_06, INGAME_GEM_BOOM_AMIN_07 };

	public static final int[] INGAME_GEM_EXPLOSION_ANIM = {INGAME_GEM_EXPLOSION_ANIM_01, INGAME_GEM_EXPLOSION_ANIM_02, INGAME_GEM_EXPLOSION_ANIM_03,
		INGAME_GEM_EXPLOSION_ANIM_04, INGAME_GEM_EXPLOSION_ANIM_05 };

	public static final int[] INGAME_GEM_MYSTIC_ANIM = {INGAME_GEM_MYSTIC_AMIN_01, INGAME_GEM_MYSTIC_AMIN_02, INGAME_GEM_MYSTIC_AMIN_03, INGAME_GEM_MYSTIC_AMIN_04, INGAME_GEM_MYSTIC_AMIN_05,
		INGAME_GEM_MYSTIC_AMIN_06 };

	public static final int[] INGAME_GEM_STRIKE_ACTIVE_ANIM = {INGAME_GEM_STRIKE_ACTIVE_AMIN_01, INGAME_GEM_STRIKE_ACTIVE_AMIN_02, INGAME_GEM_STRIKE_ACTIVE_AMIN_03 };
	public static final int[] INGAME_GEM_STRIKE_ANIM = {INGAME_GEM_STRIKE_AMIN_01, INGAME_GEM_STRIKE_AMIN_02, INGAME_GEM_STRIKE_AMIN_03 };

	/**
	 * Index 0 to 2 picks the x1, x2 or x3 badge; INGAME_X2SCORE (84) lies between them in
	 * numbering but is not in this list.
	 */
	public static final int[] INGAME_QUEST_COUNT = {INGAME_X1, INGAME_X2, INGAME_X3 };

	/**
	 * Entry i is the literal i, so SPLASH_ANIM[8] is 8, the value of SPLASH_ANIM_10, and
	 * SPLASH_ANIM[9] equals SPLASH_ANIM_09.
	 */
	public static final int[] SPLASH_ANIM = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };

	// ArrayList contains gameplay bitmaps
	private ArrayList<Bitmap> gamePlayBitmaps = new ArrayList<Bitmap>();

	/**
	 * Holds the text of the last info.txt read by loadBitmaps. loadTextures parses it again, so if
	 * loadBitmaps never found an info.txt it stays null.
	 */
	private String infoString = null;

	/**
	 * Next id to hand out; it rises by one per info.txt line and is never reset, so ids keep
	 * climbing across every load on this instance.
	 */
	private int textureId = 0;

	/**
	 * Instantiates a new jewel textures.
	 * 
	 * @param context
	 *            the context
	 */
	public JewelTextures(Context context) {
		// Textures go into the static map in TextureManager, shared by every instance, so
		// getTexture on any manager can find them.
		super(context);
	}

	/**
	 * Load splash resources.
	 * 
	 * @param gl
	 *            the gl
	 */
	public void loadSplashResources(GL10 gl) {
		// On a fresh instance, loading splash first gives its lines ids from 0, which lines up
		// with the splash constants.
		loadResources(Engine.ASSET_PATH + ASSET_PATH_SPLASH, SPLASH, gl);
	}

	/**
	 * Load game play resource.
	 * 
	 * @param gl
	 *            the gl
	 */
	public void loadGamePlayResource(GL10 gl) {
		// Decodes and uploads in one pass, making GL calls through gl throughout.
		loadResources(Engine.ASSET_PATH + ASSET_PATH_GAMEPLAY, GAMEPLAY, gl);
	}

	/**
	 * Loads the gameplay bitmaps.
	 */
	public void loadGamePlayBitmaps() {
		// Only decodes into memory; no GL call happens in this half.
		loadBitmaps(Engine.ASSET_PATH + ASSET_PATH_GAMEPLAY);
	}

	/**
	 * Loads the gameplay textures.
	 */
	public void loadGamePlayTextures(GL10 gl) {
		// Must follow loadGamePlayBitmaps, since it reads the bitmap list and the info text saved
		// there.
		loadTextures(GAMEPLAY, gl);
	}

	/**
	 * Loads the bitmaps.
	 * 
	 * @param path
	 *            the path
	 */
	public void loadBitmaps(String path) {
		InputStream is = null;

		// A missing info.txt is only printed; is stays null and the method loads nothing.
		try {
			is = context.getAssets().open(path + "info.txt");
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Image ids already decoded during this call, so several lines sharing one atlas decode it
		// once.
		ArrayList<String> loadedIds = new ArrayList<String>();

		if (is != null) {
			infoString = ReadText.getString(is);
			String[] lines = infoString.split("\n");

			for (String line : lines) {
				String[] strs = line.split(", ");
				// trim removes the padding after the comma split and a trailing carriage return if
				// the file uses CRLF line endings.
				String imageId = strs[0].trim();

				// Only the first line naming an image decodes it, so the list holds one bitmap per
				// distinct id in order of first appearance; ids 0, 0, 1, 0 yield two bitmaps, for
				// 0 then 1.
				if (loadedIds.isEmpty() || !loadedIds.contains(imageId)) {
					// If the PNG cannot be opened, loadBitmap returns null and that null is still
					// appended.
					Bitmap bitmap = loadBitmap(path + imageId + ".png");
					gamePlayBitmaps.add(bitmap);
					loadedIds.add(imageId);
				}
			}
		}
	}

	/**
	 * Loads the textures.
	 * 
	 * @param atlasIdPrefix
	 *            the texture atlas id prefix
	 * @param gl
	 *            the gl
	 */
	public void loadTextures(String atlasIdPrefix, GL10 gl) {
		int i = 0;
		for (Bitmap bitmap : gamePlayBitmaps) {
			// Atlases are registered under the prefix plus list position, not the image id. The
			// lookups below therefore find them only when the image ids in info.txt are 0, 1, 2
			// and so on in order of first appearance; position 0 becomes "gameplay_0".
			String textureAtlasId = atlasIdPrefix + i;
			// loadResource recycles each bitmap after uploading it, so entries in this list cannot
			// be uploaded a second time.
			loadResource(textureAtlasId, bitmap, gl);
			i++;
		}

		// This method does no null check, so it throws NullPointerException here when loadBitmaps
		// stored no text.
		String[] lines = infoString.split("\n");

		for (String line : lines) {
			String[] strs = line.split(", ");
			String imageId = strs[0].trim();
			String textureAtlasId = atlasIdPrefix + imageId;
			// Fields 2 to 5 are x, y, width and height, and field 1 is never read. A line with
			// fewer than six fields throws ArrayIndexOutOfBoundsException, and a non-numeric field
			// throws NumberFormatException; either one stops the load partway, leaving earlier
			// lines registered.
			int offsetX = Integer.parseInt(strs[2].trim());
			int offsetY = Integer.parseInt(strs[3].trim());
			int width = Integer.parseInt(strs[4].trim());
			int height = Integer.parseInt(strs[5].trim());

			// getTextureAtlasId unboxes the map's Integer, so an atlas name that was never
			// registered throws NullPointerException here. The last two arguments are always 1024,
			// whatever size the PNG has.
			Texture texture =
			new Texture(textureId, getTextureAtlasId(textureAtlasId), offsetX, offsetY, width, height, 1024, 1024);

			// The map is keyed by id, so registering an id again replaces the earlier Texture.
			addTextures(texture);
			textureId++;
		}
	}

	/**
	 * Loads the resources.
	 * 
	 * @param path
	 *            the path
	 * @param atlasIdPrefix
	 *            the texture atlas id prefix
	 * @param gl
	 *            the gl
	 */
	public void loadResources(String path, String atlasIdPrefix, GL10 gl) {
		// Same parsing as the two-phase path, but each atlas is uploaded when its first line is
		// seen and registered under the prefix plus the image id itself, so image ids need no 0,
		// 1, 2 ordering.
		InputStream is = null;

		try {
			is = context.getAssets().open(path + "info.txt");
		} catch (IOException e) {
			e.printStackTrace();
		}

		ArrayList<String> loadedIds = new ArrayList<String>();

		if (is != null) {

			// A blank line in the middle of the file yields fewer than six fields and fails at the
			// parse below; trailing newlines are dropped by split.
			String[] lines = ReadText.getString(is).split("\n");

			for (String line : lines) {
				String[] strs = line.split(", ");
				String imageId = strs[0].trim();
				String textureAtlasId = atlasIdPrefix + imageId;

				if (loadedIds.isEmpty() || !loadedIds.contains(imageId)) {
					try {
						// Passes the opened stream to the TextureManager overload, which decodes
						// it, closes it, uploads the bitmap and records the GL texture name under
						// textureAtlasId.
						loadResources(textureAtlasId, context.getAssets().open(path + imageId + ".png"), gl);
						Log.i("", "-----> load tt " + path + imageId + ".png");
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The id is marked loaded even when opening the PNG failed, so later lines
					// never retry it, and the atlas lookup below then throws for them.
					loadedIds.add(imageId);
				}

				int offsetX = Integer.parseInt(strs[2].trim());
				int offsetY = Integer.parseInt(strs[3].trim());
				int width = Integer.parseInt(strs[4].trim());
				int height = Integer.parseInt(strs[5].trim());

				// Every line, including repeats of an already uploaded image, produces its own
				// Texture pointing at the shared atlas.
				Texture texture =
				new Texture(textureId, getTextureAtlasId(textureAtlasId), offsetX, offsetY, width, height, 1024,
						1024);

				// For example, with a ten-line splash loaded first, the first gameplay line gets
				// id 10, HELP_CONTENT_01, and the 76th gets 85, INGAME_X3.
				addTextures(texture);
				textureId++;
			}
		}
	}
}
