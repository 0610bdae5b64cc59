/*
 * Shows a line-strike effect as two copies of one animation crossing at a gem: one rotated to run
 * along the gem's row and one along its column, both starting at Gem.OFFSET.
 */
package com.bribenix.ingame;

import com.bribenix.sprite.AnimatedSprite;
import com.bribenix.sprite.Group;
import com.bribenix.texture.JewelTextures;

public class LineStrikeSprite extends Group {

  private AnimatedSprite horizontal;
  private AnimatedSprite vertical;
  private Gem gem;

  public LineStrikeSprite() {
    horizontal = new AnimatedSprite(JewelTextures.INGAME_GEM_STRIKE_ACTIVE_ANIM);
    horizontal.setRotate(-90);
    addSprite(horizontal);
    vertical = new AnimatedSprite(JewelTextures.INGAME_GEM_STRIKE_ACTIVE_ANIM);
    addSprite(vertical);
  }

  public void setGem(Gem gem) {
    this.gem = gem;
    horizontal.setY(gem.getYByI(gem.getI()) + gem.getHeight() / 2.0F + horizontal.getWidth() / 2.0F);
    horizontal.setX(Gem.OFFSET);
    vertical.setX(gem.getX() + gem.getWidth() / 2.0F - vertical.getWidth() / 2.0F);
    vertical.setY(Gem.OFFSET);
  }

  public Gem getGem(){
    return gem;
  }

  public void animate(AnimatedSprite.IAnimationEnd finish) {
    // Both run with 80, but only the vertical copy gets the callback, so finish is reported once.
    horizontal.animate(80);
    vertical.animate(80, finish);
  }

}
