/*
 * Builds a three-page help popup: a centred board, title, back button, previous and next arrows,
 * and three page sprites of which only the current one is visible. The field page holds the index
 * 0–2, and each change goes through setPage, which redraws visibility. Tapping a page or the next
 * arrow moves forward, wrapping 2 to 0; previous wraps 0 to 2. addBackground must run before
 * addContents, since page sprites are placed from the board's y.
 */
package com.bribenix.menu;

import android.view.MotionEvent;

import com.bribenix.jewel.component.ImageButton;
import com.bribenix.jewel.engine.Engine;
import com.bribenix.sprite.Group;
import com.bribenix.sprite.Sprite;
import com.bribenix.sprite.TouchListener;
import com.bribenix.texture.JewelTextures;

public class HelpScene extends Group {
	private MenuScene mMenuScene;
	private Sprite board;
	private int page = 0;
	/**
	 * Filled by addContents, one sprite per page index.
	 */
	private Sprite[] contents = new Sprite[3];

	public HelpScene(MenuScene mMenuScene) {
		this.mMenuScene = mMenuScene;
		addBackground();
		addContents();
	}

	private void addContents() {
		for (int i = 0; i < 3; i++) {
			// Page images use sprite ids HELP_CONTENT_01 to 03, and only the one matching the current
			// page is visible.
			contents[i] = new Sprite(JewelTextures.HELP_CONTENT_01 + i);
			contents[i].setVisible(getPage() == i);
			// Centred across the screen, 24 px below the board's top.
			contents[i].setPosition((Engine.SCREEN_WIDTH - contents[i].getWidth()) / 2, board.getY() + 24);
			addSprite(contents[i]);
			contents[i].setOnTouchListener(new TouchListener() {

				@Override
				public boolean onTouchEvent(MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mMenuScene.playButtonSound();
						// Reads the field directly, which equals getPage(); page 2 wraps to 0.
						if (page < 2) {
							setPage(getPage() + 1);
						} else {
							setPage(0);
						}
					}
					// Every handler returns false, whether or not it changed the page.
					return false;
				}
			});
		}
	}

	private void updateContent() {
		for (int i = 0; i < 3; i++)
			contents[i].setVisible(getPage() == i);
	}

	private void addBackground() {
		board = new Sprite(JewelTextures.MENU_BIG_POPUP);
		board.setPosition((Engine.SCREEN_WIDTH - board.getWidth()) / 2, (Engine.SCREEN_HEIGHT - board.getHeight()) / 2);
		addSprite(board);

		Sprite titleHelp = new Sprite(JewelTextures.MENU_TITLE_HELP);
		titleHelp.setPosition((Engine.SCREEN_WIDTH - titleHelp.getWidth()) / 2, board.getY() - 8);
		addSprite(titleHelp);

		ImageButton backButton = new ImageButton(JewelTextures.MENU_BTN_BACKTOMENU_NORMAL, JewelTextures.MENU_BTN_BACKTOMENU_ACTIVE);
		// The back button sits 30 px above the board's bottom.
		backButton.setPosition(board.getX(), board.getY() + board.getHeight() - 30);
		addSprite(backButton);

		backButton.setActionListener(new ImageButton.ActionListener() {

			@Override
			public void onRelease() {
				mMenuScene.playButtonSound();
				mMenuScene.hideHelpScene();
			}
		});
		Sprite preButton = new Sprite(JewelTextures.MENU_BTN_PREVPAGE);
		// 10 px inside the board's left edge and centred vertically; the next arrow mirrors it on
		// the right.
		preButton.setPosition(board.getX() + 10, board.getY() + (board.getHeight() - preButton.getHeight()) / 2);
		addSprite(preButton);
		preButton.setOnTouchListener(new TouchListener() {

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mMenuScene.playButtonSound();
					// From page 0 this briefly sets -1, which hides every page, then the check
					// below sets 2.
					setPage(getPage() - 1);
					if(getPage() < 0){
						setPage(2);
					}
				}
				return false;
			}
		});
		Sprite nextButton = new Sprite(JewelTextures.MENU_BTN_NEXTPAGE);
		nextButton.setPosition(board.getX() + board.getWidth() - nextButton.getWidth() - 10, preButton.getY());
		addSprite(nextButton);
		nextButton.setOnTouchListener(new TouchListener() {

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					mMenuScene.playButtonSound();
					if (page < 2) {
						setPage(getPage() + 1);
					} else {
						setPage(0);
					}
				}
				return false;
			}
		});
	}

	@Override
	public float getWidth() {
		return Engine.SCREEN_WIDTH;
	}

	@Override
	public float getHeight() {
		return Engine.SCREEN_HEIGHT;
	}

	/**
	 * Accepts any int; a value outside 0–2 matches no sprite, so all three pages are hidden.
	 */
	public void setPage(int page) {
		this.page = page;
		updateContent();
	}

	public int getPage() {
		return page;
	}

}
