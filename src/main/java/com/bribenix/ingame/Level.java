/*
 * Holds the tuning numbers for a level in one of three modes: score and gauge bonus per match
 * size, starting gauge fill, drain rate and gem count, scaled by level and mode.
 */
package com.bribenix.ingame;

public class Level {
  public static final int CLASSIC = 0;
  public static final int TIME = 1;
  public static final int QUEST = 2;

  /**
   * Rows are indexed by mode, and columns by match size minus 3.
   */
  public static final float[][] BONUS = { { 2, 3, 5, 7, 9 }, { 1, 2, 3, 5, 7 },
      { 1, 2, 3, 4, 5 } };
  public static final int[] SCORES = { 20, 30, 50, 80, 120 };
  public static final int[] START_PERCENT = { 50, 30, 70 };

  public int level = 0;
  public int gemCount;
  public int startPercen;
  public float decreasePercen;
  private int mode = 0;

  public Level(int level) {
    this.level = level;
  }

  public void reset() {
    // Resets to 1, not to the 0 the field starts at.
    level = 1;
  }

  public void increase() {
    level++;
  }

  public float getBonusPercen(final int gemCount) {
    // A match of 3 reads column 0, and anything over 7 uses column 4; a classic 5-gem match gives
    // 5.
    return gemCount <= 7 ? BONUS[mode][gemCount - 3] : BONUS[mode][4];
  }
  
  public int getRandomQuest() {
    // Level 4 yields (int)(3 + 1.0) = 4.
    return (int)(3 + 0.25 * level);
  }

  public float getStartPercen() {
    // Drops 3 percent per level, floored at half: a classic game starts at 50 on level 1, 35 on
    // level 11, and 25 from level 18 on.
    float rate = 1 - (level - 1) * 0.03f;
    if(rate < 0.5f) rate = 0.5f;
    return START_PERCENT[mode] * rate;
  }

  public float getDecreasePercen() {
    // Negative drain: level 1 gives -0.5, level 6 gives -0.7, and quest mode scales that to -0.42.
    float decreasePercen = -(0.5f + (level - 1) * 0.04f);
    if(mode == Level.QUEST) decreasePercen *= 0.6f;
    return decreasePercen;
  }

  public int getScore(final int gemCount) {
    return gemCount <= 7 ? SCORES[gemCount - 3] : SCORES[4];
  }

  public int getGemCount() {
    // Returns 7 in time and quest; classic gives 5 up to level 2, 6 at levels 3 and 4, and 7
    // after.
    return mode == TIME || mode == QUEST ? 7 : level <= 2 ? 5 : level < 5 ? 6 : 7;
  }
  
  public void setMode(final int mode) {
    this.mode = mode;
  }

  public int getMode() {
    return mode;
  }

  public int getBombScore() {
    return 120;
  }

  public int getMysticScore() {
    return 30;
  }

  public int getTimeLevelUp() {
    return level * 200;
  }

  public long getTimeChangeEvent() {
    return 1500;
  }

  public int getStrikeScore() {
    return 20;
  }

  public int getQuestScore() {
    return 120;
  }

  public int getMinMathCount() {
    return 2;
  }

  public int getQuestCount() {
    return 3;
  }

  public float getQuestBonusPercen() {
    return 5;
  }

  public float getBombBonusPercen() {
    return 3;
  }

  public float getMysticBonusPercen() {
    return 5;
  }
  
  public float getStrikeBonusPercen() {
    return 5;
  }
  
  public int getLevelScore() {
    return 10000;
  }

}
