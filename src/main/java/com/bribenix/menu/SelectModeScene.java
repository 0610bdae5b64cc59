package com.bribenix.menu;

import com.bribenix.jewel.component.ImageButton;
import com.bribenix.jewel.component.ImageButton.ActionListener;
import com.bribenix.jewel.engine.Engine;
import com.bribenix.sprite.Group;
import com.bribenix.sprite.Sprite;

/**
 * Mode-select overlay offering continue or new game for the mode set by setMode.
 */
public class SelectModeScene extends Group{
	private MenuScene mMenuScene;
	private Sprite board;
	private Sprite modeTitle;
	/**
	 * Holds 0 or 2 as passed by MenuScene.
	 */
	private int mode = 0;
	
	public SelectModeScene(MenuScene mMenuScene) {
		this.mMenuScene = mMenuScene;
		addBackground();
	}

	public void setMode(int mode){
		this.mode = mode;
		updateTitle();
	}
	
	private void updateTitle(){
		// Bitmap 176 is used for mode 0 and 177 for any other mode. The title is repositioned
		// because the two bitmaps may differ in size.
		modeTitle.setBitmapId(mode == 0 ? 176
				: 177);
		// This sits 4 pixels lower than the placement in addBackground. showSelectModeScene always
		// calls setMode first, so this position is the one shown.
		modeTitle.setPosition(
				board.getX() + (board.getWidth() - modeTitle.getWidth()) / 2,
				board.getY() - modeTitle.getHeight() + 4);		
	}
	
	private void addBackground() {
		board = new Sprite(128);
		board.setPosition(
				(Engine.SCREEN_WIDTH - board.getWidth()) / 2,
				(Engine.SCREEN_HEIGHT - board.getHeight()) / 2);
		addSprite(board);
		
		modeTitle = new Sprite(176);
		modeTitle.setPosition(
				board.getX() + (board.getWidth() - modeTitle.getWidth()) / 2,
				board.getY() - modeTitle.getHeight());
		addSprite(modeTitle);
		
        ImageButton backButton = new ImageButton
		(103, 102);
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
        		173, 172);
        continueButton.setPosition(
        		board.getX() + (board.getWidth() - continueButton.getWidth()) / 2,
        		board.getY() + 14);
        addSprite(continueButton);
        continueButton.setActionListener(new ActionListener(){
			@Override
			public void onRelease() {
				mMenuScene.playButtonSound();
				// Reset runs before entering the game, so the menu is back in DEFAULT with
				// overlays hidden on return. Continue passes true and new game passes false.
				mMenuScene.resetStatus();
				mMenuScene.getEngine().changeToIngame(mode, true);
			}
        });
        
        ImageButton newGameButton = new ImageButton(
        		175, 174);
        newGameButton.setPosition(
        		continueButton.getX(),
        		continueButton.getY() + continueButton.getHeight() + 14);
        addSprite(newGameButton);
        newGameButton.setActionListener(new ActionListener(){
			@Override
			public void onRelease() {
				mMenuScene.playButtonSound();
				mMenuScene.resetStatus();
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
