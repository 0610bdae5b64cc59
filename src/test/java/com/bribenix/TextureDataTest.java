/*
 * Checks the SD texture table. Every id from 0 to SELECTMODE_MAINMENU_QUEST must resolve to a
 * texture carrying that id, with UVs inside 0..1 and a vertex extent matching its height. Some
 * sizes must fit the 320x480 layout, and regions of one atlas must share its atlas id.
 */
package com.bribenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bribenix.ingame.Gem;
import com.bribenix.texture.JewelTextures;
import com.bribenix.texture.Texture;
import com.bribenix.texture.TextureManager;

import org.junit.Test;

import java.nio.FloatBuffer;

/** The texture data as JewelTextures reads it from the SD assets. */
public class TextureDataTest extends GameTestBase {

	@Test
	public void everyKeyHasARegionInsideItsAtlas() {
		for (int id = 0; id <= JewelTextures.SELECTMODE_MAINMENU_QUEST; id++) {
			Texture t = TextureManager.findTextureById(id);
			assertNotNull("texture " + id, t);
			assertEquals(id, t.getId());
			assertTrue(t.getWidth() > 0 && t.getHeight() > 0);
			FloatBuffer uv = t.getTextureBuffer();
			for (int k = 0; k < 8; k++) {
				assertTrue(uv.get(k) >= 0 && uv.get(k) <= 1);
			}
			// uv.get(2) − uv.get(0) is the region's width as a fraction of a 1024-pixel atlas, so
			// a 320-pixel image spans 0.3125.
			assertEquals(t.getWidth() / 1024f, uv.get(2) - uv.get(0), 1e-6);
			assertEquals(t.getHeight(), t.getVerticesBuffer().get(7), 0);
		}
	}

	@Test
	public void sizesFitTheLayout() {
		Texture bg = TextureManager.findTextureById(JewelTextures.MENU_BG_MAINMENU);
		assertEquals(320, bg.getWidth());
		assertEquals(480, bg.getHeight());
		Texture frame = TextureManager.findTextureById(JewelTextures.INGAME_STAGE_FRAME);
		Texture gem = TextureManager.findTextureById(JewelTextures.INGAME_GEM1);
		// The frame spans two offsets, seven gem steps and one gem's own width.
		assertEquals(2 * Gem.OFFSET + 7 * Gem.WIDTH + gem.getWidth(), frame.getWidth(), 0);
		assertEquals(JewelTextures.SPLASH_ANIM_10, JewelTextures.SPLASH_ANIM[8]);
	}

	@Test
	public void regionsOfOneAtlasShareItsGlTexture() {
		int first = TextureManager.findTextureById(JewelTextures.HELP_CONTENT_01).getAtlasId();
		assertEquals(first, TextureManager.findTextureById(JewelTextures.HELP_CONTENT_02).getAtlasId());
		assertNotEquals(first, TextureManager.findTextureById(JewelTextures.SELECTMODE_MAINMENU_QUEST).getAtlasId());
		assertNotEquals(first, TextureManager.findTextureById(JewelTextures.SPLASH_ANIM_01).getAtlasId());
	}
}
