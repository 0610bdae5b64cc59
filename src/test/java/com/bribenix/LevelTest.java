/*
 * Checks Level's tables without running the game. Each case builds a Level for a level number,
 * sets its mode with setMode, and reads score, gauge bonus, start, drain, colour count or level-up
 * values for chosen inputs.
 */
package com.bribenix;

import static org.junit.Assert.assertEquals;

import com.bribenix.ingame.Level;

import org.junit.Test;

/** Level's scoring and gauge tables. */
public class LevelTest {

	private static Level level(int mode, int number) {
		Level level = new Level(number);
		level.setMode(mode);
		return level;
	}

	@Test
	public void scoreGrowsWithLineLengthUpToSeven() {
		Level level = level(Level.CLASSIC, 1);
		// Length 8 scores the same 120 as length 7, so the table stops growing at seven.
		int[] expected = { 20, 30, 50, 80, 120, 120 };
		for (int n = 3; n <= 8; n++) {
			assertEquals(expected[n - 3], level.getScore(n));
		}
	}

	@Test
	public void gaugeBonusDependsOnModeAndLineLength() {
		assertEquals(2, level(Level.CLASSIC, 1).getBonusPercen(3), 0);
		assertEquals(3, level(Level.TIME, 1).getBonusPercen(5), 0);
		assertEquals(5, level(Level.QUEST, 1).getBonusPercen(9), 0);
	}

	@Test
	public void startPercentFallsThreePercentALevelToHalf() {
		assertEquals(50, level(Level.CLASSIC, 1).getStartPercen(), 0.001);
		// Each level takes 1.5, three percent of 50, off the start: level 10 is 50 − 9 × 1.5 =
		// 36.5. Quest level 30 reads 35.
		assertEquals(36.5, level(Level.CLASSIC, 10).getStartPercen(), 0.001);
		assertEquals(35, level(Level.QUEST, 30).getStartPercen(), 0.001);
	}

	@Test
	public void gaugeDrainsFasterEachLevelAndSlowerInQuest() {
		assertEquals(-0.5, level(Level.CLASSIC, 1).getDecreasePercen(), 0.001);
		assertEquals(-0.9, level(Level.TIME, 11).getDecreasePercen(), 0.001);
		assertEquals(-0.3, level(Level.QUEST, 1).getDecreasePercen(), 0.001);
	}

	@Test
	public void classicAddsColoursFromLevelThreeAndFive() {
		int[] expected = { 5, 5, 6, 6, 7 };
		for (int n = 1; n <= 5; n++) {
			assertEquals(expected[n - 1], level(Level.CLASSIC, n).getGemCount());
		}
		// Time and quest use seven colours from level 1, where classic reaches seven only at level
		// 5.
		assertEquals(7, level(Level.TIME, 1).getGemCount());
		assertEquals(7, level(Level.QUEST, 1).getGemCount());
	}

	@Test
	public void levelUpTimeAndQuestOddsGrowWithLevel() {
		assertEquals(600, level(Level.TIME, 3).getTimeLevelUp());
		assertEquals(3, level(Level.QUEST, 3).getRandomQuest());
		assertEquals(4, level(Level.QUEST, 4).getRandomQuest());
	}
}
