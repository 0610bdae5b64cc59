/*
 * Runs an 8×8 match-three board that responds to touches and advances one tick per onUpdate call.
 * The touch listener selects gems and starts swaps. swapGems animates the exchange, then checks
 * for a match, a mystic trigger or a quest shape, and swaps back if it finds none. onUpdate cycles
 * through a scoring pass (getScoreGem, then activeScoreGems, with destroyGem at each explosion's
 * end), a fall pass (fallGemDown) and a settle wait, raising the cascade rate after each pass that
 * clears gems. Exploded gems are reused as refills: they wait above the board in destroyGems until
 * they fall back, and detectNomove may fix their values when few moves remain. Score, gem states,
 * gauge and level are stored per game mode in the Database, which is what continueGame restores
 * from.
 */
package com.bribenix.ingame;

import android.view.MotionEvent;

import com.bribenix.database.Database;
import com.bribenix.database.GemData;
import com.bribenix.jewel.engine.Engine;
import com.bribenix.jewel.sound.SoundManager;
import com.bribenix.sprite.AnimatedSprite;
import com.bribenix.sprite.Group;
import com.bribenix.sprite.ITransitionComplete;
import com.bribenix.sprite.Sprite;
import com.bribenix.sprite.TouchListener;
import com.bribenix.texture.JewelTextures;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Cells are addressed [i][j], with i the row from 0 at the top to SIZE-1 at the bottom and j the
 * column. A gem whose row index is negative is waiting above the board in destroyGems.
 */
public class GameBoard extends Group {

    /**
     * Values of gameStatus. onUpdate advances scoring, falling and timers only in PLAYING, and
     * returns early in ANIMATING and WAITTING.
     */
    private static final int INITTING = 0;
    private static final int PLAYING = 1;
    private static final int QUEST_WAITTING = 2;
    private static final int ANIMATING = 4;
    private static final int WAITTING = 5;

    /**
     * Each row group starts this far above its place, and the intro drop in onUpdate moves it back
     * down by the same distance.
     */
    public static final int FALL_DISTAN = 300;

    /**
     * Width and height of the board in cells; destroyGems also uses it as the depth of each
     * column's waiting stack.
     */
    public static final int SIZE = 8;

    private Sprite mBackground;
    private Gem focusGem;
    /**
     * The pair of gems currently highlighted as a hint by showHind; the next touch-down clears
     * their highlight.
     */
    private Gem[] hindGems;
    /**
     * One Group per board row holding that row's gem sprites; a row moves as a unit only during
     * the intro drop.
     */
    private Group[] rows = new Group[SIZE];
    private long toalScore;
    private boolean isSwaping;
    /**
     * Cascade multiplier for match scores. It starts at 1, grows by one after each scoring pass
     * that clears gems, and returns to 1 once a pass clears nothing. A match followed by one chain
     * reaction therefore scores the chain at ×2.
     */
    private int rate = 1;
    /**
     * Next row to drop during the intro, counting down from SIZE-1 to -1. destroyGem also uses it
     * as a loop variable, so startNewGame and continueGame reset it before an intro.
     */
    private int fallingRowIndex = SIZE - 1;
    private int gameStatus = INITTING;
    /**
     * A null cell marks a gem that has exploded and left the grid, and stays null until a gem
     * lands there.
     */
    private Gem[][] gems = new Gem[SIZE][SIZE];
    /**
     * destroyGems[k][j] holds the gem whose row index is -k-1 in column j. Slots fill from k = 0
     * upward, so the first gem exploded in a column waits just above the top row.
     */
    private Gem[][] destroyGems = new Gem[SIZE][SIZE];
    /**
     * Phase flag for onUpdate: when true the next PLAYING tick runs a scoring pass; when false it
     * runs the fall step or waits for gems to settle.
     */
    private boolean checkScore = true;
    /**
     * Set by a scoring pass that cleared gems, so that the next tick with checkScore false runs
     * fallGemDown once.
     */
    private boolean fallGem = false;
    /**
     * Marks that the board has changed since the last scoring pass that cleared nothing. While it
     * is set, onUpdate waits for gems to stop and then re-arms checkScore, and showHind does
     * nothing.
     */
    private boolean isChange = true;
    private Level level;
    public boolean isHighscorer;
    /**
     * Gem value chosen by a mystic swap, or -1 when none is pending; the next getScoreGem clears
     * the gems of this value and then resets it to -1.
     */
    private int mysticGemValue = -1;
    private Gem mysticGem;
    /**
     * Counts PLAYING ticks. It is kept across levels and reset only at level 1 or on restart, and
     * in TIME mode it drives level-ups and event gem changes.
     */
    private long time;
    /**
     * Gem value shown by the event or quest sprite. Outside QUEST mode, matches of this value earn
     * the event multiplier; in QUEST mode, quest shapes must be built from it.
     */
    public int eventGemValue = 0;
    private IngameScene mIngameScene;
    private GaugeBar gaugeBar;
    private EventSprite eventSprite;
    private QuestSprite questSprite;
    private boolean pause;
    /**
     * Ticks the quest start sprite has been shown; at 50, onUpdate hides it and starts the intro
     * drop.
     */
    private int questAnimCount;
    /**
     * Quest shapes still to complete in QUEST mode; getQuestGem lowers it and never lets it go
     * below 0, and 0 completes the level.
     */
    public int questCount = 3;
    public int questType = 0;
    public SoundManager mSoundManager;
    private int gameMode;
    private Database mDatabase;

    private static final int SWAP_TIME = 150;
    /**
     * Size of the pool of floating score sprites; getScoreGem restarts the pool from index 0 on
     * each pass.
     */
    private static final int SCORE_UP_MAX = 30;

    private ScoreUpSprite[] scoreUpSprites = new ScoreUpSprite[SCORE_UP_MAX];
    private Random random = new Random();
    private LineStrikeSprite lineStrikeSprite;
    private int scoreUpIndex;

    /**
     * Gems of quest shapes found by getQuestGem; they are animated, then merged into listScoreGem
     * by the next getScoreGem.
     */
    ArrayList<Gem> questGemList = new ArrayList<Gem>();
    /**
     * Gems to clear in the current scoring pass. activeBombGem adds to it, and after the
     * explosions detectNomove receives the same gems, now waiting above the board.
     */
    ArrayList<Gem> listScoreGem = new ArrayList<Gem>();
    /**
     * Holds the indices 0 to MathType.I_TYPE.length-1. detectNomove shuffles it so the refill
     * patterns are tried in a random order.
     */
    ArrayList<Integer> nomoveType = new ArrayList<Integer>();
    /**
     * Gems already counted in a hint pair by getMathCount, so that pairs sharing a gem are not
     * counted twice.
     */
    ArrayList<Gem> mathGems = new ArrayList<Gem>();

    /**
     * Set in QUEST mode when questCount reaches 0. It blocks touches, and the next scoring tick in
     * onUpdate awards the level bonus and shows the level-complete screen.
     */
    public boolean isLevelComplele = false;

    public GameBoard(IngameScene ingameScene) {
        this(ingameScene, 0, 0);
    }

    /**
     * Takes the sound manager, game mode and database from the scene and builds every sprite. The
     * board is not playable until startNewGame or continueGame fills and drops it.
     */
    public GameBoard(IngameScene ingameScene, int x, int y) {
        this.x = x;
        this.y = y;
        mIngameScene = ingameScene;
        mSoundManager = mIngameScene.getEngine().getSoundManager();
        gameMode = mIngameScene.getGameMode();
        mDatabase = mIngameScene.getEngine().getDatabase();
        initGameBoard();
    }

    public void startNewGame(Level level) {
        level.setMode(mIngameScene.getGameMode());
        gameMode = mIngameScene.getGameMode();
        gaugeBar.setDeltaPercen(level.getDecreasePercen());
        pause = false;
        this.level = level;
        // Only level 1 zeroes the tick counter, so in TIME mode the level-up schedule and event
        // changes carry on across levels.
        if (level.level == 1) {
            time = 0;
        }

        isHighscorer = false;

        // First value of time at which TIME mode raises the level; onUpdate adds getTimeLevelUp()
        // each time it is reached.
        mDatabase.nextTime = level.getTimeLevelUp();
        int mode = mIngameScene.getGameMode();

        // In TIME mode the level field shows the high score. Otherwise it shows the level number
        // padded to two digits from its last two characters: level 3 gives "03" and level 12 gives
        // "012", shown as "12".
        if (mode == Level.TIME) {
            mIngameScene.setLevelText(mDatabase.highscores[mode] + "");
        } else {
            String str = "0" + level.level;
            mIngameScene.setLevelText(str.substring(str.length() - 2, str.length()));
        }

        changeEventGem(false);
        gaugeBar.setStartPercen(level.getStartPercen());
        // The gauge stays paused through the intro drop; onUpdate starts its countdown when row 0
        // lands.
        gaugeBar.pause();

        for (int i = 0; i < SIZE; i++) {
            rows[i].stopTranslate();
            // Every row is lifted FALL_DISTAN above its place so the intro in onUpdate can drop it
            // back row by row.
            rows[i].setY(-FALL_DISTAN);
            for (int j = 0; j < SIZE; j++) {
                Gem gem = (Gem) rows[i].get(j);
                gem.stopTranslate();
                // Each existing gem sprite is reused with a fresh value in 0 to getGemCount()-1.
                int value = random.nextInt(level.getGemCount());

                gem.setIJ(i, j);

                gems[i][j] = gem;
                destroyGems[i][j] = null;

                gem.reset();
                gem.setValue(value);

                // Level 1 starts with plain gems. Later levels keep the special status saved for
                // the same cell of this mode's board, so power gems carry over while values are
                // re-rolled. Pending statuses are turned into their active forms here, as
                // activeScoreGems does after a match.
                if (level.level == 1) {
                    gem.setStatus(Gem.NORMAL);
                } else {
                    if (mDatabase.gemDatas[mode] != null && mDatabase.gemDatas[mode][i][j] != null) {
                        gem.setStatus(mDatabase.gemDatas[mode][i][j].status);
                    } else {
                        gem.setStatus(Gem.NORMAL);
                    }

                    int status = gem.getStatus();
                    if (status == Gem.MYSTIC) {
                        gem.setStatus(Gem.MYSTIC_ACTIVE);
                    }

                    if (status == Gem.MYSTIC_STRIKE) {
                        gem.setStatus(Gem.MYSTIC_STRIKE_ACTIVE);
                    }

                    if (status == Gem.STRIKE) {
                        gem.setStatus(Gem.STRIKE_ACTIVE);
                    }

                    if (status == Gem.BOMB) {
                        gem.setStatus(Gem.BOMB_ACTIVE);
                    }
                }

                gem.setX(gem.getXByJ(j));
                gem.setY(gem.getYByI(i));
            }
        }

        hindGems = null;
        isChange = true;
        focusGem = null;
        isSwaping = false;
        checkScore = true;
        fallGem = false;
        fallingRowIndex = SIZE - 1;
        rate = 1;
        // continueGame treats this mode as a restart for as long as this flag stays set.
        mDatabase.isRestart[mode] = true;
        isLevelComplele = false;
        mIngameScene.resetLevelCompleteBoard();
        mDatabase.isLevelComplete[mode] = isLevelComplele;
        questGemList.clear();
        // QUEST mode first shows the quest start sprite in QUEST_WAITTING; onUpdate switches to
        // INITTING after 50 ticks.
        if (mode != Level.QUEST) {
            gameStatus = INITTING;
        } else {
            mIngameScene.getQuestStartSprite().setValue(eventGemValue);
            mIngameScene.getQuestStartSprite().setType(questType);
            gameStatus = QUEST_WAITTING;
            questAnimCount = 0;
            mIngameScene.getQuestStartSprite().setVisible(true);
        }

        for (ScoreUpSprite scoreUpSprite : scoreUpSprites) {
            scoreUpSprite.setVisible(false);
            scoreUpSprite.stopTranslate();
        }

        // The saved grid must exist before the first getScoreGem, which writes each cell's value
        // and status into it.
        if (mDatabase.gemDatas[mode] == null) {
            mDatabase.gemDatas[mode] = new GemData[SIZE][SIZE];
        }
    }

    public void continueGame() {
        gameMode = mIngameScene.getGameMode();

        // With no saved board or a pending restart this is a fresh start, at level 1 with no score
        // or time, as a restart is.
        if (mDatabase.gemDatas[gameMode] == null || mDatabase.isRestart[gameMode]) {
            restartGame();
            return;
        }

        // Restores level, score, time and cascade rate saved for this mode.
        level.level = mDatabase.levels[gameMode];
        level.setMode(gameMode);
        gaugeBar.setDeltaPercen(level.getDecreasePercen());
        pause = false;
        level.level = mDatabase.levels[gameMode];
        toalScore = mDatabase.scores[gameMode];
        mIngameScene.setScoreText(toalScore + "");
        time = mDatabase.times[gameMode];
        rate = mDatabase.rates[gameMode];

        // A saved run that had already finished its level moves on to the next level with a fresh
        // board instead of restoring the old one.
        if (mDatabase.isLevelComplete[gameMode]) {
            startNextLevel();
            return;
        }

        isHighscorer = false;

        if (gameMode == Level.TIME) {
            mIngameScene.setLevelText(mDatabase.highscores[gameMode] + "");
        } else {
            String str = "0" + level.level;
            mIngameScene.setLevelText(str.substring(str.length() - 2, str.length()));
        }

        // Restores the event gem value and, in QUEST mode, the quest count and type from the
        // database instead of rolling new ones.
        changeEventGem(true);
        // The gauge resumes at the value onUpdate saved on the last PLAYING tick.
        gaugeBar.setStartPercen(mDatabase.gaugeBarStatus[gameMode]);
        gaugeBar.pause();

        for (int i = 0; i < SIZE; i++) {
            rows[i].stopTranslate();
            rows[i].setY(-FALL_DISTAN);
            for (int j = 0; j < SIZE; j++) {
                Gem gem = (Gem) rows[i].get(j);
                gem.stopTranslate();

                gem.setIJ(i, j);

                gems[i][j] = gem;
                destroyGems[i][j] = null;

                gem.reset();
                // Reads every cell of the saved grid; getScoreGem creates and fills each cell on
                // every scoring pass.
                gem.setValue(mDatabase.gemDatas[gameMode][i][j].value);
                gem.setStatus(mDatabase.gemDatas[gameMode][i][j].status);

                if (gem.getStatus() == Gem.MYSTIC) {
                    gem.setStatus(Gem.MYSTIC_ACTIVE);
                }

                if (gem.getStatus() == Gem.MYSTIC_STRIKE) {
                    gem.setStatus(Gem.MYSTIC_STRIKE_ACTIVE);
                }

                if (gem.getStatus() == Gem.STRIKE) {
                    gem.setStatus(Gem.STRIKE_ACTIVE);
                }

                if (gem.getStatus() == Gem.BOMB) {
                    gem.setStatus(Gem.BOMB_ACTIVE);
                }

                gem.setX(gem.getXByJ(j));
                gem.setY(gem.getYByI(i));
            }
        }

        hindGems = null;
        isChange = true;
        focusGem = null;
        isSwaping = false;
        checkScore = true;
        fallGem = false;
        fallingRowIndex = SIZE - 1;
        isLevelComplele = false;
        mIngameScene.resetLevelCompleteBoard();

        questGemList.clear();

        // A continued game skips the quest start sprite and goes straight to the intro drop.
        gameStatus = INITTING;

        for (ScoreUpSprite scoreUpSprite : scoreUpSprites) {
            scoreUpSprite.setVisible(false);
            scoreUpSprite.stopTranslate();
        }
    }

    /**
     * With isContinue the event value, quest count and quest type come from the database;
     * otherwise the value is random and, in QUEST mode, the count comes from the level and the
     * type is one of 0 to 18. Non-quest modes set the event sprite to X2SCORE with the chosen
     * value.
     */
    private void changeEventGem(boolean isContinue) {
        int mode = mIngameScene.getGameMode();
        if (isContinue) {
            eventGemValue = mDatabase.eventGemValues[gameMode];
        } else {
            eventGemValue = random.nextInt(level.getGemCount());
        }
        if (mode == Level.QUEST) {
            if (isContinue) {
                questCount = mDatabase.questCount;
                questType = mDatabase.questType;
            } else {
                questCount = level.getQuestCount();
                questType = random.nextInt(19);
            }
            questSprite.setCount(questCount);
            questSprite.setValue(eventGemValue);
            questSprite.setType(questType);
            mIngameScene.updateQuestSprite();
        } else {
            eventSprite.setType(EventSprite.X2SCORE);
            eventSprite.setValue(eventGemValue, mode);
        }
    }

    /**
     * Covers both the board gems and those waiting above it in destroyGems.
     */
    public void setVisibleGem(boolean isVisible) {
        for (int i = 0; i < SIZE; i++) {
            for (int j = 0; j < SIZE; j++) {
                if (gems[i][j] != null) {
                    gems[i][j].setVisible(isVisible);
                }
                if (destroyGems[i][j] != null) {
                    destroyGems[i][j].setVisible(isVisible);
                }
            }
        }
    }

    /**
     * Builds the background, touch handling, the level 1 gem sprites, the line-strike sprite, the
     * score sprite pool and the pattern index list. Fields that the listener and the later sprites
     * use are read from the scene first.
     */
    private void initGameBoard() {
        eventSprite = mIngameScene.getEventSprite();
        questSprite = mIngameScene.getQuestSprite();

        mBackground = new Sprite(JewelTextures.INGAME_STAGE_FRAME);
        mBackground.setPosition(x, y);
        addSprite(mBackground);

        gaugeBar = mIngameScene.getGaugebar();

        setOnTouchListener(new TouchListener() {

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Touches do nothing during the intro, while a swap animates, or once the level is
                // complete.
                if (gameStatus == INITTING || isSwaping || isLevelComplele) {
                    return false;
                }

                int x = (int) event.getX();
                int y = (int) event.getY();

                // Maps the touch point to a cell, clamping to the edges, so a touch outside the
                // grid selects the nearest edge gem.
                final Gem nextGem = getFocusGemByXY(x, y);
                if (nextGem == null) {
                    return false;
                }

                int i = nextGem.getI();
                int j = nextGem.getJ();

                // The cell above and every cell from this one down to the bottom must hold a
                // settled gem. A column with a gap or a gem still falling rejects the touch.
                if (i > 0) {
                    Gem gem = gems[i - 1][j];
                    if (gem == null || gem.isMove || gem.isSwaping || gem.isAnimate) {
                        return false;
                    }
                }

                for (; i < SIZE; i++) {
                    Gem gem = gems[i][j];
                    if (gem == null || gem.isMove || gem.isSwaping || gem.isAnimate) {
                        return false;
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    // Tapping an active strike gem fires it instead of selecting it. The line
                    // animation holds the board in ANIMATING, and when it finishes the gem is
                    // marked ACTIVED so the next scoring pass clears its row and column. A second
                    // strike cannot start while one animates.
                    if (nextGem.getStatus() == Gem.STRIKE_ACTIVE || nextGem.getStatus() == Gem.MYSTIC_STRIKE_ACTIVE) {
                        if (gameStatus == ANIMATING) {
                            return false;
                        }

                        gameStatus = ANIMATING;
                        lineStrikeSprite.setGem(nextGem);
                        lineStrikeSprite.setVisible(true);
                        nextGem.setFocus(false);
                        focusGem = null;
                        playSound(Engine.LIGHTING_SOUND);
                        lineStrikeSprite.animate(new AnimatedSprite.IAnimationEnd() {
                            @Override
                            public void onFinish() {
                                lineStrikeSprite.setVisible(false);
                                gameStatus = PLAYING;
                                if (nextGem.getStatus() == Gem.STRIKE_ACTIVE) {
                                    nextGem.setStatus(Gem.STRIKE_ACTIVED);
                                }
                                if (nextGem.getStatus() == Gem.MYSTIC_STRIKE_ACTIVE) {
                                    nextGem.setStatus(Gem.MYSTIC_STRIKE_ACTIVED);
                                }
                                isChange = true;
                            }
                        });

                        return false;
                    }

                    // Any touch-down removes the hint highlight.
                    if (hindGems != null) {
                        hindGems[0].setHind(false);
                        hindGems[1].setHind(false);
                        hindGems = null;
                    }

                    // The first tap selects a gem. A second tap on a neighbour swaps the two; a
                    // second tap elsewhere moves the selection to the tapped gem.
                    if (focusGem == null) {
                        playSound(Engine.TOUCH_SOUND);

                        focusGem = nextGem;
                        focusGem.setFocus(true);

                    } else {
                        if (nextGem.isNear(focusGem)) {
                            swapGems(focusGem, nextGem, true);
                        } else {
                            focusGem.setFocus(false);
                            focusGem = getFocusGemByXY(x, y);
                            focusGem.setFocus(true);
                        }
                    }
                }

                // Dragging from the selected gem onto a neighbour swaps them without a second tap.
                // focusGem is cleared when the swap lands, so further moves are ignored.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (focusGem == null) {
                        return false;
                    }

                    if (!nextGem.equals(focusGem)) {
                        if (nextGem.isNear(focusGem)) {
                            swapGems(focusGem, nextGem, true);
                        }
                    }
                }
                return true;
            }
        });

        // A level must exist before initGems, because it takes the range of gem values from it.
        level = new Level(1);
        initGems();

        lineStrikeSprite = new LineStrikeSprite();
        lineStrikeSprite.setVisible(false);
        addSprite(lineStrikeSprite);

        for (int i = 0; i < SCORE_UP_MAX; i++) {
            scoreUpSprites[i] = new ScoreUpSprite();
            addSprite(scoreUpSprites[i]);
        }

        for (int i = 0; i < MathType.I_TYPE.length; i++) {
            nomoveType.add(i);
        }
    }

    /**
     * Plain lookup with swap false: reports matches without turning the gem into a special gem.
     */
    private ArrayList<Gem> getNearSameTypeGem(Gem gem) {
        return getNearSameTypeGem(gem, false);
    }

    /**
     * Extends left, right, up and down from the gem while neighbours match, and returns the union
     * of any horizontal or vertical run of three or more; a null gem or no run gives an empty
     * list. With swap true and outside QUEST mode it also marks the gem special with a pending
     * status. A run of 4 makes a NORMAL gem BOMB, and a run of 5 makes it MYSTIC. Five or more
     * gems without a run of 5 (a T or L shape) make it STRIKE, and exactly 7 gems make it
     * MYSTIC_STRIKE.
     */
    private ArrayList<Gem> getNearSameTypeGem(Gem gem, boolean swap) {
        ArrayList<Gem> nearGems = new ArrayList<Gem>();

        if (gem == null) {
            return nearGems;
        }

        int i = gem.getI();
        int j = gem.getJ();
        int left = j;
        int right = j;
        int top = i;
        int bot = i;

        while (left > 0 && gem.isSameType(gems[i][left - 1])) {
            left--;
        }
        while (right < SIZE - 1 && gem.isSameType(gems[i][right + 1])) {
            right++;
        }
        while (top > 0 && gem.isSameType(gems[top - 1][j])) {
            top--;
        }
        while (bot < SIZE - 1 && gem.isSameType(gems[bot + 1][j])) {
            bot++;
        }

        boolean strike = true;
        // right - left and bot - top count cells minus one, so 2 means a run of three.
        if (right - left < 2 && bot - top < 2) {
            return nearGems;
        }
        if (right - left >= 2) {
            for (int k = left; k <= right; k++) {
                if (!nearGems.contains(gems[i][k])) {
                    nearGems.add(gems[i][k]);
                }
            }

            if (swap && gameMode != Level.QUEST) {
                if (right - left == 3 && gem.getStatus() == Gem.NORMAL) {
                    gem.setStatus(Gem.BOMB);
                }
                if (right - left == 4) {
                    strike = false;
                    gem.setStatus(Gem.MYSTIC);
                }
            }
        }

        if (bot - top >= 2) {
            for (int k = top; k <= bot; k++) {
                if (!nearGems.contains(gems[k][j])) {
                    nearGems.add(gems[k][j]);
                }
            }

            if (swap && gameMode != Level.QUEST) {
                if (bot - top == 3 && gem.getStatus() == Gem.NORMAL) {
                    gem.setStatus(Gem.BOMB);
                }
                if (bot - top == 4) {
                    strike = false;
                    gem.setStatus(Gem.MYSTIC);
                }
            }
        }

        // Example: a row of 3 and a column of 3 crossing at the gem give 5 gems and STRIKE. Rows
        // of 4 crossing give 7 gems: BOMB is set first, and then MYSTIC_STRIKE replaces it.
        if (swap && strike == true && nearGems.size() >= 5
                && gameMode != Level.QUEST) {
            gem.setStatus(Gem.STRIKE);
        }

        if (swap && nearGems.size() == 7
                && gameMode != Level.QUEST) {
            gem.setStatus(Gem.MYSTIC_STRIKE);
        }

        return nearGems;
    }

    /**
     * Returns four gems forming the current quest shape with this gem in it, or null. The gem must
     * be settled, have the event value and not already be collected. Each filled cell of the
     * sprite's 4×4 mask is tried in turn as the gem's place in the shape.
     */
    private Gem[] getQuestList(Gem gem) {
        if (gem == null || gem.isAnimate || gem.isSwaping || gem.isMove) {
            return null;
        }

        Gem[] questList = null;

        int value = gem.getValue();
        if (value != eventGemValue) {
            return questList;
        }

        // A gem already collected is not used again as a starting gem, so getQuestGem counts a
        // found shape once as its scan reaches the shape's other cells.
        if (questGemList.contains(gem)) {
            return null;
        }

        int[][] questType = questSprite.getType();
        for (int k = 0; k < 4; k++) {
            for (int l = 0; l < 4; l++) {
                if (questType[k][l] != 0) {
                    questList = getQuestGems(gem, k, l);
                    if (questList != null) {
                        return questList;
                    }
                }
            }
        }

        return questList;
    }

    /**
     * Lays the mask over the board so that mask cell (deltaStartI, deltaStartJ) falls on the gem,
     * and requires each other filled mask cell to hold a matching gem. Example: for a 2×2 mask
     * anchored at its lower-right cell and a gem at (5,5), the cells checked are (4,4), (4,5) and
     * (5,4). An off-board or non-matching cell gives null, as does a mask with fewer than four
     * filled cells.
     */
    private Gem[] getQuestGems(Gem gem, int deltaStartI, int deltaStartJ) {
        Gem[] questList = new Gem[4];

        int[][] questType = questSprite.getType();

        int k = 1;
        questList[0] = gem;

        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                if (questType[i][j] != 0) {
                    if (i == deltaStartI && j == deltaStartJ) {
                        continue;
                    }

                    int newI = gem.getI() + (i - deltaStartI);
                    int newJ = gem.getJ() + (j - deltaStartJ);

                    Gem newGem = getGem(newI, newJ);
                    if (gem.isSameType(newGem)) {
                        questList[k++] = newGem;
                    } else {
                        return null;
                    }

                    if (k == 4) {
                        return questList;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Animates two gems into each other's places for SWAP_TIME. Only the second gem's completion
     * callback updates their indices and the grid. With checkComplete, a swap that produces no
     * match, mystic trigger or quest shape is undone by calling this again with checkComplete
     * false, so the return swap is not checked.
     */
    private void swapGems(final Gem focusGem, final Gem nextGem, final boolean checkComplete) {
        // A gem already swapping, animating or falling cannot take part, and the request is
        // dropped.
        if (focusGem.isSwaping || focusGem.isAnimate || focusGem.isMove
                || nextGem.isSwaping || nextGem.isAnimate || nextGem.isMove) {
            return;
        }

        playSound(Engine.SWAP_SOUND);
        isSwaping = true;
        focusGem.isSwaping = true;
        nextGem.isSwaping = true;
        focusGem.setFocus(false);

        final int focusI = focusGem.getI();
        final int focusJ = focusGem.getJ();
        final int nextI = nextGem.getI();
        final int nextJ = nextGem.getJ();

        focusGem.translateTo(SWAP_TIME,
                nextGem.getX(), nextGem.getY());

        nextGem.translateTo(SWAP_TIME,
                focusGem.getX(), focusGem.getY(), new ITransitionComplete() {

                    @Override
                    public void onComplete() {
                        // Indices and grid cells change only after the animation, so during the
                        // slide both gems still occupy their old cells.
                        focusGem.setIJ(nextI, nextJ);
                        nextGem.setIJ(focusI, focusJ);

                        gems[focusGem.getI()][focusGem.getJ()] = focusGem;
                        gems[nextGem.getI()][nextGem.getJ()] = nextGem;

                        nextGem.isSwaping = false;
                        focusGem.isSwaping = false;

                        isSwaping = false;
                        // The match checks run on the update thread, where onUpdate also reads and
                        // changes the grid.
                        runOnUpdateThread(new Runnable() {
                            @Override
                            public void run() {
                                if (checkComplete) {

                                    if (nextGem.getStatus() == Gem.MYSTIC_ACTIVE
                                            || nextGem.getStatus() == Gem.MYSTIC_STRIKE_ACTIVE
                                            || focusGem.getStatus() == Gem.MYSTIC_STRIKE_ACTIVE
                                            || focusGem.getStatus() == Gem.MYSTIC_ACTIVE) {

                                        int nextStatus = nextGem.getStatus();
                                        int focusStatus = focusGem.getStatus();

                                        // A mystic gem swapped with a plain or bomb gem clears
                                        // every gem of the other gem's value. Two mystic gems, or
                                        // a mystic and a strike gem, fall through to the ordinary
                                        // match check.
                                        if ((nextStatus == Gem.MYSTIC_ACTIVE || nextStatus == Gem.MYSTIC_STRIKE_ACTIVE)
                                                && (focusStatus != Gem.MYSTIC_ACTIVE && focusStatus != Gem.STRIKE_ACTIVE && focusStatus != Gem.MYSTIC_STRIKE_ACTIVE)) {
                                            mysticGemValue = focusGem.getValue();
                                            mysticGem = nextGem;
                                            isChange = true;
                                            playAnimMysticGems();
                                            return;
                                        }

                                        if ((focusStatus == Gem.MYSTIC_ACTIVE || focusStatus == Gem.MYSTIC_STRIKE_ACTIVE)
                                                && (nextStatus != Gem.MYSTIC_ACTIVE && nextStatus != Gem.STRIKE_ACTIVE && nextStatus != Gem.MYSTIC_STRIKE_ACTIVE)) {
                                            mysticGemValue = nextGem.getValue();
                                            mysticGem = focusGem;
                                            isChange = true;
                                            playAnimMysticGems();
                                            return;
                                        }
                                    }

                                    boolean isQuest = false;
                                    // In QUEST mode, swapping the event-value gem with a gem of
                                    // another value counts as valid if a quest shape now contains
                                    // it. The loop tries each cell of the 4×4 block whose
                                    // lower-right corner is that gem as a starting gem. The break
                                    // leaves only the inner loop, but isQuest stays true.
                                    if (gameMode == Level.QUEST && nextGem.getValue() != focusGem.getValue()) {
                                        Gem gem = null;
                                        if (nextGem.getValue() == eventGemValue) {
                                            gem = nextGem;
                                        }
                                        if (focusGem.getValue() == eventGemValue) {
                                            gem = focusGem;
                                        }
                                        if (gem != null) {
                                            int i = gem.getI();
                                            int j = gem.getJ();
                                            int imin = -3;
                                            int imax = 1;
                                            for (int deltaI = imin; deltaI < imax; deltaI++) {
                                                for (int deltaJ = imin; deltaJ < imax; deltaJ++) {
                                                    int newI = deltaI + i;
                                                    int newJ = deltaJ + j;
                                                    Gem[] questList = getQuestList(getGem(newI, newJ));
                                                    if (questList != null) {
                                                        isQuest = true;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Called with swap true, so a valid swap can already mark the
                                    // moved gems BOMB, STRIKE or MYSTIC here.
                                    ArrayList<Gem> focusListGems = getNearSameTypeGem(focusGem, true);
                                    ArrayList<Gem> nextGemListGems = getNearSameTypeGem(nextGem, true);

                                    if (focusListGems.size() == 0 && nextGemListGems.size() == 0
                                            && !isQuest) {
                                        swapGems(focusGem, nextGem, false);
                                    } else {
                                        // A valid swap sets isChange so that onUpdate waits for
                                        // the gems to settle and then runs a scoring pass.
                                        isChange = true;
                                    }
                                }
                            }
                        });

                        // Clears the selection whether or not the swap turns out to be valid.
                        resetFocusGem();
                    }
                });
    }

    /**
     * Plays the quest animation on every gem of mysticGemValue that is not mystic-active,
     * strike-active or mystic-strike-active, so the triggering mystic gem itself does not animate.
     * Each animation's end sets PLAYING and ends the ANIMATING hold, and the scoring pass then
     * clears those gems.
     */
    private void playAnimMysticGems() {
        gameStatus = ANIMATING;
        for (int i = 0; i < SIZE; i++) {
            for (int j = 0; j < SIZE; j++) {
                final Gem gem = gems[i][j];
                if (gem == null) {
                    continue;
                }
                if (gem.getStatus() == Gem.MYSTIC_ACTIVE
                        || gem.getStatus() == Gem.STRIKE_ACTIVE
                        || gem.getStatus() == Gem.MYSTIC_STRIKE_ACTIVE) {
                    continue;
                }
                if (gem.getValue() == mysticGemValue) {
                    gem.playQuestAnim(new AnimatedSprite.IAnimationEnd() {

                        @Override
                        public void onFinish() {
                            gameStatus = PLAYING;
                            gem.onQuestAnimEnd();
                        }
                    });
                }
            }
        }
    }

    /**
     * Each quest gem's animation end returns the board to PLAYING; the gems are cleared on the
     * next scoring pass.
     */
    private void playAnimQuestGem() {
        for (final Gem questGem : questGemList) {
            questGem.playQuestAnim(new AnimatedSprite.IAnimationEnd() {
                @Override
                public void onFinish() {
                    gameStatus = PLAYING;
                    questGem.onQuestAnimEnd();
                }
            });
        }
    }

    /**
     * Scans every cell for completed quest shapes. Each shape lowers questCount (not below 0),
     * gives a gauge bonus and a flat quest score that the cascade rate does not multiply, and
     * shows that score midway between its first and last gem. Its gems are collected into
     * questGemList. Returns whether anything was collected; onUpdate calls it only with the list
     * empty.
     */
    private boolean getQuestGem() {
        for (int i = 0; i < SIZE; i++) {
            for (int j = 0; j < SIZE; j++) {
                Gem gem = gems[i][j];
                Gem[] listQuest = getQuestList(gem);
                if (listQuest != null) {
                    playSound(Engine.QUEST_SOUND);
                    questCount--;
                    gaugeBar.setBonus(level.getQuestBonusPercen());
                    int score = level.getQuestScore();
                    toalScore += score;

                    float x = (listQuest[0].getX() + listQuest[listQuest.length - 1].getX()) / 2 - 6;
                    float y = (listQuest[0].getY() + listQuest[listQuest.length - 1].getY()) / 2;
                    scoreUpSprites[scoreUpIndex].startUpAt(x, y, score, 1);
                    scoreUpIndex++;

                    if (questCount <= 0) {
                        questCount = 0;
                        questSprite.setCount(questCount);
                    } else {
                        questSprite.setCount(questCount);
                    }

                    for (Gem questGem : listQuest) {
                        if (!questGemList.contains(questGem)) {
                            questGemList.add(questGem);
                        }
                    }
                }
            }
        }
        return !questGemList.isEmpty();
    }

    /**
     * One scoring pass. It saves the board, then visits each cell and collects into listScoreGem
     * every gem to clear: the targets of a pending mystic trigger, the row and column of a fired
     * strike gem, matched runs, bomb blasts and, in QUEST mode, quest gems. Each source adds its
     * score. Gems already collected are skipped as starting points, so a run is scored once.
     * Afterwards it finishes the mystic trigger, updates the high score and refreshes the score
     * text.
     */
    private ArrayList<Gem> getScoreGem() {
        listScoreGem.clear();
        scoreUpIndex = 0;
        mDatabase.updateData(this, gameMode);
        GemData[][] datas = mDatabase.gemDatas[gameMode];
        for (int i = 0; i < SIZE; i++) {
            for (int j = 0; j < SIZE; j++) {
                Gem gem = gems[i][j];
                // Writes each cell's value and status into the saved grid before this cell's own
                // changes; the status updates further down write to the saved grid again where
                // they change a status.
                if (datas[i][j] == null) {
                    datas[i][j] = new GemData();
                }
                datas[i][j].status = gem.getStatus();
                datas[i][j].value = gem.getValue();
                if (!listScoreGem.contains(gem)) {
                    if (mysticGemValue != -1) {
                        // A mystic trigger collects every other gem of the chosen value except
                        // strike-active ones, plus the mystic gem itself unless it is also a
                        // strike gem. Each gem collected this way scores getMysticScore, and a
                        // bomb among them goes off.
                        if ((!gem.equals(mysticGem) && gem.getValue() == mysticGemValue && gem.getStatus() != Gem.STRIKE_ACTIVE) ||
                                (gem.equals(mysticGem) && gem.getStatus() != Gem.MYSTIC_STRIKE_ACTIVE)) {
                            listScoreGem.add(gem);
                            int score = level.getMysticScore();
                            toalScore += score;
                            scoreUpSprites[scoreUpIndex].startUpAt(gem.getX() - 6, gem.getY(), score, 1);
                            scoreUpIndex++;
                            if (gem.getStatus() == Gem.BOMB_ACTIVE) {
                                activeBombGem(gem);
                            }
                        }
                        // A mystic-strike gem spends only its mystic half and stays on the board
                        // as a strike gem.
                        if (gem.equals(mysticGem) && gem.getStatus() == Gem.MYSTIC_STRIKE_ACTIVE) {
                            gem.setStatus(Gem.STRIKE_ACTIVE);
                        }
                    }

                    if (gem != null) {
                        // A fired strike gem drops one level of power: STRIKE_ACTIVED becomes
                        // NORMAL, and MYSTIC_STRIKE_ACTIVED keeps its mystic half as
                        // MYSTIC_ACTIVE. It then collects its whole column and whole row at
                        // getStrikeScore each. A plain strike gem is cleared with them, while one
                        // that kept its mystic half is left out.
                        if (gem.getStatus() == Gem.STRIKE_ACTIVED || gem.getStatus() == Gem.MYSTIC_STRIKE_ACTIVED) {
                            if (gem.getStatus() == Gem.STRIKE_ACTIVED) {
                                gem.setStatus(Gem.NORMAL);
                            } else {
                                gem.setStatus(Gem.MYSTIC_ACTIVE);
                            }
                            mDatabase.gemDatas[gameMode][gem.getI()][gem.getJ()].status = gem.getStatus();
                            for (int k = 0; k < SIZE; k++) {
                                if (gems[k][j] != null && !listScoreGem.contains(gems[k][j])
                                        && !(gems[k][j].equals(gem) && gem.getStatus() == Gem.MYSTIC_ACTIVE)) {
                                    listScoreGem.add(gems[k][j]);
                                    int score = level.getStrikeScore();
                                    toalScore += score;
                                    scoreUpSprites[scoreUpIndex].startUpAt(gems[k][j].getX() - 6, gems[k][j].getY(), score, 1);
                                    scoreUpIndex++;
                                    if (gems[k][j].getStatus() == Gem.BOMB_ACTIVE) {
                                        activeBombGem(gems[k][j]);
                                    }
                                }
                                if (gems[i][k] != null && !listScoreGem.contains(gems[i][k])) {
                                    if (gems[i][k].equals(gem) && gem.getStatus() == Gem.MYSTIC_ACTIVE) {
                                        continue;
                                    }
                                    listScoreGem.add(gems[i][k]);
                                    int score = level.getStrikeScore();
                                    toalScore += score;
                                    scoreUpSprites[scoreUpIndex].startUpAt(gems[i][k].getX() - 6, gems[i][k].getY(), score, 1);
                                    scoreUpIndex++;
                                    if (gems[i][k].getStatus() == Gem.BOMB_ACTIVE) {
                                        activeBombGem(gems[i][k]);
                                    }
                                }
                            }
                            gaugeBar.setBonus(level.getStrikeBonusPercen());
                        }
                    }

                    // Strike-active gems in a run are not cleared, so they survive the match, but
                    // they still count towards gemCount for score and gauge.
                    ArrayList<Gem> list = getNearSameTypeGem(gem);
                    int size = list.size();
                    if (size > 0) {
                        for (Gem gemt : list) {
                            if (gemt.getStatus() != Gem.STRIKE_ACTIVE && !listScoreGem.contains(gemt)) {
                                listScoreGem.add(gemt);
                            }
                        }
                        int gemCount = list.size();

                        gaugeBar.setBonus(level.getBonusPercen(gemCount));
                        int score = level.getScore(gemCount);
                        // Match scores are multiplied by rate, the cascade step, and outside mode 2
                        // a line of the event gem also by the event rate. Strike, bomb, mystic and
                        // quest scores are not multiplied.
                        toalScore += score * rate;

                        // The score sprite sits midway between the first and last gem of the run.
                        float x = (list.get(0).getX() + list.get(list.size() - 1).getX()) / 2;
                        float y = (list.get(0).getY() + list.get(list.size() - 1).getY()) / 2;
                        if (list.get(0).getValue() == eventGemValue) {
                            if (gameMode != Level.QUEST) {
                                scoreUpSprites[scoreUpIndex].startUpAt(x, y, score, rate * eventSprite.getRate());
                                // Adds the rest of the event bonus: with score 30, rate 2 and
                                // event rate 2, the total is 30×2 + 30×2×1 = 120, as the sprite
                                // shows.
                                toalScore += score * rate * (eventSprite.getRate() - 1);
                            } else {
                                scoreUpSprites[scoreUpIndex].startUpAt(x, y, score, rate);
                            }
                        } else {
                            scoreUpSprites[scoreUpIndex].startUpAt(x, y, score, rate);
                        }
                        scoreUpIndex++;
                    }
                }

                // activeBombGem sets the bomb back to NORMAL, so a bomb already set off by a
                // mystic, strike or blast chain does not go off again here.
                if (gem.getStatus() == Gem.BOMB_ACTIVE && listScoreGem.contains(gem)) {
                    activeBombGem(gem);
                    gaugeBar.setBonus(level.getBombBonusPercen());
                }

                // This runs inside the cell loop, so the quest gems are merged at the first cell
                // and the list is empty for every later cell.
                if (gameMode == Level.QUEST) {
                    for (Gem questGem : questGemList) {
                        if (!listScoreGem.contains(questGem)) {
                            listScoreGem.add(questGem);
                        }
                    }

                    if (questCount == 0) {
                        isLevelComplele = true;
                    }
                    questGemList.clear();
                }
            }
        }

        questGemList.clear();

        // Ends the mystic trigger: a plain mystic gem becomes NORMAL and explodes with its
        // targets, while a mystic-strike gem stays on as STRIKE_ACTIVE. The activation sounds are
        // spaced 60 apart in runAtDelay's units.
        if (mysticGemValue != -1) {
            mysticGemValue = -1;
            if (mysticGem.getStatus() == Gem.MYSTIC_ACTIVE) {
                mysticGem.setStatus(Gem.NORMAL);
            } else {
                mysticGem.setStatus(Gem.STRIKE_ACTIVE);
            }
            mDatabase.gemDatas[gameMode][mysticGem.getI()][mysticGem.getJ()].status = mysticGem.getStatus();
            mysticGem = null;
            for (int i = 0; i < Engine.ACTIVE_GEM_SOUNDS.length; i++) {
                final int soundID = Engine.ACTIVE_GEM_SOUNDS[i];
                mIngameScene.getEngine().runAtDelay(i * 60, new Runnable() {
                    @Override
                    public void run() {
                        playSound(soundID);
                    }
                });
            }
            gaugeBar.setBonus(level.getMysticBonusPercen());
        }

        // A new high score is marked unposted. In TIME mode, where the level field shows the high
        // score, the field is refreshed at once.
        if (mDatabase.highscores[gameMode] < toalScore) {
            mDatabase.highscores[gameMode] = toalScore;
            mDatabase.isPostedHighscore[gameMode] = false;
            if (gameMode == Level.TIME) {
                mIngameScene.setLevelText(mDatabase.highscores[gameMode] + "");
                if (!isHighscorer) {
                    isHighscorer = true;
                }
            }
        }

        mIngameScene.setScoreText(toalScore + "");
        return listScoreGem;
    }

    /**
     * Resets the bomb to NORMAL first, so a chain that reaches it again does not set it off twice.
     * It then collects the 3×3 block around it, itself included, and sets off any active bomb in
     * that block. Cells off the board are skipped: a bomb at (0,0) collects only (0,0), (0,1),
     * (1,0) and (1,1). Each bomb adds a flat getBombScore.
     */
    private void activeBombGem(Gem gem) {
        playSound(Engine.EXPLOSION_SOUND);
        gem.setStatus(Gem.NORMAL);

        mDatabase.gemDatas[gameMode][gem.getI()][gem.getJ()].status = Gem.NORMAL;

        for (int deltaI = -1; deltaI < 2; deltaI++) {
            for (int deltaJ = -1; deltaJ < 2; deltaJ++) {
                int newI = deltaI + gem.getI();
                int newJ = deltaJ + gem.getJ();
                if (isCorrectIJ(newI, newJ) && !listScoreGem.contains(gems[newI][newJ])) {
                    Gem newGem = gems[newI][newJ];
                    listScoreGem.add(newGem);
                    if (newGem.getStatus() == Gem.BOMB_ACTIVE) {
                        activeBombGem(newGem);
                    }
                }
            }
        }

        int score = level.getBombScore();
        toalScore += score;
        scoreUpSprites[scoreUpIndex].startUpAt(gem.getX() - 6, gem.getY(), score, 1);
        scoreUpIndex++;
    }

    /**
     * Plays the activation sound for this step of the cascade: rate 1 uses the first sound, and
     * higher rates wrap around the list. A gem whose status was just set to a pending special
     * status (BOMB, STRIKE, MYSTIC, MYSTIC_STRIKE) by the swap match stays and becomes active.
     * Every other collected gem explodes and goes to destroyGem when its explosion ends.
     */
    private void activeScoreGems(final ArrayList<Gem> listGem) {
        playSound(Engine.ACTIVE_GEM_SOUNDS[(rate - 1) % Engine.ACTIVE_GEM_SOUNDS.length]);
        for (final Gem gem : listGem) {
            int i = gem.getI();
            int j = gem.getJ();
            if (isCorrectIJ(i, j)) {
                int status;
                if ((status = gems[i][j].getStatus()) != Gem.BOMB
                        && status != Gem.STRIKE
                        && status != Gem.MYSTIC
                        && status != Gem.MYSTIC_STRIKE) {
                    gems[i][j].explosion(new AnimatedSprite.IAnimationEnd() {

                        @Override
                        public void onFinish() {
                            destroyGem(gem);
                        }
                    });
                } else {
                    switch (gem.getStatus()) {
                        case Gem.BOMB:
                            gem.setStatus(Gem.BOMB_ACTIVE);
                            break;
                        case Gem.MYSTIC:
                            gem.setStatus(Gem.MYSTIC_ACTIVE);
                            break;
                        case Gem.STRIKE:
                            gem.setStatus(Gem.STRIKE_ACTIVE);
                            break;
                        case Gem.MYSTIC_STRIKE:
                            gem.setStatus(Gem.MYSTIC_STRIKE_ACTIVE);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Called when few moves will remain. It takes the cleared gems, now waiting above the board,
     * in random order and tries each shuffled MathType pattern in both orientations. When a
     * waiting gem's landing spot forms a pattern with two other gems, it sets values so all three
     * match, and it stops after the first gem it changes.
     */
    private void detectNomove(ArrayList<Gem> listGem) {
        Collections.shuffle(nomoveType);
        Collections.shuffle(listGem);
        for (final Gem gem : listGem) {
            if (gem.getI() < 0) {
                for (int n : nomoveType) {
                    final int[] mathTypeJ = MathType.J_TYPE[n];
                    final int[] mathTypeI = MathType.I_TYPE[n];

                    for (int k = 0; k < 2; k++) {
                        Gem[] mathGems;

                        if (k == 1) {
                            mathGems = getMathGem(gem, mathTypeI, mathTypeJ);
                        } else {
                            mathGems = getMathGem(gem, mathTypeJ, mathTypeI);
                        }

                        if (mathGems == null) {
                            continue;
                        }
                        if (mathGems[0] == null || mathGems[1] == null) {
                            continue;
                        }

                        int i1 = mathGems[0].getI();
                        int i2 = mathGems[1].getI();

                        // Both partners still waiting: all three take one new random value. One
                        // partner already on the board: its value is copied to the gem and the
                        // other partner. Both on the board: their value is copied only if they
                        // already match.
                        if (i1 < 0 && i2 < 0) {
                            int value = random.nextInt(level.getGemCount());
                            gem.setValue(value);
                            mathGems[0].setValue(value);
                            mathGems[1].setValue(value);
                            return;
                        }

                        if (i1 >= 0 && i2 < 0) {
                            int value = mathGems[0].getValue();
                            gem.setValue(value);
                            mathGems[1].setValue(value);
                            return;
                        }

                        if (i1 < 0 && i2 >= 0) {
                            int value = mathGems[1].getValue();
                            gem.setValue(value);
                            mathGems[0].setValue(value);
                            return;
                        }

                        if (i1 >= 0 && i2 >= 0) {
                            if (mathGems[0].getValue() == mathGems[1].getValue()) {
                                gem.setValue(mathGems[0].getValue());
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses gem.deltaI from fallGemDown to find the gem's landing row. The pattern offsets then
     * give two target cells relative to that row and the gem's column. Returns null if a target
     * column is off the board. Otherwise it returns, for each target, the board or waiting gem
     * whose landing row is the target row, or null if none lands there.
     */
    private Gem[] getMathGem(Gem gem, int[] mathI, int[] mathJ) {
        Gem[] mathGems = new Gem[2];
        int i = gem.getI();
        int j = gem.getJ();
        int nextI = i + gem.deltaI;
        int nextJ = j;
        int i1 = nextI + mathI[0];
        int j1 = nextJ + mathJ[0];
        int i2 = nextI + mathI[1];
        int j2 = nextJ + mathJ[1];

        if (j1 < 0 || j1 >= SIZE) {
            return null;
        }
        if (j2 < 0 || j2 >= SIZE) {
            return null;
        }

        // A board gem in row k lands at k + deltaI, and a waiting gem at its negative row plus
        // deltaI. If more than one matches during the scan, the last one found wins.
        for (int k = 0; k < SIZE; k++) {
            if (gems[k][j1] != null && gems[k][j1].deltaI + k == i1) {
                mathGems[0] = gems[k][j1];
            }

            if (destroyGems[k][j1] != null && destroyGems[k][j1].deltaI + destroyGems[k][j1].getI() == i1) {
                mathGems[0] = destroyGems[k][j1];
            }

            if (gems[k][j2] != null && gems[k][j2].deltaI + k == i2) {
                mathGems[1] = gems[k][j2];
            }

            if (destroyGems[k][j2] != null && destroyGems[k][j2].deltaI + destroyGems[k][j2].getI() == i2) {
                mathGems[1] = destroyGems[k][j2];
            }
        }

        return mathGems;
    }

    /**
     * Runs when a gem's explosion ends. It frees the gem's grid cell and places the gem in the
     * lowest free waiting slot of its column, with row -k-1. The gem gets a new random value, or
     * in QUEST mode the event value with a one-in-getRandomQuest() chance, and is reset to NORMAL
     * above the board.
     */
    public void destroyGem(final Gem gem) {
        int i = gem.getI();
        int j = gem.getJ();
        gems[i][j] = null;
        gem.onExplosionEnd();

        for (fallingRowIndex = 0; fallingRowIndex < SIZE; fallingRowIndex++) {
            if (destroyGems[fallingRowIndex][j] == null) {
                destroyGems[fallingRowIndex][j] = gem;
                gem.setValue(random.nextInt(level.getGemCount()));
                if (gameMode == Level.QUEST) {
                    int rd = level.getRandomQuest();
                    if (random.nextInt(rd) == 0) {
                        gem.setValue(eventGemValue);
                    }
                }
                gem.setI(-fallingRowIndex - 1);
                gem.setStatus(Gem.NORMAL);
                gem.setY(gem.getYByI(gem.getI()));
                gem.setFocus(false);
                if (gem.equals(focusGem)) {
                    focusGem = null;
                }
                break;
            }
        }
        // Each explosion's end ends the ANIMATING hold set by the scoring pass in onUpdate.
        gameStatus = PLAYING;
    }

    /**
     * For each column, gives each board gem a deltaI equal to the number of empty cells below it,
     * and gives each waiting gem the column's total number of empty cells. Example: with rows 7
     * and 3 empty, the gem in row 6 gets 1, rows 0 to 2 get 2, and waiting gems -1 and -2 get 2
     * and land in rows 1 and 0. It then may fix refill values and starts every non-zero fall.
     */
    private void fallGemDown() {
        for (int j = 0; j < SIZE; j++) {
            int currentDelta = 0;
            if (gems[SIZE - 1][j] != null) {
                gems[SIZE - 1][j].deltaI = currentDelta;
            }

            for (int i = SIZE - 2; i >= 0; i--) {
                if (gems[i + 1][j] == null) {
                    currentDelta++;
                }
                if (gems[i][j] != null) {
                    gems[i][j].deltaI = currentDelta;
                }
                // Empty cells are counted when looking at the row above them, so an empty top row
                // is only counted here.
                if (i == 0 && gems[i][j] == null) {
                    currentDelta++;
                }
            }

            int i = 0;
            while (i < SIZE) {
                if (destroyGems[i][j] != null) {
                    destroyGems[i][j].deltaI = currentDelta;
                    i++;
                } else {
                    break;
                }
            }
        }

        // Counts hints only among gems that will not move, because deltaI is already set. When
        // that count is at or below the level's minimum, detectNomove fixes refill values before
        // the falls start.
        int mathCount = getMathCount();
        if (mathCount <= level.getMinMathCount()) {
            detectNomove(listScoreGem);
        }

        for (int j = 0; j < SIZE; j++) {
            for (int i = 0; i < SIZE; i++) {
                if (gems[i][j] != null && gems[i][j].deltaI != 0) {
                    gems[i][j].fallDown(gems[i][j].deltaI);
                }
                if (destroyGems[i][j] != null && destroyGems[i][j].deltaI != 0) {
                    destroyGems[i][j].fallDown(destroyGems[i][j].deltaI);
                }
            }
        }
    }

    private void resetFocusGem() {
        focusGem = null;
    }

    /**
     * Converts a touch position to a cell using Gem.OFFSET and Gem.WIDTH, clamping each index to 0
     * to SIZE-1.
     */
    private Gem getFocusGemByXY(int x, int y) {
        int i = (int) ((y - Gem.OFFSET) / Gem.WIDTH);
        int j = (int) ((x - Gem.OFFSET) / Gem.WIDTH);

        if (i < 0) {
            i = 0;
        }
        if (i >= SIZE) {
            i = SIZE - 1;
        }
        if (j < 0) {
            j = 0;
        }
        if (j >= SIZE) {
            j = SIZE - 1;
        }

        return gems[i][j];
    }

    /**
     * Creates SIZE×SIZE gem sprites with random values, each row in its own Group lifted
     * FALL_DISTAN for the intro drop.
     */
    private void initGems() {

        for (int i = 0; i < SIZE; i++) {
            rows[i] = new Group();

            for (int j = 0; j < SIZE; j++) {
                int value = random.nextInt(level.getGemCount());
                Gem gem = new Gem(this, value);

                addGem(gem, i, j);

                gem.setPosition(gem.getXByJ(j), gem.getYByI(i));
            }

            rows[i].setY(-FALL_DISTAN);

            addSprite(rows[i]);
        }

    }

    /**
     * Registers a new gem in both the grid and its row's sprite group.
     */
    private void addGem(Gem gem, int i, int j) {
        gem.setIJ(i, j);
        gem.updatePosition(i, 0);
        gems[i][j] = gem;
        rows[i].addSprite(gem);
    }

    /**
     * Highlights the first possible move found in row-major order and lowers the gauge with a
     * bonus of -5. If no move exists, every gem gets a new random value, and isChange makes
     * onUpdate run a scoring pass on the new board. Does nothing during the intro, during a swap
     * or while the board is changing.
     */
    public void showHind() {
        if (gameStatus == INITTING || isSwaping || isChange) {
            return;
        }

        for (int i = 0; i < SIZE; i++) {
            for (int j = 0; j < SIZE; j++) {
                Gem gem = gems[i][j];
                hindGems = checkHind(gem);
                if (hindGems != null) {
                    hindGems[0].setHind(true);
                    hindGems[1].setHind(true);
                    gaugeBar.setBonus(-5);
                    return;
                }
            }
        }

        for (int i = 0; i < SIZE; i++) {
            for (int j = 0; j < SIZE; j++) {
                Gem gem = gems[i][j];
                gem.setValue(random.nextInt(level.getGemCount()));
            }
        }

        isChange = true;
    }

    /**
     * Counts possible moves among gems with deltaI 0. A pair is counted only if neither of its
     * gems is already in a counted pair. Each lookup result is also stored in the hindGems field.
     */
    private int getMathCount() {
        int k = 0;
        mathGems.clear();
        for (int i = 0; i < SIZE; i++) {
            for (int j = 0; j < SIZE; j++) {
                Gem gem = gems[i][j];
                if (gem != null && gem.deltaI == 0) {
                    hindGems = checkHind(gem);
                    if (hindGems != null) {
                        if (!mathGems.contains(hindGems[0]) && !mathGems.contains(hindGems[1])) {
                            mathGems.add(hindGems[0]);
                            mathGems.add(hindGems[1]);
                            k++;
                        }
                    }
                }
            }
        }
        return k;
    }

    /**
     * Checks the line to the right first, then the line downward, returning the first swap pair
     * found or null.
     */
    private Gem[] checkHind(Gem gem) {
        Gem[] hindGems = checkHindRight(gem);
        if (hindGems == null) {
            hindGems = checkHindDown(gem);
        }
        return hindGems;
    }

    // Looks for a possible move using the gem and the two gems to its right.
    private Gem[] checkHindRight(Gem gem) {
        int i = gem.getI();
        int j = gem.getJ();
        Gem right = getGem(i, j + 1);
        Gem nextRight = getGem(i, j + 2);

        if (right != null && nextRight != null && right.deltaI == 0 && nextRight.deltaI == 0) {
            return checkHind(gem, right, nextRight);
        }
        return null;
    }

    // Looks for a possible move using the gem and the two gems below it.
    private Gem[] checkHindDown(Gem gem) {
        int i = gem.getI();
        int j = gem.getJ();
        Gem right = getGem(i + 1, j);
        Gem nextRight = getGem(i + 2, j);

        if (right != null && nextRight != null && right.deltaI == 0 && nextRight.deltaI == 0) {
            return checkHind(gem, right, nextRight);
        }
        return null;
    }

    // Of three gems in a line, two must match; the odd one may be swapped with a matching neighbour.
    private Gem[] checkHind(Gem gem, Gem right, Gem nextRight) {
        Gem other = null;
        Gem same1 = null;
        Gem same2 = null;

        // The last test that matches wins, so three same gems end with the middle one as the odd
        // gem.
        if (gem.isSameType(right)) {
            other = nextRight;
            same1 = gem;
            same2 = right;
        }

        if (nextRight.isSameType(right)) {
            other = gem;
            same1 = nextRight;
            same2 = right;
        }

        if (gem.isSameType(nextRight)) {
            other = right;
            same1 = gem;
            same2 = nextRight;
        }

        if (other != null) {
            for (Gem arountOther : getAroundGem(other)) {
                if (arountOther != null) {
                    Gem[] result = getHindGem(other, arountOther, same1, same2);
                    if (result != null) {
                        return result;
                    }
                }
            }
        }

        return null;
    }

    /**
     * The four orthogonal neighbours, with null where a neighbour would lie off the board.
     */
    private Gem[] getAroundGem(Gem gem) {
        int otherI = gem.getI();
        int otherJ = gem.getJ();

        return new Gem[]{
                getGem(otherI, otherJ + 1),
                getGem(otherI, otherJ - 1),
                getGem(otherI + 1, otherJ),
                getGem(otherI - 1, otherJ)};
    }

    /**
     * Returns the neighbour and the odd gem as a swap pair when that neighbour is not one of the
     * matching pair and matches them. Example: for a row A A B with an A above the B, swapping
     * that A with the B gives three A in a row.
     */
    private Gem[] getHindGem(Gem other, Gem arountOther, Gem same1, Gem same2) {
        if (arountOther != null) {
            if (!arountOther.equals(same1) && !arountOther.equals(same2)) {
                if (arountOther.isSameType(same1)) {
                    return new Gem[]{arountOther, other};
                }
            }
        }
        return null;
    }

    /**
     * One board tick. While paused nothing updates, including the child sprites. The intro drops
     * the rows, and QUEST mode shows the start sprite first. Then, only in PLAYING, it saves the
     * gauge, advances time and runs one step of the scoring, falling and settling cycle.
     */
    @Override
    public void onUpdate() {
        if (pause) {
            return;
        }

        if (gameStatus == INITTING && fallingRowIndex >= 0) {
            // Drops one row every fifth engine tick, starting from the bottom row. Only the
            // landing of row 0 starts play and the gauge countdown.
            if (Engine.COUNT % 5 == 4) {
                if (fallingRowIndex > 0) {
                    rows[fallingRowIndex].translateFall(rows[fallingRowIndex].getX(),
                            rows[fallingRowIndex].getY() + FALL_DISTAN, Engine.GRAVITY, new ITransitionComplete() {
                        @Override
                        public void onComplete() {
                            playSound(Engine.GEM_FALL_SOUND);
                        }
                    });
                } else {
                    rows[fallingRowIndex].translateFall(rows[fallingRowIndex].getX(),
                            rows[fallingRowIndex].getY() + FALL_DISTAN, Engine.GRAVITY, new ITransitionComplete() {
                        @Override
                        public void onComplete() {
                            playSound(Engine.GEM_FALL_SOUND);
                            gameStatus = PLAYING;
                            gaugeBar.startCountDown();
                        }
                    });
                }
                fallingRowIndex--;
            }
        }

        super.onUpdate();

        if (gameStatus == QUEST_WAITTING) {
            questAnimCount++;
            mIngameScene.getQuestStartSprite().setVisible(true);
            if (questAnimCount == 50) {
                questAnimCount = 0;
                mIngameScene.getQuestStartSprite().setVisible(false);
                gameStatus = INITTING;
            }
        }

        if (gameStatus == ANIMATING || gameStatus == WAITTING) {
            return;
        }

        if (gameStatus != PLAYING) {
            return;
        }

        mDatabase.gaugeBarStatus[gameMode] = gaugeBar.getValue();

        time++;

        if (level.getMode() == Level.TIME) {
            // TIME mode raises the level when time reaches the saved threshold, moves the
            // threshold on by getTimeLevelUp() and speeds up the gauge. It also changes the event
            // gem every getTimeChangeEvent() ticks.
            if (time == mDatabase.nextTime) {
                level.increase();
                mDatabase.nextTime += level.getTimeLevelUp();
                gaugeBar.setDeltaPercen(level.getDecreasePercen());
            }

            if (time % level.getTimeChangeEvent() == 0) {
                changeEventGem(false);
            }
        }

        if (checkScore) {
            // Level complete: adds getLevelScore() times the level number, so 1000 at level 3 adds
            // 3000. The board then waits in WAITTING for the scene's level-complete screen.
            if (isLevelComplele) {
                toalScore += level.getLevelScore() * level.level;
                mIngameScene.setScoreText(toalScore + "");
                if (toalScore > mDatabase.highscores[gameMode]) {
                    mDatabase.highscores[gameMode] = toalScore;
                }
                mDatabase.isLevelComplete[gameMode] = isLevelComplele;
                gameStatus = WAITTING;
                mIngameScene.showLevelComplete();
            } else if (gameMode == Level.QUEST && questGemList.isEmpty() && getQuestGem()) {
                gameStatus = ANIMATING;
                playAnimQuestGem();
            } else {
                getScoreGem();
                // Gems to clear start explosions, switch to the fall phase and raise the cascade
                // rate. An empty pass means the board has settled: the rate returns to 1, and
                // clearing isChange allows hints again.
                if (!listScoreGem.isEmpty()) {
                    activeScoreGems(listScoreGem);
                    checkScore = false;
                    fallGem = true;
                    gameStatus = ANIMATING;
                    rate++;
                } else {
                    checkScore = false;
                    isChange = false;
                    rate = 1;
                }
            }
        } else {
            if (fallGem) {
                // The fall step runs once, and isChange then makes the following ticks wait for
                // the falls to land.
                fallGemDown();
                fallGem = false;
                isChange = true;
            } else {
                // Scoring is re-armed only when every cell holds a gem and no gem is falling or
                // swapping. The break leaves only the inner loop, but checkScore stays false.
                if (isChange) {
                    checkScore = true;

                    for (int i = 0; i < SIZE; i++) {
                        for (int j = 0; j < SIZE; j++) {
                            if (gems[i][j] == null || gems[i][j].isMove || gems[i][j].isSwaping) {
                                checkScore = false;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null for any cell off the board, which the hint, quest and pattern lookups rely on.
     */
    private Gem getGem(int i, int j) {
        if (!isCorrectIJ(i, j)) {
            return null;
        }
        return gems[i][j];
    }

    @Override
    public float getWidth() {
        return mBackground.getWidth();
    }

    @Override
    public float getHeight() {
        return mBackground.getHeight();
    }

    /**
     * A gem with row i ≥ 0 is cleared from the grid, and one with row -k-1 from waiting slot k.
     * The slot is cleared only if it still holds this gem.
     */
    public void removeGem(Gem gem) {
        int i = gem.getI();
        int j = gem.getJ();
        if (i >= 0) {
            if (gem.equals(gems[i][j])) {
                gems[i][j] = null;
            }
        } else {
            if (gem.equals(destroyGems[-i - 1][j])) {
                destroyGems[-i - 1][j] = null;
            }
        }
    }

    /**
     * The inverse of removeGem: row 2 goes to gems[2][j] and row -3 to destroyGems[2][j]. A row
     * outside both ranges is ignored.
     */
    public void addGem(Gem gem) {
        int i = gem.getI();
        int j = gem.getJ();

        if (i >= 0 && i < SIZE) {
            gems[i][j] = gem;
        } else if (-i - 1 >= 0 && -i - 1 < SIZE) {
            destroyGems[-i - 1][j] = gem;
        }
    }

    private boolean isCorrectIJ(int i, int j) {
        if (i < 0 || j < 0 || i >= SIZE || j >= SIZE) {
            return false;
        }
        return true;
    }

    /**
     * Keeps score and time, and because the level is above 1, startNewGame keeps each cell's
     * special status.
     */
    public void startNextLevel() {
        level.increase();
        startNewGame(level);
    }

    /**
     * Back to level 1 with zero score and time. The restart flag makes continueGame start afresh
     * for this mode.
     */
    public void restartGame() {
        mDatabase.isRestart[gameMode] = true;
        level.level = 1;
        toalScore = 0;
        time = 0;
        mIngameScene.setScoreText("0");
        startNewGame(level);
    }

    /**
     * Stops onUpdate, and with it the board's child sprites, until resume.
     */
    @Override
    public void pause() {
        pause = true;
    }

    public void resume() {
        pause = false;
    }

    public long getScore() {
        return toalScore;
    }

    public int getLevel() {
        return level.level;
    }

    public Group[] getRows() {
        return rows;
    }

    public long getTime() {
        return time;
    }

    /**
     * Returns the live grid array, so a caller's changes affect the board directly.
     */
    public Gem[][] getGems() {
        return gems;
    }

    public int getRate() {
        return rate;
    }

    public SoundManager getSoundManager() {
        return mSoundManager;
    }

    /**
     * Plays the sound only when the sound setting in the database is on.
     */
    public void playSound(int soundID) {
        if (mDatabase.sound) {
            mSoundManager.playSound(soundID);
        }
    }
}
