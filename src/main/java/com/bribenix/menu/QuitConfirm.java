/*
 * Builds the quit confirmation as a full-screen group: a dimming rectangle, a popup board, confirm
 * text, and OK and Cancel buttons. MenuScene.showQuitBox makes it visible and sets QUITBOX status.
 * OK saves engine data and ends the process, and Cancel calls hideQuitBox, which returns the menu
 * to DEFAULT. Both buttons ignore presses while the group itself is translating.
 */
package com.bribenix.menu;

import android.view.MotionEvent;

import com.bribenix.jewel.component.ImageButton;
import com.bribenix.jewel.component.ImageButton.ActionListener;
import com.bribenix.jewel.engine.Engine;
import com.bribenix.sprite.Group;
import com.bribenix.sprite.Rectange;
import com.bribenix.sprite.Sprite;
import com.bribenix.sprite.TouchListener;
import com.bribenix.texture.JewelTextures;

public class QuitConfirm extends Group {
	private MenuScene mMenuScene;
	private Sprite board; 
	
	public QuitConfirm(MenuScene mMenuScene) {
		this.mMenuScene = mMenuScene;
		addBackground();
		setOnTouchListener(new TouchListener(){
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				// Returns false for every touch event the group receives.
				return false;
			}
		});
	}

	private void addBackground() {
		// semi-transparent overlay dimming the menu behind the dialog
		Rectange r = new Rectange(0, 0, Engine.SCREEN_WIDTH, Engine.SCREEN_HEIGHT);
		r.setColor(0, 0, 0);
		r.setAlpha(0.5f);
		addSprite(r);
		
		board = new Sprite(JewelTextures.MENU_SMALL_POPUP);
		board.setPosition(
				(Engine.SCREEN_WIDTH - board.getWidth()) / 2,
				(Engine.SCREEN_HEIGHT - board.getHeight()) / 2);
		addSprite(board);

		Sprite text = new Sprite(JewelTextures.MENU_TEXT_CONFIRM);
		text.setPosition(
				(Engine.SCREEN_WIDTH - text.getWidth()) / 2,
				board.getY() + 16);
		addSprite(text);		
		
        ImageButton okButton = new ImageButton(JewelTextures.MENU_BTN_OK_NORMAL, JewelTextures.MENU_BTN_OK_ACTIVE);
        // OK sits 24 in from the text's left edge and 44 below its top; Cancel mirrors it 24 in
        // from the text's right edge.
        okButton.setPosition(
        		text.getX() + 24,
        		text.getY() + 44);
        addSprite(okButton);
        okButton.setActionListener(new ActionListener(){
			@Override
			public void onRelease() {
				if(isTranslate(0)) return;
				mMenuScene.playButtonSound();
				mMenuScene.getEngine().saveData();
				// Saves first, since System.exit ends the process immediately.
				System.exit(0);
			}
        });
        
        ImageButton cancelButton = new ImageButton(JewelTextures.MENU_BTN_CANCEL_NORMAL, JewelTextures.MENU_BTN_CANCEL_ACTIVE);
        cancelButton.setPosition(
        		text.getX() + text.getWidth() - cancelButton.getWidth() - 24,
        		okButton.getY());
        addSprite(cancelButton);
        cancelButton.setActionListener(new ActionListener(){
			@Override
			public void onRelease() {
				if(isTranslate(0)) return;
				mMenuScene.playButtonSound();
				mMenuScene.hideQuitBox();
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
