/*
 * Builds the main menu scene and moves between the menu buttons and its pop-up panels using one
 * integer status. Centre buttons live in mButtons, and the credit, options, help and select-mode
 * panels are Groups parked one screen width off to the side. showScene and hideScene slide a panel
 * and mButtons in opposite directions over TRANSITION_TIME, with status CHANGE while they move.
 * The target status is set only from the completion callback. Button listeners and the back key
 * branch on that status, and the quit box, options toggles and select-mode buttons call back into
 * the public show, hide, resetStatus and playButtonSound methods.
 */
package com.bribenix.menu;

import android.content.Intent;
import android.net.Uri;
import android.opengl.GLES11;
import android.util.Log;
import android.view.KeyEvent;

import com.bribenix.database.Database;
import com.bribenix.ingame.Level;
import com.bribenix.jewel.component.ImageButton;
import com.bribenix.jewel.component.ImageButton.ActionListener;
import com.bribenix.jewel.engine.Engine;
import com.bribenix.jewel.engine.OpenFeintManager;
import com.bribenix.jewel.sound.SoundManager;
import com.bribenix.scene.Scene;
import com.bribenix.sprite.Group;
import com.bribenix.sprite.ITransitionComplete;
import com.bribenix.sprite.Sprite;
import com.bribenix.texture.JewelTextures;
import com.openfeint.api.resource.Score;
import com.openfeint.api.ui.Dashboard;

public class MenuScene extends Scene {
	private QuitConfirm mQuitBox;
	/**
	 * Only these buttons slide aside for a panel; the quit, credit, more-games and leaderboard
	 * buttons are added to the scene itself and stay put.
	 */
	private Group mButtons;
	private ImageButton quitButton;
	private ImageButton creditButton;
	private ImageButton moreGameButton;
	private ImageButton timeRaceButton;
	private ImageButton classicButton;
	private ImageButton questButton;
	private ImageButton helpButton;
	private ImageButton optionButton;
	
	private ImageButton openFeintButton;
	private Sprite background;
	
	private SoundManager mSoundManager;
	private Database mDatabase;

	/**
	 * Each panel is created once by initScene and reused; resetStatus returns all of them to their
	 * starting places.
	 */
	private CreditScene mCreditScene;
	private HelpScene mHelpScene;
	private OptionsScene mOptionsScene;
	private SelectModeScene mSelectModeScene;
	
	/**
	 * Holds one of the constants below; CHANGE is set while a slide runs, and every input path
	 * checks it before acting.
	 */
	private int status = DEFAULT;
	private static final int TRANSITION_TIME = 150;
	
	public static final int DEFAULT = 0;
	public static final int CREDIT = 1;
	public static final int QUITBOX = 2;
	public static final int OPTION = 3;
	public static final int HELP = 5;
	public static final int CHANGE = 4;
	public static final int SELECT_MODE = 6;
	
	/**
	 * mDatabase and mSoundManager are set before initScene builds any button, since
	 * playButtonSound reads both at each click.
	 */
	public MenuScene(Engine engine) {
		super(engine);
		loadDatabase();
		loadSound();
		
		initScene();
	}

	private void loadDatabase() {
		mDatabase = mEngine.getDatabase();
	}

	public MenuScene(Engine engine, String name) {
		this(engine);
		this.name = name;
	}
	
	private void loadSound(){
		mSoundManager = mEngine.getSoundManager();
	}
	
	public void playButtonSound() {
		// The flag is read at every click, so switching sound off in the options panel silences
		// the next click at once.
		if (mDatabase.sound) {
			mSoundManager.playSound(Engine.BUTTON_CLICK_SOUND, false);
		}
	}

	private void initScene() {
		background = new Sprite(JewelTextures.MENU_BG_MAINMENU); 
		// Shifts the background up by half the gap between SCREEN_HEIGHT_MAX and the real height;
		// the offset is zero when the two are equal and negative on shorter screens.
		background.setPosition(0, (Engine.SCREEN_HEIGHT - Engine.SCREEN_HEIGHT_MAX) / 2.0f);
		addSprite(background);

		Sprite topBar = new Sprite(JewelTextures.MENU_BG_MAINMENU_TOP);
		topBar.setPosition(0, 0);
		addSprite(topBar);
		
		Sprite bottomBar = new Sprite(JewelTextures.MENU_BG_MAINMENU_BOTTOM);
		bottomBar.setPosition(0, Engine.SCREEN_HEIGHT - bottomBar.getHeight());
		addSprite(bottomBar);

		Sprite gameTitle = new Sprite(JewelTextures.MENU_GAME_TITLE);
		gameTitle.setPosition((Engine.SCREEN_WIDTH - gameTitle.getWidth()) / 2, Engine.SCREEN_HEIGHT/2.0f - 200 - 26 * Engine.SCREEN_RATE);
		// Adds the source colour unscaled and keeps the destination weighted by one minus source
		// alpha, the usual setting for premultiplied-alpha textures.
		gameTitle.setBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
		addSprite(gameTitle);
		
		addButtons();
		addCreditScene();
		addQuitBox();
		addHelpScene();
		addOptionsScene();
		addSelectModeScene();
	}
	
	private void addSelectModeScene(){
		mSelectModeScene = new SelectModeScene(this);
		// Parks the panel one screen width to the right, so showScene with delta 1 slides it in
		// from the right.
		mSelectModeScene.setX(Engine.SCREEN_WIDTH);
		mSelectModeScene.setVisible(false);
		addSprite(mSelectModeScene);
	}
	
	/**
	 * mode is CLASSIC from the classic button or QUEST from the quest button, and is later passed
	 * to changeToIngame.
	 */
	public void showSelectModeScene(int mode){
		// The mode is stored even when showScene then ignores the request because status is not
		// DEFAULT.
		mSelectModeScene.setMode(mode);
		showScene(mSelectModeScene, SELECT_MODE, 1);
	}
	
	public void hideSelectModeScene(){
		hideScene(mSelectModeScene, SELECT_MODE, 1);
	}
	
	private void addOptionsScene(){
		mOptionsScene = new OptionsScene(this);
		mOptionsScene.setX(Engine.SCREEN_WIDTH);
		mOptionsScene.setVisible(false);
		addSprite(mOptionsScene);
	}
	
	public void showOptionsScene(){
		// Reloads the toggle states from the database before the panel slides in.
		mOptionsScene.updateStatus();
		showScene(mOptionsScene, OPTION, 1);
	}
	
	public void hideOptionsScene(){
		hideScene(mOptionsScene, OPTION, 1);
	}
	
	private void addHelpScene(){
		mHelpScene = new HelpScene(this);
		// The help panel starts on the left and is paired with delta -1, so the buttons leave to
		// the right.
		mHelpScene.setX(-Engine.SCREEN_WIDTH);
		mHelpScene.setVisible(false);
		addSprite(mHelpScene);
	}
	
	public void showHelpScene(){
		showScene(mHelpScene, HELP, -1);
	}
	
	public void hideHelpScene(){
		hideScene(mHelpScene, HELP, -1);
	}
	
	// Slides the scene in while the menu buttons slide out in the opposite direction
	public void showScene(final Group scene, final int status, int delta){
		// A panel opens only from DEFAULT, so a tap during a slide (CHANGE) or while another panel
		// is open returns at once.
		if(getStatus() != DEFAULT || (getStatus() == CHANGE && !scene.isTranslate(0))) return;
		setStatus(CHANGE);
		
		// Stopping both running translations makes the new ones start from the current positions.
		scene.stopTranslate();
		mButtons.stopTranslate();
		
		scene.setVisible(true);
		// Example with delta 1: the panel moves from x = SCREEN_WIDTH to 0 while mButtons moves
		// from 0 to -SCREEN_WIDTH. With delta -1 both directions are mirrored.
		scene.translateTo(TRANSITION_TIME, 0, 0);
		mButtons.translateTo(TRANSITION_TIME, -delta * Engine.SCREEN_WIDTH, 0,
				new ITransitionComplete(){
					@Override
					public void onComplete(){
						// Status changes only when the button group finishes its slide; both
						// slides take TRANSITION_TIME.
						setStatus(status);
					}
				});
	}
	
	public void hideScene(final Group scene, final int status, int delta){
		// Returns in DEFAULT, and also in CHANGE unless scene.isTranslate(0) is true; any open
		// panel status goes on to close.
		if(getStatus() == DEFAULT || (getStatus() == CHANGE && !scene.isTranslate(0))) return;
		setStatus(CHANGE);
		
		mButtons.translateTo(TRANSITION_TIME, 0, 0);
		// Sends the panel back to delta * SCREEN_WIDTH, where its add method put it, so the next
		// show slides in from the same side.
		scene.translateTo(TRANSITION_TIME, delta * Engine.SCREEN_WIDTH, 0,
				new ITransitionComplete(){

					@Override
					public void onComplete() {
						// The panel is hidden and input re-enabled only after its slide ends.
						scene.setVisible(false);
						setStatus(DEFAULT);
					}
					
				});
	}
	
	private void addQuitBox(){
		mQuitBox = new QuitConfirm(this);
		mQuitBox.setVisible(false);
		addSprite(mQuitBox);
	}
	
	public void showQuitBox(){
		// The quit box appears at once with no slide, and mButtons is hidden rather than moved.
		if(getStatus() == DEFAULT){
			mQuitBox.setVisible(true);
			mButtons.setVisible(false);
			setStatus(QUITBOX);
		}
	}
	
	public void hideQuitBox(){
		// Closes from any status other than DEFAULT.
		if(getStatus() != DEFAULT){
			mQuitBox.setVisible(false);
			mButtons.setVisible(true);
			setStatus(DEFAULT);
		}
	}
	
	private void addCreditScene(){
		mCreditScene = new CreditScene(this);
		mCreditScene.setX(Engine.SCREEN_WIDTH);
		mCreditScene.setVisible(false);
		addSprite(mCreditScene);
	}
	
	public void showCreditScene(){
		showScene(mCreditScene, CREDIT, 1);
	}
	
	public void hideCreditScene(){
		hideScene(mCreditScene, CREDIT, 1);
	}
	
	private void addButtons() {
        mButtons = new Group();
        
		quitButton = new ImageButton(JewelTextures.MENU_BTN_QUIT_NORMAL, JewelTextures.MENU_BTN_QUIT_ACTIVE);
		// Quit sits at the bottom-left, credit at the bottom-right at the same y, and more-games
		// at the bottom centre.
		quitButton.setPosition(0, Engine.SCREEN_HEIGHT - quitButton.getHeight());
		addSprite(quitButton);
		quitButton.setActionListener(new ActionListener() {
			@Override
			public void onRelease() {
				// The quit button also acts as a back button. In CHANGE it returns before the
				// click sound. QUITBOX matches no case, so only the sound plays.
				switch(status){
				case DEFAULT: showQuitBox(); break;
				case CREDIT: hideCreditScene(); break;
				case OPTION: hideOptionsScene(); break;
				case HELP: hideHelpScene(); break;
				case CHANGE: return;
				case SELECT_MODE: hideSelectModeScene(); break;
				}
				playButtonSound();
			}
		});
		
		creditButton = new ImageButton(JewelTextures.MENU_BTN_ABOUT_NORMAL, JewelTextures.MENU_BTN_ABOUT_ACTIVE);
		creditButton.setPosition(Engine.SCREEN_WIDTH - creditButton.getWidth(), 
				quitButton.getY());
		addSprite(creditButton);
		creditButton.setActionListener(new ActionListener(){
			@Override
			public void onRelease() {
				// showCreditScene ignores the tap unless status is DEFAULT, but the click sound
				// plays either way.
				showCreditScene();
				playButtonSound();
			}			
		});
		
        moreGameButton = new ImageButton(JewelTextures.MENU_BTN_MORE_NORMAL, JewelTextures.MENU_BTN_MORE_ACTIVE);
        moreGameButton.setPosition(
                (Engine.SCREEN_WIDTH - moreGameButton.getWidth()) / 2,
                Engine.SCREEN_HEIGHT - moreGameButton.getHeight() 
        );
		addSprite(moreGameButton);
		moreGameButton.setActionListener(new ActionListener(){
			@Override
			public void onRelease() {
				playButtonSound();
				// Opens a VIEW intent for a fixed market search URI through the engine's Android
				// context.
				Intent i = new Intent(Intent.ACTION_VIEW);
			    i.setData(Uri.parse("market://search?q=pub:examplestudio")); 
			    mEngine.getContext().startActivity(i);
			}
		});
		
        timeRaceButton = new ImageButton(JewelTextures.MENU_BTN_TIMERACE_NORMAL, JewelTextures.MENU_BTN_TIMERACE_ACTIVE);
        // Centred horizontally with its bottom edge on the screen's middle line; the other centre
        // buttons are placed relative to this one.
        timeRaceButton.setPosition(
                (Engine.SCREEN_WIDTH - timeRaceButton.getWidth()) / 2,
                Engine.SCREEN_HEIGHT / 2.0f - timeRaceButton.getHeight()
        );
		mButtons.addSprite(timeRaceButton);
		timeRaceButton.setActionListener(new ActionListener(){
			@Override
			public void onRelease() {
				// Blocks starting a game while a panel is open or a slide runs.
				if(getStatus() != DEFAULT) return;
				
				playButtonSound();
				// Goes straight into TIME mode with the same flag value the continue button
				// passes, skipping the mode-select screen.
				mEngine.changeToIngame(Level.TIME, true);
			}
		});

		classicButton = new ImageButton(JewelTextures.MENU_BTN_CLASSIC_NORMAL, JewelTextures.MENU_BTN_CLASSIC_ACTIVE);
		// Stacked above the time race button with a gap of 16 * SCREEN_RATE.
		classicButton.setPosition(
				(Engine.SCREEN_WIDTH - classicButton.getWidth()) / 2,
				timeRaceButton.getY() - classicButton.getHeight() - 16 * Engine.SCREEN_RATE
		);
		mButtons.addSprite(classicButton);
		classicButton.setActionListener(new ActionListener(){
			@Override
			public void onRelease() {
				if(getStatus() != DEFAULT) return;
				
				playButtonSound();
				showSelectModeScene(Level.CLASSIC);
			}
		});

        questButton = new ImageButton(JewelTextures.MENU_BTN_QUEST_NORMAL, JewelTextures.MENU_BTN_QUEST_ACTIVE);
        // y = timeRace y + quest height + gap. With time race at y 300, height 60 and a gap of 16,
        // quest lands at 376, 16 below time race's bottom when both heights match.
        questButton.setPosition(
                (Engine.SCREEN_WIDTH - questButton.getWidth()) / 2,
                timeRaceButton.getY() + questButton.getHeight() + 16 * Engine.SCREEN_RATE 
        );
		mButtons.addSprite(questButton);
		questButton.setActionListener(new ActionListener(){
			@Override
			public void onRelease() {
				if(getStatus() != DEFAULT) return;
				
				playButtonSound();
				showSelectModeScene(Level.QUEST);
			}
		});

        helpButton = new ImageButton(JewelTextures.MENU_BTN_HELP_NORMAL, JewelTextures.MENU_BTN_HELP_ACTIVE);
        helpButton.setPosition(
                (Engine.SCREEN_WIDTH - helpButton.getWidth()) / 2,
                questButton.getY() + helpButton.getHeight() + 16 * Engine.SCREEN_RATE
        );
		mButtons.addSprite(helpButton);
		helpButton.setActionListener(new ActionListener(){
			@Override
			public void onRelease() {
				playButtonSound();
				// Status is checked inside showScene, not here, so the sound still plays when the
				// tap is ignored.
				showHelpScene();
			}
		});

        optionButton = new ImageButton(JewelTextures.MENU_BTN_OPTIONS_NORMAL, JewelTextures.MENU_BTN_OPTIONS_ACTIVE);
        // Placed below help using questButton's width and height, not its own.
        optionButton.setPosition(
                (Engine.SCREEN_WIDTH - questButton.getWidth()) / 2,
                helpButton.getY() + questButton.getHeight() + 16 * Engine.SCREEN_RATE 
        );
		mButtons.addSprite(optionButton);
		optionButton.setActionListener(new ActionListener(){
			@Override
			public void onRelease() {
				playButtonSound();
				showOptionsScene();
			}
		});

        openFeintButton = new ImageButton(JewelTextures.MENU_OF_NORMAL, JewelTextures.MENU_OF_ACTIVE);
        // Right-aligned, 150 above the vertical middle.
        openFeintButton.setPosition(
                Engine.SCREEN_WIDTH - openFeintButton.getWidth(), 
                Engine.SCREEN_HEIGHT / 2.0f - 150 
        );
		addSprite(openFeintButton);
		openFeintButton.setActionListener(new ActionListener(){
			@Override
			public void onRelease() {
				// Ignores taps while the button is still sliding.
				if(openFeintButton.isTranslate(0)) return;
				playButtonSound();
				// Moves right by its own width over 200, so its left edge reaches SCREEN_WIDTH and
				// it leaves the screen before the callback runs.
				openFeintButton.translateTo(200, openFeintButton.getX() + openFeintButton.getWidth(), openFeintButton.getY(), new ITransitionComplete(){

					@Override
					public void onComplete() {
						// submit any high scores not posted yet, then open the leaderboards
						for(int i = 0; i < 3; i++){
							// Checks score slots 0 to 2. k is a final copy of i so the
							// asynchronous callback marks the right slot.
							if(!mDatabase.isPostedHighscore[i]){
								final int k = i;
								OpenFeintManager.postScore(i, mDatabase.highscores[i], new Score.SubmitToCB(){

									@Override
									public void onBlobUploadFailure(
											String exceptionMessage) {}

									@Override
									public void onBlobUploadSuccess() {}

									@Override
									public void onFailure(
											String exceptionMessage) {
										Log.i("", "-----------------> false " + k);
									}

									@Override
									public void onSuccess(boolean newHighScore) {
										Log.i("", "-----------------> sucess " + k + " " + newHighScore);
										// Only success sets the flag, so a failed submit is
										// retried on the next press.
										mDatabase.isPostedHighscore[k] = true;
									}
									
								});
							}
						}
						// The leaderboards open without waiting for the submissions, and the
						// button slides back by its width to where it started.
						Dashboard.openLeaderboards();
						openFeintButton.translateTo(200, openFeintButton.getX() - openFeintButton.getWidth(), openFeintButton.getY());
					}
					
				});
			}
		});

        addSprite(mButtons);
	}
	
	public void resetStatus(){
		// Hides every panel and puts each one back at its add-method position, whatever state a
		// slide left it in.
		mCreditScene.setVisible(false);
		mQuitBox.setVisible(false);
		mOptionsScene.setVisible(false);
		mSelectModeScene.setVisible(false);
		mHelpScene.setVisible(false);
		
		
		mButtons.setX(0);
		mSelectModeScene.setX(Engine.SCREEN_WIDTH);
		mCreditScene.setX(Engine.SCREEN_WIDTH);
		mOptionsScene.setX(Engine.SCREEN_WIDTH);
		mHelpScene.setX(-Engine.SCREEN_WIDTH);
		
		mButtons.setVisible(true);
		
		// Forces DEFAULT, so the menu accepts input when it is shown again after a game.
		setStatus(DEFAULT);
	}
	
	public void setStatus(int status){
		this.status = status;
	}
	
	public int getStatus(){
		return status;
	}
	
	public void saveData(){
		mDatabase.saveDatabase();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// A slide may have been running or stopped off-screen when the app left for the dashboard,
		// so the button is stopped and snapped back.
		openFeintButton.stopTranslate();
		openFeintButton.setX(Engine.SCREEN_WIDTH - openFeintButton.getWidth());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			// Back mirrors the quit button. In QUITBOX a second back saves engine data and ends
			// the process. Other statuses are handled here and return false, and other keys go to
			// the superclass.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				switch(status){
				case DEFAULT: showQuitBox(); return false;
				case CREDIT: hideCreditScene(); return false;
				case QUITBOX: mEngine.saveData(); System.exit(0); return true;			
				case OPTION: hideOptionsScene(); return false;
				case HELP: hideHelpScene(); return false;
				case CHANGE: return false;
				case SELECT_MODE: hideSelectModeScene(); return false;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
