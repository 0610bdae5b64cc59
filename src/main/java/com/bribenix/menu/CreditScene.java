/*
 * Builds a full-screen credits popup from sprites: a board centred on the screen, a title over its
 * top edge, content centred on the board, and a back button. Releasing the button plays the menu's
 * button sound and asks the owning MenuScene to hide this scene. The reported size is always the
 * screen size, not the board size.
 */
package com.bribenix.menu;

import com.bribenix.jewel.component.ImageButton;
import com.bribenix.jewel.engine.Engine;
import com.bribenix.sprite.Group;
import com.bribenix.sprite.Sprite;
import com.bribenix.texture.JewelTextures;

public class CreditScene extends Group{
	private MenuScene mMenuScene;
	private Sprite board;
	
	public CreditScene(MenuScene mMenuScene) {
		this.mMenuScene = mMenuScene;
		addBackground();
	}
	private void addBackground(){
		board = new Sprite(JewelTextures.MENU_BIG_POPUP);
		board.setPosition((Engine.SCREEN_WIDTH - board.getWidth())/2, (Engine.SCREEN_HEIGHT - board.getHeight())/2);
		addSprite(board);
		
		Sprite titleCredit = new Sprite(JewelTextures.MENU_TITLE_CREDIT);
		// The title is centred across the screen and raised 4 px above the board's top.
		titleCredit.setPosition((Engine.SCREEN_WIDTH - titleCredit.getWidth())/2, board.getY()-4);
		addSprite(titleCredit);
		
		Sprite content = new Sprite(JewelTextures.MENU_CREDIT_CONTENT);
		content.setPosition(board.getX() + (board.getWidth() - content.getWidth())/2, board.getY() + (board.getHeight() - content.getHeight())/2);
		addSprite(content);
		
		ImageButton backButton = new ImageButton(JewelTextures.MENU_BTN_BACKTOMENU_NORMAL, JewelTextures.MENU_BTN_BACKTOMENU_ACTIVE);
		// The button sits at the board's left edge, 40 px above its bottom, inside the board.
		backButton.setPosition(board.getX(), board.getY() + board.getHeight()-40);
		addSprite(backButton);
		
		backButton.setActionListener(new ImageButton.ActionListener() {
			
			@Override
			public void onRelease() {
				mMenuScene.playButtonSound();
				mMenuScene.hideCreditScene();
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
	
}
