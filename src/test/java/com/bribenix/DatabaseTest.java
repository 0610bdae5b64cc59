/*
 * Runs Robolectric tests for Database. A fresh instance with nothing stored must report
 * isSavedData false and defaults. A second instance built after saveDatabase must read back each
 * field that was set. Board 1 gets 64 different value/status pairs, because k mod 7 and k mod 11
 * repeat together only every 77 steps, so a mix-up of rows, columns or fields would show.
 */
package com.bribenix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bribenix.database.Database;
import com.bribenix.database.GemData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Database's save and load round trip, and what it holds when nothing was saved. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
	/**
	 * Both Database instances in savedStateLoadsBack are built on this one application context.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void nothingSavedGivesDefaults() {
		Database db = new Database(context);
		assertFalse(db.isSavedData);
		assertTrue(db.sound && db.music);
		// new long[3] is three zeros, the expected scores when nothing was saved.
		assertArrayEquals(new long[3], db.scores);
		assertNull(db.gemDatas[0]);
		assertFalse(db.isRestart[0]);
	}

	@Test
	public void savedStateLoadsBack() {
		Database db = new Database(context);
		db.scores[0] = 1234;
		db.highscores[1] = 99999;
		db.levels[2] = 7;
		db.rates[0] = 3;
		db.times[1] = 4500;
		db.eventGemValues[2] = 6;
		db.gaugeBarStatus[0] = 42.5f;
		db.questCount = 2;
		db.questType = 17;
		// Only sound is cleared and music stays true, so the load must keep the two flags apart.
		db.sound = false;
		db.isPostedHighscore[1] = false;
		db.isLevelComplete[0] = true;
		db.isRestart[2] = true;
		db.nextTime = 600;
		db.gemDatas[1] = new GemData[8][8];
		for (int k = 0; k < 64; k++) {
			// k / 8 is the row and k % 8 the column: k = 20 fills cell 2,4 with value 6 and status
			// 9.
			GemData g = db.gemDatas[1][k / 8][k % 8] = new GemData();
			g.value = k % 7;
			g.status = k % 11;
		}
		// Every cell of this board stays null.
		db.gemDatas[2] = new GemData[8][8];
		db.saveDatabase();

		Database back = new Database(context);
		assertTrue(back.isSavedData);
		assertEquals(1234, back.scores[0]);
		assertEquals(99999, back.highscores[1]);
		assertEquals(7, back.levels[2]);
		assertEquals(3, back.rates[0]);
		assertEquals(4500, back.times[1]);
		assertEquals(6, back.eventGemValues[2]);
		assertEquals(42.5f, back.gaugeBarStatus[0], 0);
		assertEquals(2, back.questCount);
		assertEquals(17, back.questType);
		assertFalse(back.sound);
		assertTrue(back.music);
		assertFalse(back.isPostedHighscore[1]);
		assertTrue(back.isLevelComplete[0]);
		assertTrue(back.isRestart[2]);
		assertEquals(600, back.nextTime);
		for (int k = 0; k < 64; k++) {
			assertEquals(k % 7, back.gemDatas[1][k / 8][k % 8].value);
			assertEquals(k % 11, back.gemDatas[1][k / 8][k % 8].status);
		}
		// a board with an empty cell is not kept
		assertNull(back.gemDatas[2]);
		// Board 0 was never set, so it must still be null after loading.
		assertNull(back.gemDatas[0]);
	}
}
