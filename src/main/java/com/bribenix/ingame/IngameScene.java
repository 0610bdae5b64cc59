/*
 * Runs one game session's screen: it lays out the heads-up sprites, game board and gauge bar, and
 * holds the overlays for pause, level completion, game over and highscore. It switches between
 * these overlays as play advances. The gauge bar reports results through callbacks set in
 * setGameMode: filling marks a classic level done, and emptying ends the game via setLose. Pausing
 * goes through pause and the in-game menu, and resuming goes through resume, which also continues
 * a level-complete animation the menu interrupted. Sound effects play only while the database's
 * sound flag is set.
 */
package com.bribenix.ingame;

import android.view.KeyEvent;

import com.bribenix.database.Database;
import com.bribenix.jewel.component.ImageButton;
import com.bribenix.jewel.component.TextSprite;
import com.bribenix.jewel.engine.Engine;
import com.bribenix.jewel.sound.SoundManager;
import com.bribenix.scene.Scene;
import com.bribenix.sprite.Group;
import com.bribenix.sprite.ITransitionComplete;
import com.bribenix.sprite.Sprite;
import com.bribenix.texture.JewelTextures;

public class IngameScene extends Scene {

  private TextSprite debugSprite;

  private Sprite background;
  private Sprite cheatTop;
  private Sprite cheatBottom;

  private EventSprite eventSprite;
  private QuestSprite questSprite;
  private QuestStartSprite questStartSprite;
  private LevelCompleteBoard levelCompleteBoard;

  private Sprite topBoard;
  private Sprite score;
  private Sprite level;
  private Sprite titleMode;
  private TextSprite scoreSprite;
  private TextSprite levelSprite;

  private IngameMenuBoard ingameMenu;
  private EndGameBoard endGameBoard;
  private HighscoreBoard highscoreBoard;
  private GameBoard mGameBoard;
  private GaugeBar mGaugeBar;

  private Database mDatabase;
  private SoundManager mSoundManager;
  private int gameMode = 0;

  public IngameScene(Engine engine) {
    super(engine);
    loadSound();
    initScene();
  }

  /**
   * Adds an empty text sprite near the top centre; getDebugSprite exposes it to other code.
   */
  private void debug() {
    debugSprite = new TextSprite("");
    debugSprite.setPosition((Engine.SCREEN_WIDTH - debugSprite.getWidth()) / 2.0F - 10.0F, 4.0F);
    addSprite(debugSprite);
  }

  public TextSprite getDebugSprite() {
    return debugSprite;
  }

  /**
   * playButtonSound and playSound read mDatabase, which only this constructor assigns, after
   * initScene has already run inside this(engine).
   */
  public IngameScene(Engine engine, String name) {
    this(engine);
    this.name = name;
    this.mDatabase = engine.getDatabase();
  }

  private void loadSound() {
    mSoundManager = mEngine.getSoundManager();
  }

  /**
   * Passes false as a second argument, unlike playSound below, which passes only the id.
   */
  public void playButtonSound() {
    if (mDatabase.sound) {
      mSoundManager.playSound(Engine.BUTTON_CLICK_SOUND, false);
    }
  }

  private void initScene() {
    background = new Sprite(JewelTextures.MENU_BG_MAINMENU);
    // Offset by half the difference between SCREEN_HEIGHT and SCREEN_HEIGHT_MAX; cheatTop and
    // cheatBottom are then pinned to the background's top and bottom edges.
    background.setPosition(0.0F, (Engine.SCREEN_HEIGHT - Engine.SCREEN_HEIGHT_MAX) / 2.0F);

    cheatTop = new Sprite(JewelTextures.INGAME_CHEAT_TOP_BG);
    cheatTop.setPosition(0.0F, background.getY());

    cheatBottom = new Sprite(JewelTextures.INGAME_CHEAT_BOTTOM_BG);
    cheatBottom.setPosition(0.0F, background.getY() + background.getHeight()
        - cheatBottom.getHeight());

    // Order matters: addTopBoard positions from titleMode, so addGameTitle comes first; addText
    // positions from topBoard; the gauge bar and game board are placed from cheatTop, set above.
    addGameTitle();
    addTopBoard();
    addGaugeBar();
    addText();
    addGameBoard();

    addSprite(background);
    addSprite(mGameBoard);
    addSprite(levelCompleteBoard);
    addSprite(cheatTop);
    addSprite(cheatBottom);
    addSprite(topBoard);
    addSprite(eventSprite);
    addSprite(questSprite);
    addSprite(questStartSprite);
    addSprite(score);
    addSprite(level);
    addSprite(scoreSprite);
    addSprite(levelSprite);
    addSprite(mGaugeBar);
    addSprite(titleMode);

    addButtons();
    // The menu, end and highscore boards are created hidden, after all play sprites.
    addIngameMenuScene();
    addEndGameBoard();
    debug();
  }

  private void addEndGameBoard() {
    endGameBoard = new EndGameBoard(this);
    addSprite(endGameBoard);
    endGameBoard.setVisible(false);

    highscoreBoard = new HighscoreBoard(this);
    addSprite(highscoreBoard);
    highscoreBoard.setVisible(false);
  }

  private void addText() {
    scoreSprite = new TextSprite("0");
    scoreSprite.setPosition(46.0F, topBoard.getY() + (topBoard.getHeight() - scoreSprite.getHeight())
        / 2.0F);
    levelSprite = new TextSprite("01", 1);
    levelSprite.setPosition(220.0F,
        topBoard.getY() + (topBoard.getHeight() - levelSprite.getHeight()) / 2.0F);
  }

  private void addIngameMenuScene() {
    ingameMenu = new IngameMenuBoard(this);
    ingameMenu.setPosition(0.0F, 0.0F);
    addSprite(ingameMenu);
    ingameMenu.setVisible(false);
  }

  private void addGameBoard() {
    mGameBoard = new GameBoard(this);
    mGameBoard.setPosition((Engine.SCREEN_WIDTH - mGameBoard.getWidth()) / 2.0F, cheatTop.getY()
        + cheatTop.getHeight() - 8.0F);

    levelCompleteBoard = new LevelCompleteBoard(this);
    levelCompleteBoard.setVisible(false);
  }

  private void addButtons() {
    ImageButton mHindButton = new ImageButton(JewelTextures.INGAME_BTN_HINT_NORMAL, JewelTextures.INGAME_BTN_HINT_ACTIVE);
    // The cast truncates the half-height sum before the button height is subtracted; the menu
    // button then copies this y and right-aligns to the screen edge.
    mHindButton.setPosition(0.0F, (int)(Engine.SCREEN_HEIGHT / 2.0F + 242.0F) - mHindButton.getHeight());
    mHindButton.setActionListener(new ImageButton.ActionListener() {

      @Override
      public void onRelease() {
        playButtonSound();
        mGameBoard.showHind();
      }
    });
    addSprite(mHindButton);

    ImageButton mMenuButton = new ImageButton(JewelTextures.INGAME_BTN_IGM_NORMAL, JewelTextures.INGAME_BTN_IGM_ACTIVE);
    mMenuButton.setPosition(Engine.SCREEN_WIDTH - mMenuButton.getWidth(), mHindButton.getY());
    mMenuButton.setActionListener(new ImageButton.ActionListener() {

      @Override
      public void onRelease() {
        playButtonSound();
        showIngameMenu();
      }
    });
    addSprite(mMenuButton);
  }

  private void addGaugeBar() {
    mGaugeBar = new GaugeBar(this);
    // The bar's bottom lands 8 above cheatTop's bottom edge, which is exactly where addGameBoard
    // puts the board's top, so the bar sits directly on the board.
    mGaugeBar.setPosition((Engine.SCREEN_WIDTH - mGaugeBar.getWidth()) / 2.0F, cheatTop.getY()
        + cheatTop.getHeight() - mGaugeBar.getHeight() - 8.0F);
  }

  private void addTopBoard() {
    topBoard = new Sprite(JewelTextures.INGAME_TOP_BAR);
    topBoard.setPosition((Engine.SCREEN_WIDTH - topBoard.getWidth()) / 2.0F,
        titleMode.getY() + titleMode.getHeight() - 4.0F);
    score = new Sprite(JewelTextures.INGAME_SCORE);
    score.setPosition(topBoard.getX(), topBoard.getY() + 14.0F);
    level = new Sprite(JewelTextures.INGAME_LEVEL);
    level.setPosition(Engine.SCREEN_WIDTH - level.getWidth(), score.getY());

    eventSprite = new EventSprite();
    eventSprite.setPosition((Engine.SCREEN_WIDTH - eventSprite.getWidth()) / 2.0F,
        topBoard.getY() + (topBoard.getHeight() - eventSprite.getHeight()) / 2.0F);
    eventSprite.setVisible(false);

    questSprite = new QuestSprite();
    questSprite.setPosition((Engine.SCREEN_WIDTH - questSprite.getWidth()) / 2.0F,
        topBoard.getY() + (topBoard.getHeight() - questSprite.getHeight()) / 2.0F);
    questSprite.setVisible(false);

    questStartSprite = new QuestStartSprite();
    questStartSprite.setVisible(false);
  }

  private void addGameTitle() {
    // gameMode is still 0 when the constructor reaches this, so the classic title is picked here;
    // setGameMode swaps the texture later.
    int titleRes = JewelTextures.INGAME_CLASSIC_MODE;
    switch (gameMode) {
      case Level.TIME:
        titleRes = JewelTextures.INGAME_TIME_RACE_MODE;
        break;
      case Level.QUEST:
        titleRes = JewelTextures.INGAME_QUEST_MODE;
        break;
    }
    titleMode = new Sprite(titleRes);
    titleMode.setPosition((Engine.SCREEN_WIDTH - titleMode.getWidth()) / 2.0F, Engine.SCREEN_HEIGHT / 2.0F - 230.0F);
  }

  public void showLevelComplete() {
    // The board starts 300 above the top while each row of gems falls 300 down, so the board drops
    // into view as the rows leave.
    playSound(Engine.LEVEL_COMPLETE_SOUND);
    mGaugeBar.pause();
    levelCompleteBoard.setVisible(true);
    levelCompleteBoard.setY(-300.0F);

    Group[] rows = mGameBoard.getRows();
    for (int k = 0; k < rows.length; k++) {
      rows[k].translateFall(rows[k].getX(), rows[k].getY() + 300.0F, Engine.GRAVITY, null);
    }
    levelCompleteBoard.setAlpha(1.0F);
    levelCompleteBoard.translateFall(levelCompleteBoard.getX(), 0.0F, Engine.GRAVITY,
        new ITransitionComplete() {

          @Override
          public void onComplete() {
            // Once the fall ends, runAtDelay is given 1000 before hideLevelComplete runs.
            mEngine.runAtDelay(1000, new Runnable() {

              @Override
              public void run() {
                hideLevelComplete();
              }
            });
          }
        });
  }

  protected void hideLevelComplete() {
    // Fades over 500 while a translate of the same length, to the x and y 0 the fall ended at,
    // supplies the completion callback that hides the board and starts the next level.
    levelCompleteBoard.transculateTo(500, 0.0F);
    levelCompleteBoard.translateTo(500, levelCompleteBoard.getX(), 0.0F,
        new ITransitionComplete() {

          @Override
          public void onComplete() {
            levelCompleteBoard.setVisible(false);
            mGameBoard.startNextLevel();
          }
        });
  }

  @Override
  public void pause() {
    mGameBoard.pause();
    mGaugeBar.pause();
    // Gems are hidden while paused; resume shows them again.
    mGameBoard.setVisibleGem(false);
  }

  public void resume() {
    // Restores the board that showIngameMenu hid and paused, so the level-complete sequence
    // carries on.
    if (mGameBoard.isLevelComplele) {
      levelCompleteBoard.setVisible(true);
      levelCompleteBoard.continues();
    }
    mGameBoard.resume();
    mGaugeBar.resume();
    mGameBoard.setVisibleGem(true);
  }

  /**
   * mode is final so the gauge callbacks below can capture it; they keep the mode passed to this
   * call.
   */
  public void setGameMode(final int mode) {
    this.gameMode = mode;
    int titleRes = JewelTextures.INGAME_CLASSIC_MODE;
    int levelRes = JewelTextures.INGAME_LEVEL;
    switch (gameMode) {
      case Level.TIME:
        titleRes = JewelTextures.INGAME_TIME_RACE_MODE;
        // In time mode the level label slot shows the highscore image instead.
        levelRes = JewelTextures.INGAME_HIGHSCORE;
        break;
      case Level.QUEST:
        titleRes = JewelTextures.INGAME_QUEST_MODE;
        break;
    }
    questSprite.setVisible(mode == Level.QUEST);
    eventSprite.setVisible(mode == Level.CLASSIC || mode == Level.TIME);

    level.setBitmapId(levelRes);
    // Re-right-aligned because the new texture may have a different width.
    level.setX(Engine.SCREEN_WIDTH - level.getWidth());

    titleMode.setBitmapId(titleRes);
    titleMode.setPosition((Engine.SCREEN_WIDTH - titleMode.getWidth()) / 2.0F, cheatTop.getY()
        + cheatTop.getHeight() - (Engine.TEXTURE_TYPE == 0 ? 130 : 127));

    GaugeBar.IFinish finish = new GaugeBar.IFinish() {

      @Override
      public void onFull() {// handle level completed
        // Only classic mode marks the level complete when the bar fills; a full bar in time or
        // quest mode does nothing here.
        if (mode == Level.CLASSIC) {
          mGameBoard.isLevelComplele = true;
        }
      }

      @Override
      public void onEmpty() {// handle player lose
        setLose();
      }
    };
    mGaugeBar.setFinish(finish);
  }

  public void reset(boolean isContinue) {
    ingameMenu.setVisible(false);
    mGameBoard.setVisibleGem(true);
    endGameBoard.setVisible(false);
    if (isContinue) {
      continueGame();
    }
    else {
      restartGame();
    }
  }

  public GaugeBar getGaugebar() {
    return mGaugeBar;
  }

  public void setWin() {
    mGameBoard.startNextLevel();
  }

  public void setLose() {
    playSound(Engine.LOSE_SOUND);
    // Indexed by mode, so each of the three modes keeps its own restart flag.
    mDatabase.isRestart[gameMode] = true;
    mGameBoard.setVisibleGem(false);
    // A time-mode run that made the highscore list gets the highscore board; every other loss
    // shows the end board with mode, level and score.
    if (gameMode == Level.TIME && mGameBoard.isHighscorer) {
      highscoreBoard.setData(mGameBoard.getScore());
      highscoreBoard.setVisible(true);
    }
    else {
      endGameBoard.setData(gameMode, mGameBoard.getLevel(), mGameBoard.getScore());
      endGameBoard.setVisible(true);
    }
  }

  public void setLevelText(final String value) {
    levelSprite.setText(value);
  }

  public void setScoreText(final String value) {
    scoreSprite.setText(value);
  }

  public void restartGame() {
    levelCompleteBoard.setVisible(false);
    mGameBoard.restartGame();
  }

  public void continueGame() {
    levelCompleteBoard.setVisible(false);
    mGameBoard.continueGame();
  }

  public int getGameMode() {
    return gameMode;
  }

  public GameBoard getGameBoard() {
    return mGameBoard;
  }

  public EventSprite getEventSprite() {
    return eventSprite;
  }

  public QuestSprite getQuestSprite() {
    return questSprite;
  }

  public void updateQuestSprite() {
    questSprite.setPosition((Engine.SCREEN_WIDTH - questSprite.getWidth()) / 2.0F,
        topBoard.getY() + (topBoard.getHeight() - questSprite.getHeight()) / 2.0F);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back on key-down opens the menu during play; if the menu, end board or highscore board is
    // already showing, it leaves for the main menu instead. Both paths return false, and other
    // keys go to the base scene.
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
          if (!ingameMenu.isVisible() && !endGameBoard.isVisible() && !highscoreBoard.isVisible()) {
            showIngameMenu();
            return false;
          }
          else {
            backToMenu();
            return false;
          }
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  private void showIngameMenu() {
    // Does nothing while the end board is up; after a completed level the board is hidden and
    // paused here, so resume can continue its animation.
    if (!endGameBoard.isVisible()) {
      if (mGameBoard.isLevelComplele) {
        levelCompleteBoard.setVisible(false);
        levelCompleteBoard.pause();
      }
      questStartSprite.setVisible(false);
      pause();
      // Toggles are refreshed before showing so they match the stored flags.
      ingameMenu.updateStatus();
      ingameMenu.setVisible(true);
    }
  }

  public void backToMenu() {
    ingameMenu.setVisible(false);
    endGameBoard.setVisible(false);
    highscoreBoard.setVisible(false);
    // The menu scene's onResume runs before it becomes the current scene.
    mEngine.getScene(Engine.MENU).onResume();
    getEngine().setScene(Engine.MENU);
  }

  private void playSound(final int soundId) {
    if (mDatabase.sound) {
      mSoundManager.playSound(soundId);
    }
  }

  public void resetLevelCompleteBoard() {
    // Skips the reset when the board has not been created yet.
    if (levelCompleteBoard != null) {
      levelCompleteBoard.reset();
    }
  }

  public QuestStartSprite getQuestStartSprite() {
    return questStartSprite;
  }

}
