/*
 * Builds an options panel with a back button and two toggles bound to the database's music and
 * sound flags. A toggle tap flips its flag, and the music toggle also asks the engine to apply the
 * new sound status. updateStatus copies the flags onto the toggles. It runs in the constructor
 * after the buttons exist and again from MenuScene each time the panel is shown. Width and height
 * are reported as the full screen whatever the children cover.
 */
package com.bribenix.menu;

import com.bribenix.database.Database;
import com.bribenix.jewel.component.ImageButton;
import com.bribenix.jewel.component.ImageButton.ActionListener;
import com.bribenix.jewel.component.ToggleButton;
import com.bribenix.jewel.engine.Engine;
import com.bribenix.sprite.Group;
import com.bribenix.sprite.Sprite;
import com.bribenix.texture.JewelTextures;

public class OptionsScene extends Group{
	private MenuScene mMenuScene;
	private Database database;
	private Sprite board; 
	private ToggleButton musicButton;
	private ToggleButton soundButton;
	
	public OptionsScene(MenuScene menuScene) {
		this.mMenuScene = menuScene;
		database = mMenuScene.getEngine().getDatabase();
		addBackground();
		// Must follow addBackground, since it reads the toggle buttons that method creates.
		updateStatus();
	}

	private void addBackground() {
		board = new Sprite(JewelTextures.MENU_SMALL_POPUP);
		board.setPosition(
				(Engine.SCREEN_WIDTH - board.getWidth()) / 2,
				(Engine.SCREEN_HEIGHT - board.getHeight()) / 2);
		addSprite(board);

		Sprite titleOptions = new Sprite(JewelTextures.MENU_TITLE_OPTIONS);
		titleOptions.setPosition(
				(Engine.SCREEN_WIDTH - titleOptions.getWidth()) / 2,
				board.getY() - 8);
		addSprite(titleOptions);
		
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
				// The slide out is handled by MenuScene, which also restores DEFAULT status when
				// it finishes.
				mMenuScene.hideOptionsScene();
			}
        });
        
        musicButton = new ToggleButton(JewelTextures.INGAME_BTN_BGM_ON, JewelTextures.INGAME_BTN_BGM_OFF);
        // The music toggle sits 52 in from the board's left edge and is centred vertically on the
        // board; the sound toggle mirrors it 52 in from the right edge.
        musicButton.setPosition(
        		board.getX() + 52,
        		board.getY() + (board.getHeight() - musicButton.getHeight()) / 2);
        addSprite(musicButton);
		musicButton.setActionListener(new ActionListener() {
			@Override
			public void onRelease() {
				// Flips the flag, plays the click, then asks the engine to apply the new music
				// state.
				database.music = !database.music;
				mMenuScene.playButtonSound();
				mMenuScene.getEngine().updateSoundStatus();
			}
		});
		
		soundButton = new ToggleButton(JewelTextures.INGAME_BTN_SFX_ON, JewelTextures.INGAME_BTN_SFX_OFF);
		soundButton.setPosition(
				board.getX() + board.getWidth() - soundButton.getWidth() - 52,
				musicButton.getY());
		addSprite(soundButton);
		soundButton.setActionListener(new ActionListener(){
			@Override
			public void onRelease() {
				database.sound = !database.sound;
				// The sound plays after the flip, so turning sound on gives a click and turning it
				// off gives none.
				mMenuScene.playButtonSound();
			}
		});
	}

	public void updateStatus(){
		soundButton.setStatus(database.sound);
		musicButton.setStatus(database.music);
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
