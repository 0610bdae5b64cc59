package com.bribenix.ingame;

import com.bribenix.jewel.engine.Engine;
import com.bribenix.texture.JewelTextures;

/**
 * The banner shown before a quest level drops in: the quest's shape and colour, and x3 for the
 * number of quests the level asks for, in the middle of the screen.
 */
public class QuestStartSprite extends QuestSprite {

	public QuestStartSprite() {
		showCount(JewelTextures.QUEST_X3);
		setPosition((Engine.SCREEN_WIDTH - getWidth()) / 2, (Engine.SCREEN_HEIGHT - getHeight()) / 2);
	}
}
