/*
 * Builds the level-complete banner, a board image centred on screen with its title bottom-aligned
 * inside it, and returns it to a hidden start state.
 */
package com.bribenix.ingame;

import com.bribenix.jewel.engine.Engine;
import com.bribenix.sprite.Group;
import com.bribenix.sprite.Sprite;
import com.bribenix.texture.JewelTextures;

public class LevelCompleteBoard extends Group {

  
  public LevelCompleteBoard(IngameScene ingameScene) {
    
    addComponent();
  }

  private void addComponent() {
    Sprite board = new Sprite(JewelTextures.LEVELEND_BG_CONGRATULATIONS);
    board.setPosition((Engine.SCREEN_WIDTH - board.getWidth()) / 2.0F, (Engine.SCREEN_HEIGHT - board.getHeight()) / 2.0F);
    addSprite(board);
    
    Sprite text = new Sprite(JewelTextures.LEVELEND_LEVEL_COMPLETE);
    text.setPosition(board.getX() + (board.getWidth() - text.getWidth()) / 2.0F, board.getY() + (board.getHeight() - text.getHeight()));
    addSprite(text);
  }
  
  /**
   * Ends any pause and translation, then restores the start position 300 above the top that
   * showLevelComplete also uses.
   */
  public void reset() {
    continues();
    stopTranslate();
    setY(-300.0F);
    setVisible(false);
  }

}
