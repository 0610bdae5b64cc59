package com.bribenix;

import static org.junit.Assert.assertTrue;

import com.bribenix.ingame.GameBoard;
import com.bribenix.ingame.Gem;
import com.bribenix.ingame.IngameScene;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts Jewel to its menu before each test and plays it as a player does, through GameDriver.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected GameDriver d;

	@Before
	public void launchToMenu() {
		d = new GameDriver(320, 480).launch().untilMenu();
	}

	/** From the menu: Classic or Quest then New game or Continue, or Time race. */
	protected void startMode(int mode, boolean newGame) {
		if (mode == 1) {
			d.tap("MENU_BTN_TIMERACE_NORMAL");
		} else {
			d.tap(mode == 0 ? "MENU_BTN_CLASSIC_NORMAL" : "MENU_BTN_QUEST_NORMAL").frames(300);
			d.tap(newGame ? "SELECTMODE_BTN_NEWGAME_NORMAL" : "SELECTMODE_BTN_CONTINUE_NORMAL");
		}
		assertTrue(d.scene() instanceof IngameScene);
	}

	protected GameBoard board() {
		return d.game().getGameBoard();
	}

	protected Object state(String field) {
		return GameDriver.field(board(), field);
	}

	/** Draws frames until the rows have landed and no cascade is running. */
	protected void settle() {
		for (int t = 0; t < 30000; t += 20) {
			if ((Integer) state("gameStatus") == 1 && !(Boolean) state("isChange") && !(Boolean) state("checkScore")
					&& !(Boolean) state("fallGem")) {
				return;
			}
			d.frames(20);
		}
		throw new AssertionError("the board never settled\n" + d.describe());
	}

	protected void setBoard(int[]... cells) {
		setBoard(0, cells);
	}

	/**
	 * Gives the settled board a pattern with no line and no move, (i + 2j) mod 5 + shift in the
	 * seven colours, then the given cells, as {i, j, value, status}.
	 */
	protected void setBoard(int shift, int[]... cells) {
		Gem[][] gems = board().getGems();
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				gems[i][j].setValue(((i + 2 * j) % 5 + shift) % 7);
				gems[i][j].setStatus(0);
			}
		}
		for (int[] c : cells) {
			gems[c[0]][c[1]].setValue(c[2]);
			gems[c[0]][c[1]].setStatus(c.length > 3 ? c[3] : 0);
		}
	}

	/** The pattern board with one move: swapping 6,2 and 7,2 makes a line of 5s in row 7. */
	protected void setBoardWithOneMove() {
		setBoard(new int[] { 7, 0, 5 }, new int[] { 7, 1, 5 }, new int[] { 6, 2, 5 });
	}

	protected void swap(int i1, int j1, int i2, int j2) {
		d.tapCell(i1, j1).tapCell(i2, j2);
	}

	/** Draws frames until the score changes and returns the change. */
	protected long scoreChange() {
		long before = board().getScore();
		for (int t = 0; t < 5000; t += 20) {
			d.frames(20);
			if (board().getScore() != before) {
				return board().getScore() - before;
			}
		}
		return 0;
	}

	protected Gem gem(int i, int j) {
		return board().getGems()[i][j];
	}
}
