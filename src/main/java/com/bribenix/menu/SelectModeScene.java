/*
 * Builds the panel shown after Classic or Quest is picked, offering continue or a new game for the
 * stored mode. MenuScene calls setMode before sliding the panel in, which swaps the title bitmap
 * and recentres it on the board. Continue and New Game both play the click, reset the menu through
 * resetStatus, and then call changeToIngame with the mode and true or false. The reset comes first
 * so the menu is back in its default layout when it is shown again. Back hands the slide out to
 * MenuScene.hideSelectModeScene.
 */
package com.bribenix.menu;

import com.bribenix.ingame.Level;
import com.bribenix.jewel.component.ImageButton;
import com.bribenix.jewel.component.ImageButton.ActionListener;
import com.bribenix.jewel.engine.Engine;
import com.bribenix.sprite.Group;
import com.bribenix.sprite.Sprite;
import com.bribenix.texture.JewelTextures;

public class SelectModeScene extends Group{
	private MenuScene mMenuScene;
	private Sprite board;
	private Sprite modeTitle;
	/**
	 * Holds Level.CLASSIC or Level.QUEST as passed by MenuScene.
	 */
	private int mode = Level.CLASSIC;
	
	public SelectModeScene(MenuScene mMenuScene) {
		this.mMenuScene = mMenuScene;
		addBackground();
	}

	public void setMode(int mode){
		this.mode = mode;
		updateTitle();
	}
	
	private void updateTitle(){
		// The classic title is used for CLASSIC and the quest title for any other mode. The title is
		// repositioned because the two bitmaps may differ in size.
		modeTitle.setBitmapId(mode == Level.CLASSIC ? JewelTextures.SELECTMODE_MAINMENU_CLASSIC
				: JewelTextures.SELECTMODE_MAINMENU_QUEST);
		// After setMode the title overlaps the board by 4; the constructor's first placement sits
		// flush on the board's top edge.
		modeTitle.setPosition(
				board.getX() + (board.getWidth() - modeTitle.getWidth()) / 2,
				board.getY() - modeTitle.getHeight() + 4);		
	}
	
	private void addBackground() {
		board = new Sprite(JewelTextures.MENU_SMALL_POPUP);
		// Centres the popup board on the screen; the title, back button and mode buttons are all
		// placed relative to it.
		board.setPosition(
				(Engine.SCREEN_WIDTH - board.getWidth()) / 2,
				(Engine.SCREEN_HEIGHT - board.getHeight()) / 2);
		addSprite(board);
		
		// Starts with the classic bitmap to match the default mode field.
		modeTitle = new Sprite(JewelTextures.SELECTMODE_MAINMENU_CLASSIC);
		modeTitle.setPosition(
				board.getX() + (board.getWidth() - modeTitle.getWidth()) / 2,
				board.getY() - modeTitle.getHeight());
		addSprite(modeTitle);
		
        ImageButton backButton = new ImageButton
		(JewelTextures.MENU_BTN_BACKTOMENU_NORMAL, JewelTextures.MENU_BTN_BACKTOMENU_ACTIVE);
        backButton.setPosition(
        		board.getX(),
        		board.getY() + board.getHeight() - 30);
        addSprite(backButton);
        backButton.setActionListener(new ActionListener(){
			@Override
			public void onRelease() {
				mMenuScene.playButtonSound();
				mMenuScene.hideSelectModeScene();
			}
        });
        
        ImageButton continueButton = new ImageButton(
        		JewelTextures.SELECTMODE_BTN_CONTINUE_NORMAL, JewelTextures.SELECTMODE_BTN_CONTINUE_ACTIVE);
        continueButton.setPosition(
        		board.getX() + (board.getWidth() - continueButton.getWidth()) / 2,
        		board.getY() + 14);
        addSprite(continueButton);
        continueButton.setActionListener(new ActionListener(){
			@Override
			public void onRelease() {
				mMenuScene.playButtonSound();
				// resetStatus hides this panel, moves it back to x = SCREEN_WIDTH and sets DEFAULT
				// status before the game scene takes over.
				mMenuScene.resetStatus();
				mMenuScene.getEngine().changeToIngame(mode, true);
			}
        });
        
        ImageButton newGameButton = new ImageButton(
        		JewelTextures.SELECTMODE_BTN_NEWGAME_NORMAL, JewelTextures.SELECTMODE_BTN_NEWGAME_ACTIVE);
        newGameButton.setPosition(
        		continueButton.getX(),
        		continueButton.getY() + continueButton.getHeight() + 14);
        addSprite(newGameButton);
        newGameButton.setActionListener(new ActionListener(){
			@Override
			public void onRelease() {
				mMenuScene.playButtonSound();
				mMenuScene.resetStatus();
				// Same path as Continue, but passes false as the second argument to
				// changeToIngame.
				mMenuScene.getEngine().changeToIngame(mode, false);
			}
        });
	}

	@Override
	public float getWidth(){
		return Engine.SCREEN_WIDTH;
	}
	
	@Override	
	public float getHeight(){
		return Engine.SCREEN_HEIGHT;
	}
}
