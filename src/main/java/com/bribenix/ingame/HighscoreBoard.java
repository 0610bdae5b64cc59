/*
 * Shows the new-high-score panel: a 75 % black full-screen rectangle, a centred congratulations
 * board with a high-score caption and the score beneath it, and replay and main-menu buttons near
 * the screen edges. setData writes the score. Replay hides the panel, shows the gems again and
 * restarts the board's game. Main menu hides the panel the same way and switches the engine to the
 * menu scene.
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

public class HighscoreBoard extends Group {

	private Sprite board;
	private Sprite text;
	private Rectange rectange;
	private TextSprite scoreSprite;
	private ImageButton replayButton;
	private ImageButton mainmenuButton;
	private IngameScene ingameScene;
	
	public HighscoreBoard(IngameScene ingameScene) {
		this.ingameScene = ingameScene;
		addComponent();
		addButtons();
	}

	public void setData(long score) {
		scoreSprite.setText(score + "");
		// Recentres after setText because the width changes. Example: caption at x 40 with width
		// 240 and a score 60 wide gives 40 + 90 = 130.
		scoreSprite.setX(text.getX() + (text.getWidth() - scoreSprite.getWidth()) / 2);
	}
	
	private void addButtons() {
		replayButton = new ImageButton(JewelTextures.LEVELEND_BTN_PLAYAGAIN_NORMAL, JewelTextures.LEVELEND_BTN_PLAYAGAIN_ACTIVE);
		// Buttons sit 14 px below the board, replay 18 px from the left screen edge and main menu
		// 18 px from the right.
		replayButton.setPosition(18, board.getY() + board.getHeight() + 14);
		addSprite(replayButton);
		replayButton.setActionListener(new ImageButton.ActionListener() {
			
			@Override
			public void onRelease() {
				setVisible(false);
				ingameScene.getGameBoard().setVisibleGem(true);
				ingameScene.getGameBoard().restartGame();
			}
		});
		
		mainmenuButton = new ImageButton(JewelTextures.LEVELEND_BTN_MAINMENU2_NORMAL, JewelTextures.LEVELEND_BTN_MAINMENU2_ACTIVE);
		mainmenuButton.setPosition(Engine.SCREEN_WIDTH - mainmenuButton.getWidth() - 18, replayButton.getY());
		addSprite(mainmenuButton);
		mainmenuButton.setActionListener(new ImageButton.ActionListener() {
			
			@Override
			public void onRelease() {
				setVisible(false);
				ingameScene.getGameBoard().setVisibleGem(true);
				ingameScene.getEngine().setScene(Engine.MENU);
			}
		});
	}
	
	private void addComponent() {
		board = new Sprite(JewelTextures.LEVELEND_BG_CONGRATULATIONS);
		board.setPosition((Engine.SCREEN_WIDTH - board.getWidth()) / 2, (Engine.SCREEN_HEIGHT - board.getHeight()) / 2);		
		rectange = new Rectange(0, 0, Engine.SCREEN_WIDTH, Engine.SCREEN_HEIGHT);
		rectange.setOnTouchListener(new TouchListener() {
			
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				return false;
			}
		});
		rectange.setColor(0, 0, 0);
		rectange.setAlpha(0.75f);
		addSprite(rectange);
		addSprite(board);
		
		text = new Sprite(JewelTextures.LEVELEND_NEW_HIGHSCORE);
		text.setPosition(board.getX() + (board.getWidth() - text.getWidth()) / 2, board.getY() + 64);
		addSprite(text);
		
		scoreSprite = new TextSprite("12245", 2);
		// The vertical gap under the caption depends on Engine.TEXTURE_TYPE: 62 px when it is 0,
		// otherwise 58.
		scoreSprite.setPosition(text.getX() + (text.getWidth() - scoreSprite.getWidth()) / 2, text.getY() + (Engine.TEXTURE_TYPE == 0 ? 62 : 58));
		addSprite(scoreSprite);		
	}

	@Override
	public float getWidth() {
		// Reports the full-screen rectangle's size, not the board's.
		return rectange.getWidth();
	}

	@Override
	public float getHeight() {
		return rectange.getHeight();
	}
}
