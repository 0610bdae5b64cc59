/*
 * Shows the end-of-game panel: a half-transparent black rectangle over the whole screen, a centred
 * board with level and score rows, and replay and main-menu buttons. setData fills in the numbers.
 * Both buttons play the scene's button sound, hide the panel and make the board's gems visible.
 * Replay then restarts the board's game, and main menu switches the engine to the menu scene.
 */
package com.bribenix.ingame;

import android.view.MotionEvent;

import com.bribenix.jewel.component.ImageButton;
import com.bribenix.jewel.component.TextSprite;
import com.bribenix.jewel.engine.Engine;
import com.bribenix.sprite.Group;
import com.bribenix.sprite.Rectange;
import com.bribenix.sprite.Sprite;
import com.bribenix.sprite.TouchListener;
import com.bribenix.texture.JewelTextures;

public class EndGameBoard extends Group {

	private Sprite board;
	private Sprite levelText;
	private Sprite scoreText;
	private Rectange rectange;
	private TextSprite levelSprite;
	private TextSprite scoreSprite;
	private ImageButton replayButton;
	private ImageButton mainmenuButton;
	private IngameScene ingameScene;
	
	/**
	 * addComponent must come first, since the buttons are placed relative to board.
	 */
	public EndGameBoard(IngameScene ingameScene) {
		this.ingameScene = ingameScene;
		addComponent();
		addButtons();
	}

	public void setData(int gameMode, int level, long score) {
		// the level row is hidden in TIME mode
		levelText.setVisible(gameMode != Level.TIME);
		levelSprite.setVisible(gameMode != Level.TIME);
		
		levelSprite.setText(level + "");
		// Numbers are right-aligned 60 px inside the board's right edge, so setText must come
		// first to give the new width. Example: board x 20, width 280 and text width 30 give x =
		// 20 + 280 - 60 - 30 = 210.
		levelSprite.setPosition(board.getX() + board.getWidth() - 60 - levelSprite.getWidth(), levelText.getY());
		
		scoreSprite.setText(score + "");
		scoreSprite.setPosition(board.getX() + board.getWidth() - 60 - scoreSprite.getWidth(), scoreText.getY());
	}
	
	private void addButtons() {
		replayButton = new ImageButton(JewelTextures.LEVELEND_BTN_PLAYAGAIN_NORMAL, JewelTextures.LEVELEND_BTN_PLAYAGAIN_ACTIVE);
		replayButton.setPosition(board.getX() + 10, board.getY() + 102);
		addSprite(replayButton);
		replayButton.setActionListener(new ImageButton.ActionListener() {
			
			@Override
			public void onRelease() {
				ingameScene.playButtonSound();
				setVisible(false);
				ingameScene.getGameBoard().setVisibleGem(true);
				ingameScene.getGameBoard().restartGame();
			}
		});
		
		mainmenuButton = new ImageButton(JewelTextures.LEVELEND_BTN_MAINMENU2_NORMAL, JewelTextures.LEVELEND_BTN_MAINMENU2_ACTIVE);
		// Main menu mirrors replay: 10 px in from the board's right edge, on replay's row, using
		// replay's width.
		mainmenuButton.setPosition(board.getX() + (board.getWidth() - replayButton.getWidth() - 10), replayButton.getY());
		addSprite(mainmenuButton);
		mainmenuButton.setActionListener(new ImageButton.ActionListener() {
			
			@Override
			public void onRelease() {
				ingameScene.playButtonSound();
				setVisible(false);
				ingameScene.getGameBoard().setVisibleGem(true);
				ingameScene.getEngine().setScene(Engine.MENU);
			}
		});
	}
	
	private void addComponent() {
		board = new Sprite(JewelTextures.LEVELEND_ENDGAME_BOARD);
		board.setPosition((Engine.SCREEN_WIDTH - board.getWidth()) / 2, (Engine.SCREEN_HEIGHT - board.getHeight()) / 2);		
		rectange = new Rectange(0, 0, (int)Engine.SCREEN_WIDTH, (int)Engine.SCREEN_HEIGHT);
		rectange.setOnTouchListener(new TouchListener() {
			
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				return false;
			}
		});
		rectange.setColor(0, 0, 0);
		rectange.setAlpha(0.5f);
		// The rectangle is added before board, so it comes ahead of it in the group's sprite
		// order; its listener returns false for every touch.
		addSprite(rectange);
		addSprite(board);
		
		levelText = new Sprite(JewelTextures.LEVELEND_TEXT_LEVEL);
		levelText.setPosition(board.getX() + 60, board.getY() + 36);
		addSprite(levelText);
		
		scoreText = new Sprite(JewelTextures.LEVELEND_TEXT_SCORE);
		scoreText.setPosition(levelText.getX(), levelText.getY() + 24);
		addSprite(scoreText);
		
		levelSprite = new TextSprite("0", 0);
		// The starting x is just the right margin; setData moves it left by the text width.
		levelSprite.setPosition(board.getX() + board.getWidth() - 60, levelText.getY());
		addSprite(levelSprite);
		
		scoreSprite = new TextSprite("0", 0);
		scoreSprite.setPosition(board.getX() + board.getWidth() - 60, scoreText.getY());
		addSprite(scoreSprite);		
	}

	@Override
	public float getWidth() {
		// Size comes from the full-screen rectangle, so the group measures as the whole screen
		// rather than the board.
		return rectange.getWidth();
	}

	@Override
	public float getHeight() {
		return rectange.getHeight();
	}
}
