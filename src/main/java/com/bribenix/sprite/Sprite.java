/*
 * A texture-backed sprite built on BaseSprite; an image id is resolved to a texture through
 * TextureManager.
 */
package com.bribenix.sprite;

import com.bribenix.texture.Texture;
import com.bribenix.texture.TextureManager;

public class Sprite extends BaseSprite {

	/**
	 * Fixed once when the object is created and returned unchanged by getId.
	 */
	private String id = getClass().getSimpleName() + hashCode();

	public Sprite() {

	}

	public Sprite(Texture texture) {
		super(texture);
	}

	public Sprite(int imageId) {
		this();
		setBitmapId(imageId);
	}

	/**
	 * Records the id, then looks up the matching texture.
	 */
	public void setBitmapId(int imageId) {
		setTextureId(imageId);
		setTexture(TextureManager.findTextureById(imageId));
	}

	@Override
	public void destroy() {

	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void addSprite(ISprite sprite) {
		
	}
}
