/*
 * Plays Classic (mode 0), Time race (mode 1) and Quest (mode 2) through GameDriver taps and
 * frames. It then checks score changes, gem statuses and level progress. Most tests settle the
 * board, overwrite it with setBoard's pattern plus a few chosen cells, make one swap or tap, and
 * read scoreChange; for example, the bomb test expects 20 for its line of three plus 120 for each
 * of two bombs.
 */
package com.bribenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bribenix.ingame.Gem;
import com.bribenix.ingame.ScoreUpSprite;
import com.bribenix.jewel.component.TextSprite;

import org.junit.Test;

/** The board's rules: lines, special gems, the swap back, the hint, the refill and quests. */
public class GameBoardRulesTest extends GameTestBase {

	private void classic() {
		startMode(0, true);
		settle();
	}

	@Test
	public void swapWithoutLineSwapsBack() {
		classic();
		setBoard();
		// setBoard's pattern has no line, so this swap must revert within 600 ms and score
		// nothing.
		int a = gem(3, 3).getValue(), b = gem(3, 4).getValue();
		swap(3, 3, 3, 4);
		d.frames(600);
		assertEquals(a, gem(3, 3).getValue());
		assertEquals(b, gem(3, 4).getValue());
		assertEquals(0, scoreChange());
	}

	@Test
	public void dragOntoNeighbourSwaps() {
		classic();
		setBoardWithOneMove();
		// Dragging from 6,2 onto 7,2 is the same move as setBoardWithOneMove's swap, worth 20.
		int[] from = d.cell(6, 2), to = d.cell(7, 2);
		d.drag(from[0], from[1], to[0], to[1]);
		assertEquals(20, scoreChange());
	}

	@Test
	public void scorePopRisesOverTheLineAndVanishes() {
		classic();
		// the pops of the first cascades go first
		d.frames(1100);
		setBoardWithOneMove();
		swap(6, 2, 7, 2);
		scoreChange();
		ScoreUpSprite pop = null;
		// The last visible pop in child order is taken.
		for (int k = 0; k < board().getSpriteCount(); k++) {
			if (board().get(k) instanceof ScoreUpSprite && board().get(k).isVisible()) {
				pop = (ScoreUpSprite) board().get(k);
			}
		}
		// Child 0 is the score text; child 1, the x sign, is hidden because the rate is at most 1.
		assertEquals("20", ((TextSprite) pop.get(0)).getText());
		assertFalse(pop.get(1).isVisible());
		// The pop starts at gem 7,1, the middle of the three cleared cells 7,0 to 7,2.
		assertEquals(gem(7, 1).getX(), pop.getX(), 0.01);
		float y = pop.getY();
		d.frames(500);
		// Halfway through the 1000 ms DURATION the pop has risen and partly faded; 600 ms later
		// its completion callback has hidden it.
		assertTrue(pop.getY() < y && pop.getAlpha() < 1);
		d.frames(600);
		assertFalse(pop.isVisible());
	}

	@Test
	public void cascadeScoresTimesRate() {
		classic();
		// clearing row 7's three 5s drops column 2's 6s onto the 6s of row 7
		setBoard(new int[] { 7, 0, 5 }, new int[] { 7, 1, 5 }, new int[] { 6, 2, 5 }, new int[] { 7, 2, 6 },
				new int[] { 7, 3, 6 }, new int[] { 7, 4, 6 });
		swap(6, 2, 7, 2);
		// The three 5s score 20 as the first change; the cascade's line of 6s comes as a later,
		// separate change.
		assertEquals(20, scoreChange());
		// the refill may add lines of its own
		assertTrue(scoreChange() >= 2 * 20);
	}

	@Test
	public void runOfFiveMakesMysticThatClearsAColour() {
		classic();
		setBoard(new int[] { 7, 0, 5 }, new int[] { 7, 1, 5 }, new int[] { 6, 2, 5 }, new int[] { 7, 3, 5 },
				new int[] { 7, 4, 5 });
		swap(6, 2, 7, 2);
		scoreChange();
		// Five 5s in row 7 leave a MYSTIC_ACTIVE gem in the cell 7,2 that the swap filled.
		assertEquals(Gem.MYSTIC_ACTIVE, gem(7, 2).getStatus());
		settle();
		setBoard(new int[] { 0, 0, 6, Gem.MYSTIC_ACTIVE });
		// count includes cell 0,1 itself, and the mystic swap is expected to score 30 per gem plus
		// one, so nine gems of that colour give 300.
		int value = gem(0, 1).getValue(), count = 0;
		for (int k = 0; k < 64; k++) {
			count += gem(k / 8, k % 8).getValue() == value ? 1 : 0;
		}
		swap(0, 0, 0, 1);
		assertEquals(30 * (count + 1), scoreChange());
	}

	@Test
	public void crossingLinesMakeStrikeThatClearsRowAndColumn() {
		classic();
		// Row 7 cells 0 and 1 and column 2 cells 5 and 6 hold 5s. Swapping 7,3 into 7,2 completes
		// a row line and a column line that cross there.
		setBoard(new int[] { 7, 0, 5 }, new int[] { 7, 1, 5 }, new int[] { 5, 2, 5 }, new int[] { 6, 2, 5 },
				new int[] { 7, 3, 5 });
		swap(7, 3, 7, 2);
		scoreChange();
		assertEquals(Gem.STRIKE_ACTIVE, gem(7, 2).getStatus());
		settle();
		setBoard(new int[] { 3, 4, 0, Gem.STRIKE_ACTIVE });
		d.tapCell(3, 4);
		// A strike clears its row and column, 8 + 8 - 1 = 15 cells at 20 each, which is 300.
		assertEquals(15 * 20, scoreChange());
	}

	@Test
	public void fourAndFourMakeMysticStrikeThatKeepsItselfWhenFired() {
		classic();
		// as a cascade leaves it: a line in column 2 above the gap that the swap fills
		setBoard(new int[] { 3, 0, 5 }, new int[] { 3, 1, 5 }, new int[] { 3, 3, 5 }, new int[] { 0, 2, 5 },
				new int[] { 1, 2, 5 }, new int[] { 2, 2, 5 }, new int[] { 4, 2, 5 });
		// Moving the 5 up to 3,2 makes four in row 3 (columns 0 to 3) and four in column 2 (rows 0
		// to 3).
		swap(4, 2, 3, 2);
		scoreChange();
		assertEquals(Gem.MYSTIC_STRIKE_ACTIVE, gem(3, 2).getStatus());
		settle();
		setBoard(new int[] { 2, 5, 0, Gem.MYSTIC_STRIKE_ACTIVE });
		d.tapCell(2, 5);
		// 14 cells at 20 is 280, one cell fewer than a strike, and the fired gem stays as
		// MYSTIC_ACTIVE.
		assertEquals(14 * 20, scoreChange());
		assertEquals(Gem.MYSTIC_ACTIVE, gem(2, 5).getStatus());
	}

	@Test
	public void bombClearsItsBlockAndSetsOffBombsInIt() {
		classic();
		// The bomb at 7,0 is in the line, and the bomb at 6,1 lies within its block.
		setBoard(new int[] { 7, 0, 5, Gem.BOMB_ACTIVE }, new int[] { 7, 1, 5 }, new int[] { 6, 2, 5 },
				new int[] { 6, 1, 0, Gem.BOMB_ACTIVE });
		swap(6, 2, 7, 2);
		assertEquals(20 + 120 + 120, scoreChange());
	}

	@Test
	public void hintWithNoMoveGivesEveryGemANewColour() {
		classic();
		setBoard();
		float gauge = d.game().getGaugebar().getValue();
		d.tap("INGAME_BTN_HINT_NORMAL");
		int same = 0;
		for (int k = 0; k < 64; k++) {
			// This is setBoard's shift-0 pattern; same counts the cells that kept their colour.
			same += gem(k / 8, k % 8).getValue() == (k / 8 + 2 * (k % 8)) % 5 ? 1 : 0;
		}
		assertTrue(same < 64);
		// The hint may cost the gauge at most 1.
		assertTrue(d.game().getGaugebar().getValue() >= gauge - 1);
	}

	@Test
	public void refillLeavesAMoveWhenFewAreLeft() {
		classic();
		setBoardWithOneMove();
		swap(6, 2, 7, 2);
		scoreChange();
		settle();
		d.tap("INGAME_BTN_HINT_NORMAL");
		int marked = 0;
		for (int k = 0; k < 64; k++) {
			marked += gem(k / 8, k % 8).isHind() ? 1 : 0;
		}
		// After the move and refill, the hint marks exactly two gems, one swap pair.
		assertEquals(2, marked);
	}

	private void placeQuest(int value, int top, int left) {
		int[][] shape = d.game().getQuestSprite().getType();
		for (int k = 0; k < 16; k++) {
			if (shape[k / 4][k % 4] != 0) {
				gem(top + k / 4, left + k % 4).setValue(value);
			}
		}
	}

	@Test
	public void questShapeFromPlayCountsAndThirdCompletesLevel() {
		startMode(2, true);
		settle();
		int value = board().eventGemValue;
		// The pattern (i + 2j) mod 5 + value + 1 only takes colours value+1 to value+5 mod 7, so
		// it holds neither value nor other = value + 6 mod 7, and the only groups are the ones
		// placed here.
		int other = (value + 6) % 7;
		setBoard(value + 1, new int[] { 0, 0, other }, new int[] { 0, 1, other }, new int[] { 1, 2, other });
		placeQuest(value, 4, 2);
		// With one quest left, completing the shape finishes the level.
		board().questCount = 1;
		swap(1, 2, 0, 2);
		assertEquals(120, scoreChange());
		assertEquals(0, board().questCount);
		// Child 17 is the count badge, after the background (child 0) and the 16 cells.
		assertFalse(d.game().getQuestSprite().get(17).isVisible());
		// Waits up to 6 s in 20 ms steps for the level to advance.
		for (int t = 0; t < 6000 && board().getLevel() == 1; t += 20) {
			d.frames(20);
		}
		assertEquals(2, board().getLevel());
	}

	@Test
	public void timeRaceLevelRisesWithPlayTime() {
		startMode(1, true);
		settle();
		long start = board().getTime();
		assertEquals(1, board().getLevel());
		// Waits up to 10 s for the board time to reach 200, then expects level 2 and a gauge delta
		// of -0.54.
		for (int t = 0; t < 10000 && board().getTime() < 200; t += 20) {
			d.frames(20);
		}
		assertTrue(start < 200);
		assertEquals(2, board().getLevel());
		assertEquals(-0.54, d.game().getGaugebar().getDeltaPercen(), 0.001);
	}
}
