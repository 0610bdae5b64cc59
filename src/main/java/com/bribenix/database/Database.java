/*
 * Keeps game progress for three modes in parallel arrays and mirrors it to the default
 * SharedPreferences. The constructor reads the CHECK_SUM flag and runs loadDatabase only when that
 * flag is true; loadDatabase fills each group of fields from its own keys. Every save method only
 * stages values on the one shared editor, and nothing reaches storage until saveDatabase calls
 * commit after staging all groups. Per-mode arrays are written as each value followed by "_" and
 * read back by splitting on "_" and parsing the first three pieces. updateData copies a live
 * GameBoard's state into one mode's slots.
 */
package com.bribenix.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bribenix.ingame.GameBoard;

/**
 * Holds state for the three game modes, indexed 0 to 2, and keeps it in the default
 * SharedPreferences as "_"-delimited strings.
 */
public class Database {
	public long[] scores;
	public int[] levels;
	public int[] rates;
	public int[] eventGemValues;
	public long[] highscores;
	public boolean[] isPostedHighscore;
	public float[] gaugeBarStatus;
	public long[] times;
	
	public boolean sound;
	public boolean music;
	
	public int questCount;
	public int questType;
	
	/**
	 * One board per mode, where a null entry means no stored board. It starts as three null
	 * entries because gemData0 to gemData2 are still null when the constructor builds this array.
	 */
	public GemData[][][] gemDatas;
	public GemData[][] gemData0;
	public GemData[][] gemData1;
	public GemData[][] gemData2;
	
	/**
	 * Set by isSavedData from the CHECK_SUM flag, so it is false on a fresh install until
	 * saveDatabase has committed that flag as true.
	 */
	public boolean isSavedData;
	public boolean[] isLevelComplete;
	public boolean[] isRestart;
	
	/**
	 * Kept under its own "NEXT_TIME" long key and loaded and saved together with the scores.
	 */
	public long nextTime;
	
	private SharedPreferences sharedPreferences;
	/**
	 * One editor shared by all save methods, so their staged puts build up and are written
	 * together by the commit in saveDatabase.
	 */
	private SharedPreferences.Editor editor;
	
	private static final String SCORE = "score";
	private static final String SPLIT = "_";
	private static final String SOUND = "sound";
	private static final String MUSIC = "music";
	private static final String QUEST_COUNT = "quest_count";
	private static final String QUEST_TYPE = "quest_type";
	private static final String GAUGEBAR_STATUS = "gaugebar_status";
	private static final String GEM_DATA = "gem_data";
	private static final String EVENT_TYPE = "event_type";
	private static final String LEVEL = "level";
	private static final String TIME = "time";
	private static final String HIGHSCORE = "highscore_";
	private static final String POSTED_HIGHSCORE = "posted_highscore";
	private static final String CHECK_SUM = "check_sum";
	private static final String LEVEL_COMPLETE = "level_complete";
	private static final String RESTART = "restart";
	private static final String RATE = "rate";
	
	public Database(Context context) {
		scores = new long[3];
		levels = new int[3];
		eventGemValues = new int[3];
		highscores = new long[3];
		isPostedHighscore = new boolean[3];
		gaugeBarStatus = new float[3];
		times = new long[3];
		sound = true;
		music = true;
		questCount = 0;
		gemDatas = new GemData[][][] {gemData0, gemData1, gemData2};
		isSavedData = false;
		isLevelComplete = new boolean[3];
		isRestart = new boolean[3];
		rates = new int[3];
		
		// If CHECK_SUM is absent or false, the defaults set above stand; otherwise every field
		// group is overwritten from storage.
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		editor = sharedPreferences.edit();
		if (isSavedData()) {
			loadDatabase();
		}
	}
	
	public void loadOptions() {
		sound = sharedPreferences.getBoolean(SOUND, true);
		music = sharedPreferences.getBoolean(MUSIC, true);
	}
	
	public void saveOptions() {
		editor.putBoolean(SOUND, sound);
		editor.putBoolean(MUSIC, music);
	}

	public void loadCommonInfo() {
		// Stored as "t0_t1_t2_", and split drops the trailing empty piece, so "5_0_12_" gives 5, 0
		// and 12. A string with fewer than three pieces throws.
		String data = sharedPreferences.getString(TIME, null);
		if (data != null) {
			String[] scrs = data.split(SPLIT);
			for (int i=0; i<3; i++) {
				times[i] = Long.parseLong(scrs[i]);
			}
		}
		
		for (int i=0; i<3; i++) {
			isLevelComplete[i] = sharedPreferences.getBoolean(LEVEL_COMPLETE + i, false);
		}
		
		for (int i=0; i<3; i++) {
			// Defaults to true, so a mode never saved counts as already posted.
			isPostedHighscore[i] = sharedPreferences.getBoolean(POSTED_HIGHSCORE + i, true);
		}
		
		for (int i=0; i<3; i++) {
			isRestart[i] = sharedPreferences.getBoolean(RESTART + i, false);
		}
	}
	
	public void saveCommonInfo() {
		String time = "";
		for (int i=0; i<3; i++) {
			// For times {5, 0, 12} this builds "5_0_12_". The boolean flags use one key per mode,
			// such as "level_complete1".
			time += times[i] + SPLIT;
			editor.putBoolean(LEVEL_COMPLETE + i, isLevelComplete[i]);
			editor.putBoolean(RESTART + i, isRestart[i]);
			editor.putBoolean(POSTED_HIGHSCORE + i, isPostedHighscore[i]);
		}
		editor.putString(TIME, time);
	}
	
	public void loadScores() {
		String dataString = sharedPreferences.getString(SCORE, null);
		if (dataString != null) {
			String[] scrs = dataString.split(SPLIT);
			for (int i=0; i<3; i++) {
				scores[i] = Long.parseLong(scrs[i]);
			}
		}
		
		dataString = sharedPreferences.getString(HIGHSCORE, null);
		if (dataString != null) {
			String[] scrs = dataString.split(SPLIT);
			for (int i=0; i<3; i++) {
				highscores[i] = Long.parseLong(scrs[i]);
			}
		}
		nextTime = sharedPreferences.getLong("NEXT_TIME", 0);
	}
	
	public void saveScores() {
		String dataString = "";
		for (int i=0; i<3; i++) {
			// Uses the same "_"-terminated format that loadScores parses, so scores {120, 0, 45}
			// give "120_0_45_".
			dataString += scores[i] + SPLIT;
		}
		editor.putString(SCORE, dataString);
		String highscoreString = "";
		for (int i=0; i<3; i++) {
			highscoreString += highscores[i] + SPLIT;
		}
		editor.putString(SCORE, dataString);
		editor.putString(HIGHSCORE, highscoreString);
		editor.putLong("NEXT_TIME", nextTime);
	}
	
	public void loadRates() {
		String dataString = sharedPreferences.getString(RATE, null);
		if (dataString != null) {
			String[] scrs = dataString.split(SPLIT);
			for (int i=0; i<3; i++) {
				rates[i] = Integer.parseInt(scrs[i]);
			}
		}
	}
	
	public void saveRates() {
		String dataString = "";
		for (int i=0; i<3; i++) {
			dataString += rates[i] + SPLIT;
		}
		editor.putString(RATE, dataString);
	}
	
	public void loadLevels() {
		String dataString = sharedPreferences.getString(LEVEL, null);
		if (dataString != null) {
			String[] scrs = dataString.split(SPLIT);
			for (int i=0; i<3; i++) {
				levels[i] = Integer.parseInt(scrs[i]);
			}
		}
	}
	
	public void saveLevels() {
		String dataString = "";
		for (int i=0; i<3; i++) {
			dataString += levels[i] + SPLIT;
		}
		editor.putString(LEVEL, dataString);
	}
	
	public void loadGemEvent() {
		String dataString = sharedPreferences.getString(EVENT_TYPE, null);
		if (dataString != null) {
			String[] scrs = dataString.split(SPLIT);
			for (int i=0; i<3; i++) {
				eventGemValues[i] = Integer.parseInt(scrs[i]);
			}
		}
	}
	
	public void saveGemEvent() {
		String gemEventString = "";
		for (int i=0; i<3; i++) {
			gemEventString += eventGemValues[i] + SPLIT;
		}
		editor.putString(EVENT_TYPE, gemEventString);
	}

	public void loadQuestCount() {
		questCount = sharedPreferences.getInt(QUEST_COUNT, 0);
		questType = sharedPreferences.getInt(QUEST_TYPE, 0);
	}
	
	public void saveQuestCount() {
		editor.putInt(QUEST_COUNT, questCount);
		editor.putInt(QUEST_TYPE, questType);
	}
	
	public void loadGaugebarStatus() {
		String gaugebarStatusString = sharedPreferences.getString(GAUGEBAR_STATUS, null);
		if (gaugebarStatusString != null) {
			String[] scrs = gaugebarStatusString.split(SPLIT);
			for (int i=0; i<3; i++) {
				// parseFloat reads back the exact value that Float's string form wrote, for
				// example 0.5 from the piece "0.5".
				gaugeBarStatus[i] = Float.parseFloat(scrs[i]);
			}
		}
	}
	
	public void saveGaugebarStatus() {
		String gaugebarStatusString = "";
		for (int i=0; i<3; i++) {
			gaugebarStatusString += gaugeBarStatus[i] + SPLIT;
		}
		editor.putString(GAUGEBAR_STATUS, gaugebarStatusString);
	}
	
	public void loadGemDatas() {
		for (int mode=0; mode<3; mode++) {
			// One key per mode, such as "gem_data2", and each key holds a whole board.
			String gemDataString = sharedPreferences.getString(GEM_DATA + mode, null);
			if (gemDataString != null) {
				String[] scrs = gemDataString.split(SPLIT);
				// A fresh board replaces what was held for this mode. A string with fewer than 64
				// entries throws partway through.
				gemDatas[mode] = new GemData[GameBoard.SIZE][GameBoard.SIZE];
				GemData[][] mGemDatas = gemDatas[mode];
				for (int i=0; i<GameBoard.SIZE; i++) {
					for (int j=0; j<GameBoard.SIZE; j++) {
						// Cells are stored row-major, so cell (i, j) is piece i*SIZE+j. A piece
						// such as "3xxx1" splits on "xxx" into value 3 and status 1.
						String[] scr = scrs[i*GameBoard.SIZE+j].split(GemData.SPLIT);
						mGemDatas[i][j] = new GemData();
						mGemDatas[i][j].value = Integer.parseInt(scr[0]);
						mGemDatas[i][j].status = Integer.parseInt(scr[1]);
					}
				}
			} else {
				// A missing key leaves the mode with no board, which matches what saveGemData
				// stores for an absent or incomplete board.
				gemDatas[mode] = null;
			}
		}
	}
	
	public void saveGemDatas() {
		for (int i=0; i<3; i++) {
			saveGemData(i);
		}
	}
	
	/**
	 * Writes the 8x8 board as 64 cells in row-major order, each cell's text followed by "_". A
	 * missing board or any null cell stores null, which removes the key, so loadGemDatas later
	 * sets this mode to null.
	 */
	private void saveGemData(int mode) {
		String gemDataString = "";
		GemData[][] mGemDatas = gemDatas[mode];
		if (mGemDatas != null) {
			for (int i=0; i<GameBoard.SIZE; i++) {
				for (int j=0; j<GameBoard.SIZE; j++) {
					// The check runs per cell while the text is built, so a null found late drops
					// the text already built for earlier cells.
					if (mGemDatas[i][j] == null) {
						editor.putString(GEM_DATA + mode, null);
						return;
					}
					gemDataString += mGemDatas[i][j].toString() + SPLIT;
				}
			}
			editor.putString(GEM_DATA + mode, gemDataString);
		} else {
			editor.putString(GEM_DATA + mode, null);
		}
	}
	
	/**
	 * Each loader reads its own keys and sets only its own fields, so the calls do not depend on
	 * their order. loadGemDatas needs gemDatas to already be the three-slot array from the
	 * constructor.
	 */
	public void loadDatabase() {
		loadCommonInfo();
		loadGaugebarStatus();
		loadGemDatas();
		loadGemEvent();
		loadLevels();
		loadOptions();
		loadQuestCount();
		loadScores();
		loadRates();
	}
	
	public void saveDatabase() {
		// CHECK_SUM is staged false before the other groups and true after them. The constructor
		// loads saved data only when it reads true.
		editor.putBoolean(CHECK_SUM, false);
		
		saveCommonInfo();
		saveGaugebarStatus();
		saveGemDatas();
		saveGemEvent();
		saveLevels();
		saveOptions();
		saveQuestCount();
		saveScores();
		saveRates();
		
		editor.putBoolean(CHECK_SUM, true);
		// commit writes every change staged by the save methods above in one batch, synchronously
		// on the calling thread.
		editor.commit();
	}

	/**
	 * Besides returning the flag, this also stores it in the isSavedData field.
	 */
	private boolean isSavedData() {
		isSavedData = sharedPreferences.getBoolean(CHECK_SUM, false);
		return isSavedData;
	}

	/**
	 * Copies one board into slot mode (0 to 2). Quest type and count are shared by all modes, so
	 * the last mode updated wins.
	 */
	public void updateData(GameBoard mGameBoard, int mode) {
		// Clears this mode's restart flag whenever board state is copied in. Highscores, gauge
		// status and gem boards are not copied here.
		isRestart[mode] = false;
		scores[mode] = mGameBoard.getScore();
		levels[mode] = mGameBoard.getLevel();
		eventGemValues[mode] = mGameBoard.eventGemValue;
		questType = mGameBoard.questType;
		questCount = mGameBoard.questCount;
		rates[mode] = mGameBoard.getRate();
		times[mode] = mGameBoard.getTime();
	}
}
