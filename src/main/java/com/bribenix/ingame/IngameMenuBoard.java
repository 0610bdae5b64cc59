/*
 * Builds the pause overlay shown over the game: a half-transparent black layer covering the whole
 * screen, a centred board image, and five buttons laid out relative to that board. Each button's
 * release handler plays the click through the owning scene. It then resumes, restarts, returns to
 * the main menu, or flips the music or sound flag kept in the engine's database. The toggles read
 * those same flags in updateStatus, so the scene refreshes them before each showing.
 */
package com.bribenix.ingame;

import android.view.MotionEvent;

import com.bribenix.database.Database;
import com.bribenix.jewel.component.ImageButton;
import com.bribenix.jewel.component.ToggleButton;
import com.bribenix.jewel.engine.Engine;
import com.bribenix.sprite.Group;
import com.bribenix.sprite.Rectange;
import com.bribenix.sprite.Sprite;
import com.bribenix.sprite.TouchListener;
import com.bribenix.texture.JewelTextures;

public class IngameMenuBoard extends Group {

  private Sprite background;
  private ImageButton resumeButton;
  private ImageButton restartButton;
  private ToggleButton musicButton;
  private ToggleButton soundButton;
  private ImageButton menuButton;
  private IngameScene ingameScene;
  private Database database;

  /**
   * The background must exist before addButtons because every button position is derived from it,
   * and updateStatus runs last because it needs both toggles.
   */
  public IngameMenuBoard(IngameScene ingameScene) {
    this.ingameScene = ingameScene;
    database = ingameScene.getEngine().getDatabase();
    addBackground();
    addButtons();
    updateStatus();
  }

  /**
   * Syncs the two toggles with the stored flags; the scene calls this just before showing the
   * board, so a change made elsewhere is reflected.
   */
  public void updateStatus() {
    musicButton.setStatus(database.music);
    soundButton.setStatus(database.sound);
  }

  private void addButtons() {
    resumeButton = new ImageButton(JewelTextures.INGAME_BTN_RESUME_NORMAL, JewelTextures.INGAME_BTN_RESUME_ACTIVE);
    // Shifted left by a tenth of its width and up by half its height, so the resume button
    // overhangs the board's top-left corner.
    resumeButton.setPosition(background.getX() - resumeButton.getWidth() / 10.0F, background.getY()
        - resumeButton.getHeight() / 2.0F);
    addSprite(resumeButton);
    resumeButton.setActionListener(new ImageButton.ActionListener() {

      @Override
      public void onRelease() {
        ingameScene.playButtonSound();
        ingameScene.resume();
        setVisible(false);
      }
    });

    musicButton = new ToggleButton(JewelTextures.INGAME_BTN_BGM_ON, JewelTextures.INGAME_BTN_BGM_OFF);
    musicButton.setPosition(background.getX() + musicButton.getWidth() / 2.0F, background.getY()
        + musicButton.getHeight() - 10.0F);
    addSprite(musicButton);
    musicButton.setActionListener(new ImageButton.ActionListener() {

      @Override
      public void onRelease() {
        // The flag is flipped first and updateSoundStatus then applies it through the engine; the
        // click itself is gated on the sound flag, not on music.
        database.music = !database.music;
        ingameScene.playButtonSound();
        ingameScene.getEngine().updateSoundStatus();
      }
    });

    restartButton = new ImageButton(JewelTextures.INGAME_BTN_RESTART_NORMAL, JewelTextures.INGAME_BTN_RESTART_ACTIVE);
    restartButton.setPosition(background.getX() + (background.getWidth() - restartButton.getWidth())
        / 2.0F, musicButton.getY());
    addSprite(restartButton);
    restartButton.setActionListener(new ImageButton.ActionListener() {

      @Override
      public void onRelease() {
        ingameScene.playButtonSound();
        // resume runs before restartGame because resume re-shows the level-complete board when a
        // level was finished, and restartGame hides it again.
        ingameScene.resume();
        setVisible(false);
        ingameScene.restartGame();
      }
    });

    soundButton = new ToggleButton(JewelTextures.INGAME_BTN_SFX_ON, JewelTextures.INGAME_BTN_SFX_OFF);
    // Mirrors the music toggle from the right edge: board right edge minus this button's width
    // minus half the music button's width.
    soundButton.setPosition(background.getX() + background.getWidth() - soundButton.getWidth()
        - musicButton.getWidth() / 2.0F, restartButton.getY());
    addSprite(soundButton);
    soundButton.setActionListener(new ImageButton.ActionListener() {

      @Override
      public void onRelease() {
        // Flipped before the click, so turning sound off is silent and turning it on plays the
        // click.
        database.sound = !database.sound;
        ingameScene.playButtonSound();
      }
    });

    menuButton = new ImageButton(JewelTextures.INGAME_BTN_MAINMENU_NORMAL, JewelTextures.INGAME_BTN_MAINMENU_ACTIVE);
    menuButton
        .setPosition(background.getX() + (background.getWidth() - menuButton.getWidth()) / 2.0F,
            background.getY() + menuButton.getHeight() * 2.0F + 10.0F);
    addSprite(menuButton);
    menuButton.setActionListener(new ImageButton.ActionListener() {

      @Override
      public void onRelease() {
        ingameScene.playButtonSound();
        // backToMenu also hides this board, so no setVisible call is needed here.
        ingameScene.backToMenu();
      }

    });
  }

  private Rectange rectange;

  private void addBackground() {
    background = new Sprite(JewelTextures.INGAME_IGM_BOARD);
    background.setPosition((Engine.SCREEN_WIDTH - background.getWidth()) / 2.0F, (Engine.SCREEN_HEIGHT - background.getHeight()) / 2.0F);
    rectange = new Rectange(0, 0, Engine.SCREEN_WIDTH, Engine.SCREEN_HEIGHT);
    // swallow nothing: touches pass through the dimmed overlay handler
    rectange.setOnTouchListener(new TouchListener() {
      
      @Override
      public boolean onTouchEvent(MotionEvent event) {
        return false;
      }
    });
    rectange.setColor(0, 0, 0);
    rectange.setAlpha(0.5f);
    addSprite(rectange);
    addSprite(background);
  }

  /**
   * Size comes from the full-screen dimming layer, not from the board image, so the group reports
   * the whole screen.
   */
  @Override
  public float getWidth() {
    return rectange.getWidth();
  }

  @Override
  public float getHeight() {
    return rectange.getHeight();
  }

}
