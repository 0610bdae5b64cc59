package com.bribenix.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class TextureManager {

	/**
	 * Static, so every manager writes into one shared key map. Adding a key that already exists
	 * replaces the earlier texture.
	 */
	protected static HashMap<Integer, Texture> textures = new HashMap<Integer, Texture>();

	/**
	 * Per instance, so an atlas name resolves only in the manager that uploaded it.
	 */
	protected HashMap<String, Integer> textureAtlasIds = new HashMap<String, Integer>();

	protected Context context;

	public TextureManager(Context context) {
		this.context = context;
	}

	/**
	 * @param texture
	 *            the texture to put
	 */
	public void addTextures(Texture texture) {
		textures.put(texture.getId(), texture);
	}

	/**
	 * @param id
	 *            the key of the texture
	 * @return the texture object
	 */
	public Texture getTexture(int id) {
		return textures.get(id);
	}

	/**
	 * @param id
	 *            of the texture atlas
	 * @return the id in OpenGL
	 */
	public int getTextureAtlasId(String id) {
		// Unboxing throws NullPointerException if this instance never uploaded the atlas.
		return textureAtlasIds.get(id);
	}

	/**
	 * Load the resources from a raw resource
	 * 
	 * @param id
	 *            - The texture atlas id
	 * @param resource
	 *            - The raw resource id to read
	 * @param gl
	 *            - The OpenGL ES context
	 */
	public void loadResources(String id, int resource, GL10 gl) {

		// Read in the resource
		InputStream inputStream = context.getResources().openRawResource(resource);

		loadResources(id, inputStream, gl);
	}

	public static Texture findTextureById(int textureId) {

		return textures.get(textureId);

	}

	/**
	 * Not implemented; always returns null.
	 * 
	 * @param textureId
	 *            the new texture id
	 * @param sourceTextureId
	 *            the source texture id
	 * @param x
	 *            the X coordinate of top-left corner of the texture
	 * @param y
	 *            the Y coordinate of top-left corner of the texture
	 * @param width
	 *            the width of the texture
	 * @param height
	 *            the height of the texture
	 * @return null
	 */
	public static Texture creatTexture(int textureId, int sourceTextureId, int x, int y, int width, int height) {
		return null;
	}

	public Bitmap loadBitmap(String path) {
		Bitmap bitmap = null;

		try {
			// Returns null when the asset cannot be opened.
			bitmap = loadBitmap(context.getAssets().open(path));
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	public Bitmap loadBitmap(InputStream inputStream) {
		BitmapFactory.Options options = new BitmapFactory.Options();

		// ARGB_8888 keeps the alpha channel at full precision for blending.
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		Bitmap bitmap = null;

		try {
			// Read in the resource
			bitmap = BitmapFactory.decodeStream(inputStream, null, options);
		} finally {
			try {
				// The stream is closed even when decoding throws. Data that cannot be decoded
				// yields null rather than an exception.
				inputStream.close();
			} catch (IOException e) {
				// Ignore.
			}
		}

		return bitmap;
	}

	/**
	 * Load the resources from the stream
	 * 
	 * @param id
	 *            - The texture atlas id
	 * @param inputStream
	 *            - A {@link InputStream} object to read
	 * @param gl
	 *            - The OpenGL ES context
	 */
	public void loadResources(String id, InputStream inputStream, GL10 gl) {

		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		Bitmap bitmap = null;
		// Read in the resource
		try {
			bitmap = BitmapFactory.decodeStream(inputStream, null, options);

		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				// Ignore.
			}
		}

		loadResource(id, bitmap, gl);
	}

	public void loadResource(String id, Bitmap bitmap, GL10 gl) {
		// Generate one texture pointer...
		int[] textures = new int[1];
		// The GL context must be current on the calling thread. The texture name comes from GL.
		gl.glGenTextures(1, textures, 0);
		// ...and bind it to our array
		int mTextureID = textures[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);

		// Create linear filtered texture
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

		// Clamp texture coordinates to the edge
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

		// MODULATE multiplies texel colors by the current color, so the current color tints or
		// fades what is drawn.
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

		// Use the Android GLUtils to specify a two-dimensional texture image
		// from our bitmap
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		// GL keeps its own copy after texImage2D, so the bitmap is recycled next and callers must
		// not use it afterwards.
		textureAtlasIds.put(id, mTextureID);

		// Clean up
		bitmap.recycle();
	}

}
