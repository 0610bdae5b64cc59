/*
 * Draws a background with a 4x4 grid of cell sprites, showing only the cells that the chosen TYPES
 * entry marks, and a count badge to its right. The constructor builds all sixteen cells once.
 * setType then only toggles their visibility, setValue retints every cell by offsetting the
 * texture id from QUEST_GEM_1, and setCount picks a badge from INGAME_QUEST_COUNT. showCount
 * places the badge, and subclasses such as QuestStartSprite call it to show another badge image.
 * getWidth includes the badge so the whole panel can be centred.
 */
package com.bribenix.ingame;

import com.bribenix.sprite.Group;
import com.bribenix.sprite.Sprite;
import com.bribenix.texture.JewelTextures;

/**
 * The quest panel: the shape to make, in the event gem's colour, and the number of quests left.
 */
public class QuestSprite extends Group {

	/**
	 * The 19 fixed tetrominoes: I (2), O (1), T (4), S (2), Z (2), L (4) and J (4), each with
	 * exactly four filled cells.
	 */
	public static final int[][][] TYPES = {
		{ { 1, 1, 1, 1 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 } },
		{ { 1, 0, 0, 0 }, { 1, 0, 0, 0 }, { 1, 0, 0, 0 }, { 1, 0, 0, 0 } },
		{ { 1, 1, 0, 0 }, { 1, 1, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 } },
		{ { 1, 1, 1, 0 }, { 0, 1, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 } },
		{ { 0, 1, 0, 0 }, { 1, 1, 0, 0 }, { 0, 1, 0, 0 }, { 0, 0, 0, 0 } },
		{ { 0, 1, 0, 0 }, { 1, 1, 1, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 } },
		{ { 1, 0, 0, 0 }, { 1, 1, 0, 0 }, { 1, 0, 0, 0 }, { 0, 0, 0, 0 } },
		{ { 0, 1, 1, 0 }, { 1, 1, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 } },
		{ { 1, 0, 0, 0 }, { 1, 1, 0, 0 }, { 0, 1, 0, 0 }, { 0, 0, 0, 0 } },
		{ { 1, 1, 0, 0 }, { 0, 1, 1, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 } },
		{ { 0, 1, 0, 0 }, { 1, 1, 0, 0 }, { 1, 0, 0, 0 }, { 0, 0, 0, 0 } },
		{ { 1, 0, 0, 0 }, { 1, 0, 0, 0 }, { 1, 1, 0, 0 }, { 0, 0, 0, 0 } },
		{ { 1, 1, 1, 0 }, { 1, 0, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 } },
		{ { 1, 1, 0, 0 }, { 0, 1, 0, 0 }, { 0, 1, 0, 0 }, { 0, 0, 0, 0 } },
		{ { 0, 0, 1, 0 }, { 1, 1, 1, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 } },
		{ { 0, 1, 0, 0 }, { 0, 1, 0, 0 }, { 1, 1, 0, 0 }, { 0, 0, 0, 0 } },
		{ { 1, 0, 0, 0 }, { 1, 1, 1, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 } },
		{ { 1, 1, 0, 0 }, { 1, 0, 0, 0 }, { 1, 0, 0, 0 }, { 0, 0, 0, 0 } },
		{ { 1, 1, 1, 0 }, { 0, 0, 1, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 } } };

	/**
	 * CELL is the pitch between cell sprites and MARGIN insets the grid in the background; for
	 * example row 2, column 3 sits at x = 4 + 3*8 = 28, y = 4 + 2*8 = 20.
	 */
	private static final int CELL = 8;
	private static final int MARGIN = 4;

	private Sprite background;
	/**
	 * cells[k][l] is row k, column l, matching TYPES[type][k][l].
	 */
	private Sprite[][] cells = new Sprite[4][4];
	protected Sprite countSprite;
	/**
	 * Index into TYPES; it must lie in 0..18 or setType and getType throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private int type;

	public QuestSprite() {
		background = new Sprite(JewelTextures.QUEST_BG);
		addSprite(background);
		for (int k = 0; k < 4; k++) {
			for (int l = 0; l < 4; l++) {
				cells[k][l] = new Sprite(JewelTextures.QUEST_GEM_1);
				cells[k][l].setPosition(MARGIN + l * CELL, MARGIN + k * CELL);
				addSprite(cells[k][l]);
			}
		}
		countSprite = new Sprite(JewelTextures.INGAME_X3);
		addSprite(countSprite);
		// Starts as the straight four across the top row with the x3 badge, INGAME_QUEST_COUNT[2].
		setType(0);
		setCount(3);
	}

	public void setType(int type) {
		this.type = type;
		for (int k = 0; k < 4; k++) {
			for (int l = 0; l < 4; l++) {
				cells[k][l].setVisible(TYPES[type][k][l] != 0);
			}
		}
	}

	/**
	 * Returns the static array itself, so writing into it changes the shape for every panel.
	 */
	public int[][] getType() {
		return TYPES[type];
	}

	/**
	 * Hidden cells are retinted too, so a later setType shows them in the current colour; value 0
	 * gives QUEST_GEM_1.
	 */
	public void setValue(int value) {
		for (Sprite[] row : cells) {
			for (Sprite cell : row) {
				cell.setBitmapId(JewelTextures.QUEST_GEM_1 + value);
			}
		}
	}

	/**
	 * Shows the quests left as x1 to x3; at 0 no count shows.
	 */
	public void setCount(int count) {
		// Zero and negative counts hide the badge; a count above the length of INGAME_QUEST_COUNT
		// throws.
		countSprite.setVisible(count > 0);
		if (count > 0) {
			showCount(JewelTextures.INGAME_QUEST_COUNT[count - 1]);
		}
	}

	protected void showCount(int bitmapId) {
		countSprite.setBitmapId(bitmapId);
		// The badge sits MARGIN past the background's right edge, centred vertically: a 40-pixel
		// background and a 16-pixel badge give y = 12.
		countSprite.setPosition(background.getWidth() + MARGIN, (background.getHeight() - countSprite.getHeight()) / 2);
	}

	@Override
	public float getWidth() {
		return background.getWidth() + MARGIN + countSprite.getWidth();
	}
}
