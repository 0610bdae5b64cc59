/*
 * Holds one gem on the board: a gem bitmap plus a highlight and overlay animations for explosion,
 * bomb, mystic, strike and quest effects. Row i and column j map to pixels through getYByI and
 * getXByJ. fallDown animates a drop, then re-registers the gem with its GameBoard under the new
 * row. The public flags isMove, isSwaping and isAnimate mark a gem as busy, and isSameType refuses
 * to match busy gems or gems in the active mystic or strike states.
 */
package com.bribenix.ingame;

import com.bribenix.jewel.engine.Engine;
import com.bribenix.sprite.AnimatedSprite;
import com.bribenix.sprite.Group;
import com.bribenix.sprite.ITransitionComplete;
import com.bribenix.sprite.Sprite;
import com.bribenix.texture.JewelTextures;

import javax.microedition.khronos.opengles.GL10;

/**
 * One board cell. i is its row and j its column. value picks bitmap INGAME_GEM1 + value, and status
 * marks special bomb, mystic and strike states.
 */
public class Gem extends Group {

	public static final int NORMAL = 0;
	public static final int BOMB = 1;
	public static final int MYSTIC = 2;
	public static final int STRIKE = 3;
	public static final int BOMB_ACTIVE = 4;
	public static final int MYSTIC_ACTIVE = 5;
	public static final int STRIKE_ACTIVE = 6;
	public static final int STRIKE_ACTIVED = 7;
	public static final int MYSTIC_STRIKE = 8;
	public static final int MYSTIC_STRIKE_ACTIVE = 9;
	public static final int MYSTIC_STRIKE_ACTIVED = 10;
	/**
	 * Cell pitch is 31 plus 6, so 37 px per row or column, and OFFSET is the margin. Example:
	 * getXByJ(2) = 2 * 37 + 8 = 82.
	 */
	public static float WIDTH =31 + 6;
	public static float OFFSET = 8;
	private static final int ANIMATE_DURATION = 70;
	private GameBoard mGameBoard;
	private AnimatedSprite explosionSprite;
	private AnimatedSprite bombSprite;
	private AnimatedSprite mysticSprite;
	private AnimatedSprite strikeSprite;
	private AnimatedSprite questSprite;
	private Sprite gem;
	private Sprite focusSprite;
	private int j;
	private int i;
	private int value;
	public boolean isAnimate;
	public boolean isSwaping;
	private int status;
	/**
	 * Reset to 0 when a fall completes.
	 */
	public int deltaI;
	private boolean focus;
	public boolean isMove;
	private boolean hind;
	/**
	 * Two-frame bitmap list shared with questSprite; playQuestAnim rewrites both entries before
	 * each run.
	 */
	private int[] questGemIds;

	public Gem(GameBoard mGameBoard, int value) {
		deltaI = 0;
		status = NORMAL;
		focus = false;
		hind = false;
		isMove = false;
		isSwaping = false;
		questGemIds = new int[2];
		this.mGameBoard = mGameBoard;
		this.value = value;
		initAnimateSprite();
		updateStatus();
	}

	private void initAnimateSprite() {
		gem = new Sprite(JewelTextures.INGAME_GEM1 + value);
		
		focusSprite = new Sprite(JewelTextures.INGAME_SELECT);
		addSprite(focusSprite);
		
		addSprite(gem);
		explosionSprite = new AnimatedSprite(JewelTextures.INGAME_GEM_EXPLOSION_ANIM);
		explosionSprite.setVisible(false);
		addSprite(explosionSprite);

		bombSprite = new AnimatedSprite(JewelTextures.INGAME_GEM_BOOM_ANIM);
		// Bomb, mystic and strike overlays are centred on the gem and start animating here, but
		// stay hidden until setStatus shows them.
		bombSprite.setPosition((gem.getWidth() - bombSprite.getWidth()) / 2, (gem.getHeight() - bombSprite.getHeight()) / 2);
		bombSprite.setVisible(false);
		bombSprite.animate(80, true);
		bombSprite.setBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		addSprite(bombSprite);

		mysticSprite = new AnimatedSprite(JewelTextures.INGAME_GEM_MYSTIC_ANIM);
		mysticSprite.setPosition((gem.getWidth() - mysticSprite.getWidth()) / 2, (gem.getHeight() - mysticSprite.getHeight()) / 2);
		mysticSprite.setVisible(false);
		mysticSprite.animate(ANIMATE_DURATION, true);
		addSprite(mysticSprite);

		strikeSprite = new AnimatedSprite(JewelTextures.INGAME_GEM_STRIKE_ANIM);
		strikeSprite.setPosition((gem.getWidth() - strikeSprite.getWidth()) / 2, (gem.getHeight() - strikeSprite.getHeight()) / 2);
		strikeSprite.animate(ANIMATE_DURATION, true);
		strikeSprite.setVisible(false);
		addSprite(strikeSprite);
		
		questSprite = new AnimatedSprite(questGemIds);
		questSprite.setVisible(false);
		addSprite(questSprite);
	}

	public boolean isNear(Gem nearGem) {
		int dtJ = Math.abs(nearGem.getJ() - j);
		int dtI = Math.abs(nearGem.getI() - i);
		// Manhattan distance of exactly 1, so only orthogonal neighbours count; a diagonal gives 2
		// and the gem itself gives 0.
		return (dtJ + dtI == 1);
	}

	public void fallDown() {
		fallDown(1);
	}
	
	public void playQuestAnim(AnimatedSprite.IAnimationEnd end) {
		// alternate between the normal and the quest bitmap of this gem
		questGemIds[0] = gem.getBitmapId();
		// Quest frames pair the current bitmap with INGAME_GEM_BLINK_1 + value; normal gems use
		// INGAME_GEM1 + value.
		questGemIds[1] = JewelTextures.INGAME_GEM_BLINK_1 + value;
		questSprite.setBitmapId(questGemIds);
		questSprite.setVisible(true);
		gem.setVisible(false);
		// The gem bitmap stays hidden while questSprite alternates the two frames; onQuestAnimEnd
		// restores it.
		questSprite.animate(ANIMATE_DURATION, 3, end);
	}
	
	public void onQuestAnimEnd() {
		questSprite.setVisible(false);
		gem.setVisible(true);
		isAnimate = false;
	}

	public void fallDown(final int delta) {
		isMove = true;
		// The target y is WIDTH * delta below the current y; isMove stays true until the drop
		// completes.
		translateFall(x, y + WIDTH * delta, Engine.GRAVITY, new ITransitionComplete() {

			@Override
			public void onComplete() {
				mGameBoard.playSound(Engine.GEM_FALL_SOUND);
				// removeGem runs while i still holds the old row, and addGem runs after setI, so
				// the board sees the gem leave one row and join the new one.
				mGameBoard.removeGem(Gem.this);
				setI(i + delta);
				mGameBoard.addGem(Gem.this);
				isMove = false;
				deltaI = 0;
			}
		});
	}

	
	public void updatePosition(int i, int j) {
		float x = getXByJ(j);
		float y = getYByI(i);
		setPosition(x, y);
	}

	@Override
	public float getWidth() {
		return gem.getWidth();
	}

	@Override
	public float getHeight() {
		return gem.getHeight();
	}

	private void updateStatus() {
		// The highlight shows when either focus or hind is set.
		focusSprite.setVisible(focus || hind);
	}

	public float getYByI(int i) {
		return i * WIDTH + OFFSET;
	}

	public float getXByJ(int j) {
		return j * WIDTH + OFFSET;
	}

	public void setIJ(int i, int j) {
		this.i = i;
		this.j = j;
	}

	public void setJ(int j) {
		this.j = j;
	}

	public int getJ() {
		return j;
	}

	public void setI(int i) {
		this.i = i;
	}

	public int getI() {
		return i;
	}

	public void setFocus(boolean focus) {
		this.focus = focus;
		updateStatus();
	}

	public boolean isFocus() {
		return focus;
	}

	public void setValue(int value) {
		this.value = value;
		gem.setBitmapId(JewelTextures.INGAME_GEM1 + value);
	}

	public int getValue() {
		return value;
	}

	public boolean isSameType(Gem other) {
		// A match is blocked if either gem is moving, swapping or animating, or if either side is
		// in the active mystic, strike or mystic-strike state. BOMB_ACTIVE still matches by value.
		if (isMove || isSwaping || isAnimate) {
			return false;
		}
		if (other != null && !other.isMove && !other.isSwaping && !other.isAnimate) {
			if (other.getStatus() == MYSTIC_ACTIVE || other.getStatus() == STRIKE_ACTIVE || other.getStatus() == MYSTIC_STRIKE_ACTIVE) {
				return false;
			}
			if (status == MYSTIC_ACTIVE || status == STRIKE_ACTIVE || status == MYSTIC_STRIKE_ACTIVE) {
				return false;
			}
			return value == other.getValue();
		}
		return false;
	}

	public void setHind(boolean hind) {
		this.hind = hind;
		updateStatus();
	}

	public boolean isHind() {
		return hind;
	}

	public void explosion(AnimatedSprite.IAnimationEnd end) {
		// isAnimate is set before the animation starts, so isSameType rejects this gem until
		// onExplosionEnd clears it.
		isAnimate = true;
		explosionSprite.setVisible(true);
		gem.setVisible(false);
		explosionSprite.animate(ANIMATE_DURATION, end);
	}

	public void setVisibleExplosion(boolean visible) {
		explosionSprite.setVisible(visible);
	}

	public void onExplosionEnd() {
		explosionSprite.setVisible(false);
		gem.setVisible(true);
		isAnimate = false;
	}

	/**
	 * Clears the motion flags, the highlight and the explosion and quest sprites, but leaves
	 * status and the bomb, mystic and strike overlays unchanged.
	 */
	public void reset() {
		isSwaping = false;
		isMove = false;
		setHind(false);
		setFocus(false);
		isAnimate = false;
		gem.setVisible(true);
		explosionSprite.setVisible(false);
		questSprite.setVisible(false);
	}

	public void setStatus(int status) {
		this.status = status;
		// Each overlay follows status; MYSTIC_STRIKE_ACTIVE shows both the mystic and the strike
		// overlay.
		bombSprite.setVisible(status == BOMB_ACTIVE);
		mysticSprite.setVisible(status == MYSTIC_ACTIVE || status == MYSTIC_STRIKE_ACTIVE);
		strikeSprite.setVisible(status == STRIKE_ACTIVE || status == MYSTIC_STRIKE_ACTIVE);
		// The gem bitmap is hidden for these four statuses.
		if (status == MYSTIC_ACTIVE || status == STRIKE_ACTIVE || status == STRIKE_ACTIVED || status == MYSTIC_STRIKE_ACTIVE) {
			gem.setVisible(false);
		} else {
			setVisible(true);
		}
	}

	public int getStatus() {
		return status;
	}

}
