/*
 * Plays the game through the inherited driver d as a player would: it taps named buttons, swaps
 * gems and runs frames, then reads private fields by reflection to check scenes, score, gauge,
 * menus and saved state. The inherited helpers startMode, settle, setBoard, swap and scoreChange
 * set up and play each board. Most game tests start a mode, let the board settle, lay out a known
 * board, act, then assert.
 */
package com.bribenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.bribenix.database.Database;
import com.bribenix.ingame.Gem;
import com.bribenix.ingame.Level;
import com.bribenix.jewel.component.TextSprite;
import com.bribenix.jewel.engine.Engine;
import com.bribenix.jewel.engine.SplashScene;
import com.bribenix.menu.MenuScene;
import com.bribenix.sprite.ISprite;
import com.bribenix.texture.TextureManager;
import com.kyview.AdViewStream;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Leaderboard;

import org.junit.Test;

/** One short test a job of shared/JOBS.md, run as a player runs it. */
public class JobsTest extends GameTestBase {

	/**
	 * Reads a game field by name and casts it to ISprite, so the named field must hold a sprite or
	 * the cast fails.
	 */
	private boolean visible(String field) {
		return ((ISprite) GameDriver.field(d.game(), field)).isVisible();
	}

	private void until(String field) {
		// t counts frames run. Polling in steps of 20 stops after 5000 frames, and the assert then
		// names the field whose sprite never showed.
		for (int t = 0; t < 5000 && !visible(field); t += 20) {
			d.frames(20);
		}
		assertTrue(field, visible(field));
	}

	@Test
	public void launchShowsSplashThenMenuWithMusic() throws InterruptedException {
		// closing while the splash still loads, before the sounds exist
		new GameDriver(320, 480).launch().stop();
		// A second driver launched after the first one stopped early must still be on the splash
		// after 20 frames, before it moves on to the menu.
		GameDriver fresh = new GameDriver(320, 480).launch().frames(20);
		assertTrue(fresh.scene() instanceof SplashScene);
		fresh.untilMenu();
		assertTrue(fresh.scene() instanceof MenuScene);
		// Reaching the menu is checked several ways: the engine's frame count, a loaded texture,
		// leaderboard setup and the menu music playing.
		assertTrue(Engine.COUNT >= 54);
		assertNotNull(TextureManager.findTextureById(177));
		assertTrue(OpenFeint.isInitialized());
		assertTrue(fresh.engine.getSoundManager().isPlaying(Engine.MENU_BACKGROUND_MUSIC));
		// The engine's loader thread must end within five seconds of the menu appearing.
		Thread loader = (Thread) GameDriver.field(fresh.engine, "thread");
		loader.join(5000);
		assertFalse(loader.isAlive());
	}

	@Test
	public void classicGameSwapScores() {
		startMode(0, true);
		assertEquals(Level.CLASSIC, d.game().getGameMode());
		settle();
		setBoardWithOneMove();
		float gauge = d.game().getGaugebar().getValue();
		// Swaps the gems at (6,2) and (7,2), the one move the prepared board leaves. A line of
		// three scores 20, matching LevelTest's table for length 3.
		swap(6, 2, 7, 2);
		assertEquals(20, scoreChange());
		// Three hundred frames let the spread gauge bonus land before the comparison.
		d.frames(300);
		assertTrue(d.game().getGaugebar().getValue() > gauge);
		// a line of the event gem scores twice
		settle();
		int e = board().eventGemValue;
		// setBoard first gets a value other than e. The three cells then hold e, so the swap lines
		// up three event gems, and the 40 expected is twice a plain line's 20.
		setBoard(e + 1, new int[] { 7, 0, e }, new int[] { 7, 1, e }, new int[] { 6, 2, e });
		swap(6, 2, 7, 2);
		assertEquals(40, scoreChange());
	}

	@Test
	public void runOfFourMakesBomb() {
		startMode(0, true);
		settle();
		// The swap brings (6,2) down to (7,2), which completes a run of four from (7,0) to (7,3).
		// The gem left at (7,2) becomes an active bomb.
		setBoard(new int[] { 7, 0, 5 }, new int[] { 7, 1, 5 }, new int[] { 6, 2, 5 }, new int[] { 7, 3, 5 });
		swap(6, 2, 7, 2);
		scoreChange();
		assertEquals(Gem.BOMB_ACTIVE, gem(7, 2).getStatus());
	}

	@Test
	public void fullGaugeCompletesClassicLevel() {
		startMode(0, true);
		settle();
		long score = board().getScore();
		// With the gauge full, the next scoring swap completes the level. Completion adds at least
		// 10000, and after 3000 frames level 2 has begun.
		d.game().getGaugebar().setValue(100);
		setBoardWithOneMove();
		swap(6, 2, 7, 2);
		until("levelCompleteBoard");
		assertTrue(board().getScore() >= score + 10000);
		d.frames(3000);
		assertEquals(2, board().getLevel());
	}

	@Test
	public void emptyGaugeLosesThenPlayAgainOrMainMenu() {
		startMode(0, true);
		settle();
		// At 0.01 the gauge is a sliver, so the normal drain empties it within a few frames and
		// the end board appears.
		d.game().getGaugebar().setValue(0.01f);
		until("endGameBoard");
		Object board = GameDriver.field(d.game(), "endGameBoard");
		// The end board shows level 1 and the current score as text, read from its own private
		// sprites.
		assertEquals("1", ((TextSprite) GameDriver.field(board, "levelSprite")).getText());
		assertEquals(board().getScore() + "", ((TextSprite) GameDriver.field(board, "scoreSprite")).getText());
		// Play Again hides the end board and restarts at level 1 with score 0. The second loss
		// then leads through Main Menu back to MenuScene.
		d.tap("LEVELEND_BTN_PLAYAGAIN_NORMAL");
		assertFalse(visible("endGameBoard"));
		assertEquals(1, board().getLevel());
		assertEquals(0, board().getScore());
		settle();
		d.game().getGaugebar().setValue(0.01f);
		until("endGameBoard");
		d.tap("LEVELEND_BTN_MAINMENU2_NORMAL");
		assertTrue(d.scene() instanceof MenuScene);
	}

	@Test
	public void timeRaceShowsHighscoreBoardOnRecordLoss() {
		// a classic game that has scored does not lend its score to the new time race
		startMode(0, true);
		settle();
		setBoardWithOneMove();
		swap(6, 2, 7, 2);
		scoreChange();
		// Leaves the scored classic game through the in-game menu. The time race started next must
		// begin at level 1 with score 0.
		d.tap("INGAME_BTN_IGM_NORMAL").tap("INGAME_BTN_MAINMENU_NORMAL").frames(300);
		startMode(1, true);
		assertEquals(Level.TIME, d.game().getGameMode());
		assertEquals(1, board().getLevel());
		assertEquals(0, board().getScore());
		settle();
		setBoardWithOneMove();
		swap(6, 2, 7, 2);
		scoreChange();
		// In time mode the game's levelSprite shows the score rather than a level number.
		assertEquals(board().getScore() + "", ((TextSprite) GameDriver.field(d.game(), "levelSprite")).getText());
		settle();
		d.game().getGaugebar().setValue(0.01f);
		// Emptying the gauge after scoring ends the race on the highscore board.
		until("highscoreBoard");
	}

	@Test
	public void questShapeMadeBySwapCountsOneQuest() {
		startMode(2, true);
		// The quest start banner is up when the mode starts and gone once the board settles.
		assertTrue(visible("questStartSprite"));
		settle();
		assertFalse(visible("questStartSprite"));
		int value = board().eventGemValue;
		setBoard(value + 1);
		// getType gives a 4x4 grid whose nonzero cells form the quest shape.
		int[][] shape = d.game().getQuestSprite().getType();
		int first = -1;
		// Cell k maps to row k/4 and column k%4, placed on the board at offset (4,2); for example,
		// k=5 lands on gem(5,3). Every shape cell except the first gets the event value.
		for (int k = 0; k < 16; k++) {
			if (shape[k / 4][k % 4] != 0) {
				if (first < 0) {
					first = k;
				} else {
					gem(4 + k / 4, 2 + k % 4).setValue(value);
				}
			}
		}
		// the first cell of the shape comes in from the cell above it
		gem(3 + first / 4, 2 + first % 4).setValue(value);
		int quests = board().questCount;
		// Swapping the gem above the first cell down into it completes the shape. The quest count
		// must drop by one and the swap must score 120.
		swap(3 + first / 4, 2 + first % 4, 4 + first / 4, 2 + first % 4);
		assertEquals(120, scoreChange());
		assertEquals(quests - 1, board().questCount);
	}

	@Test
	public void hintMarksMoveAndCostsGauge() {
		startMode(0, true);
		settle();
		setBoardWithOneMove();
		d.game().getGaugebar().setValue(50);
		// After the hint and 300 frames, drain included, the gauge must have fallen from 50 to
		// below 46, and both gems of the one move must be marked.
		d.tap("INGAME_BTN_HINT_NORMAL").frames(300);
		assertTrue(gem(6, 2).isHind() && gem(7, 2).isHind());
		assertTrue(d.game().getGaugebar().getValue() < 46);
	}

	@Test
	public void inGameMenuTogglesResumesRestartsAndGoesToMainMenu() {
		startMode(0, true);
		settle();
		d.tap("INGAME_BTN_IGM_NORMAL");
		assertTrue(visible("ingameMenu"));
		// Tapping both ON toggles turns sound and music off in the database and stops the in-game
		// music.
		d.tap("INGAME_BTN_SFX_ON").tap("INGAME_BTN_BGM_ON");
		assertFalse(d.engine.getDatabase().sound || d.engine.getDatabase().music);
		assertFalse(d.engine.getSoundManager().isPlaying(Engine.INGAME_BACKGROUND_MUSIC));
		d.tap("INGAME_BTN_RESUME_NORMAL");
		assertFalse(visible("ingameMenu"));
		// Back reopens the in-game menu; this is shown later when the test asserts the menu is
		// visible after a second Back. Restart then closes the menu and zeroes the score.
		d.back();
		d.tap("INGAME_BTN_RESTART_NORMAL");
		assertFalse(visible("ingameMenu"));
		assertEquals(0, board().getScore());
		d.back();
		assertTrue(visible("ingameMenu"));
		d.tap("INGAME_BTN_MAINMENU_NORMAL");
		assertTrue(d.scene() instanceof MenuScene);
	}

	@Test
	public void savedGameContinuesAfterLaunch() {
		startMode(0, true);
		settle();
		setBoardWithOneMove();
		swap(6, 2, 7, 2);
		scoreChange();
		settle();
		// After stop, the score, the gauge and all 64 gem values are read. They must match after a
		// fresh launch when startMode is called with false.
		d.stop();
		long score = board().getScore();
		float gauge = d.game().getGaugebar().getValue();
		int[] values = new int[64];
		for (int k = 0; k < 64; k++) {
			values[k] = gem(k / 8, k % 8).getValue();
		}
		d.launch().untilMenu();
		startMode(0, false);
		assertEquals(score, board().getScore());
		assertEquals(1, board().getLevel());
		assertEquals(gauge, d.game().getGaugebar().getValue(), 0.1);
		for (int k = 0; k < 64; k++) {
			assertEquals(values[k], gem(k / 8, k % 8).getValue());
		}
	}

	@Test
	public void optionsToggleMusicAndSoundAndBack() {
		d.tap("MENU_BTN_OPTIONS_NORMAL").frames(300);
		assertEquals(MenuScene.OPTION, d.menu().getStatus());
		// In the options panel, BGM_ON stops the menu music, BGM_OFF starts it again, and SFX_ON
		// clears the database's sound flag.
		d.tap("INGAME_BTN_BGM_ON");
		assertFalse(d.engine.getSoundManager().isPlaying(Engine.MENU_BACKGROUND_MUSIC));
		d.tap("INGAME_BTN_BGM_OFF");
		assertTrue(d.engine.getSoundManager().isPlaying(Engine.MENU_BACKGROUND_MUSIC));
		d.tap("INGAME_BTN_SFX_ON");
		assertFalse(d.engine.getDatabase().sound);
		d.back().frames(300);
		assertEquals(MenuScene.DEFAULT, d.menu().getStatus());
	}

	@Test
	public void helpPagesCycle() {
		d.tap("MENU_BTN_HELP_NORMAL").frames(300);
		assertEquals(MenuScene.HELP, d.menu().getStatus());
		assertNotNull(d.find("HELP_CONTENT_01"));
		d.tap("MENU_BTN_NEXTPAGE");
		assertNotNull(d.find("HELP_CONTENT_02"));
		// Pages wrap: two PREVPAGE taps from page 2 land on page 3, and tapping page 3's content
		// goes to page 1.
		d.tap("MENU_BTN_PREVPAGE").tap("MENU_BTN_PREVPAGE");
		assertNotNull(d.find("HELP_CONTENT_03"));
		d.tap("HELP_CONTENT_03");
		assertNotNull(d.find("HELP_CONTENT_01"));
	}

	@Test
	public void creditsOpenAndClose() {
		d.tap("MENU_BTN_ABOUT_NORMAL").frames(300);
		assertEquals(MenuScene.CREDIT, d.menu().getStatus());
		d.tap("MENU_BTN_BACKTOMENU_NORMAL").frames(300);
		assertEquals(MenuScene.DEFAULT, d.menu().getStatus());
	}

	@Test
	public void quitOkSavesAndExits() {
		d.tap("MENU_BTN_QUIT_NORMAL");
		assertEquals(MenuScene.QUITBOX, d.menu().getStatus());
		d.tap("MENU_BTN_CANCEL_NORMAL");
		assertEquals(MenuScene.DEFAULT, d.menu().getStatus());
		d.tap("MENU_BTN_QUIT_NORMAL");
		// The OK tap must end with exit status 0, with check_sum set in the default preferences.
		assertEquals(Integer.valueOf(0), ExitCatcher.exitStatus(() -> d.tap("MENU_BTN_OK_NORMAL")));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(d.activity).getBoolean("check_sum", false));
	}

	@Test
	public void moreGamesOpensMarket() {
		d.tap("MENU_BTN_MORE_NORMAL");
		Intent intent = d.startedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// More Games starts an ACTION_VIEW intent carrying a market search.
		assertEquals("market://search?q=pub:examplestudio", intent.getDataString());
	}

	@Test
	public void leaderboardsPostUnpostedHighscores() {
		Database db = d.engine.getDatabase();
		// An unposted highscore in slot 1 must reach the leaderboard after the tap and be marked
		// posted, and the button must keep its x position.
		db.highscores[1] = 4321;
		db.isPostedHighscore[1] = false;
		float x = d.find("MENU_OF_NORMAL").sprite.getX();
		d.tap("MENU_OF_NORMAL").frames(600);
		assertEquals(Long.valueOf(4321), Leaderboard.BEST.get("709696"));
		assertTrue(db.isPostedHighscore[1]);
		assertEquals(x, d.find("MENU_OF_NORMAL").sprite.getX(), 0.01);
	}

	@Test
	public void bannerClosesOnClosedAd() {
		AdViewStream banner = GameDriver.findView(d.activity.getWindow().getDecorView(), AdViewStream.class);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// the ad service calls the activity back when the banner is closed
		d.activity.onClosedAd();
		// GONE rather than INVISIBLE, so the closed banner also gives up its layout space.
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void pauseStopsMusicAndSceneResumeBringsThemBack() {
		startMode(0, true);
		settle();
		// While paused, the in-game music is stopped and the board time stays fixed across 200
		// frames. Resuming brings both back.
		d.pause();
		assertFalse(d.engine.getSoundManager().isPlaying(Engine.INGAME_BACKGROUND_MUSIC));
		long time = board().getTime();
		d.frames(200);
		assertEquals(time, board().getTime());
		d.resume().frames(200);
		assertTrue(d.engine.getSoundManager().isPlaying(Engine.INGAME_BACKGROUND_MUSIC));
		assertTrue(board().getTime() > time);
	}

	@Test
	public void wideScreenUsesHdTextures() {
		// A 480x800 screen selects HD/ assets and scales textures by 2/3, and the classic button
		// sits at x 240, half the width.
		GameDriver hd = new GameDriver(480, 800).launch().untilMenu();
		assertEquals("HD/", Engine.ASSET_PATH);
		assertEquals(480, TextureManager.findTextureById(96).getWidth());
		assertEquals(2f / 3, Engine.TEXTURE_RATE, 0.001);
		assertEquals(240, hd.find("MENU_BTN_CLASSIC_NORMAL").x);
	}

	@Test
	public void fpsCounterShowsFramesPerSecond() {
		startMode(0, true);
		TextSprite fps = d.game().getDebugSprite();
		// a window is five seconds of real time
		long end = System.currentTimeMillis() + 7000;
		// Waits up to seven seconds of wall time, longer than one five-second window, for the
		// counter to show any text.
		while (fps.getText().isEmpty() && System.currentTimeMillis() < end) {
			d.frames(20);
		}
		assertTrue(Integer.parseInt(fps.getText()) > 0);
	}
}
