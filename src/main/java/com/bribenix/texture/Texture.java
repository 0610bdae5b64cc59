package com.bribenix.texture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * One region of a texture atlas: its key, the atlas's GL texture name, and the quad and texture
 * coordinates that draw it. Sizes are in texture pixels.
 */
public class Texture {
	private int id;
	private int atlasId;
	private int width;
	private int height;
	private FloatBuffer verticesBuffer;
	private FloatBuffer textureBuffer;

	public Texture(int id, int atlasId, int x, int y, int width, int height, int atlasWidth, int atlasHeight) {
		this.id = id;
		this.atlasId = atlasId;
		this.width = width;
		this.height = height;
		// The same counter-clockwise fan order as Rectange: (0,0), (w,0), (w,h), (0,h).
		verticesBuffer = toBuffer(new float[] { 0, 0, 0, width, 0, 0, width, height, 0, 0, height, 0 });
		float u0 = x / (float) atlasWidth, v0 = y / (float) atlasHeight;
		float u1 = (x + width) / (float) atlasWidth, v1 = (y + height) / (float) atlasHeight;
		textureBuffer = toBuffer(new float[] { u0, v0, u1, v0, u1, v1, u0, v1 });
	}

	private static FloatBuffer toBuffer(float[] values) {
		ByteBuffer bb = ByteBuffer.allocateDirect(values.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer buffer = bb.asFloatBuffer();
		buffer.put(values);
		buffer.position(0);
		return buffer;
	}

	public int getId() {
		return id;
	}

	public int getAtlasId() {
		return atlasId;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public FloatBuffer getVerticesBuffer() {
		return verticesBuffer;
	}

	public FloatBuffer getTextureBuffer() {
		return textureBuffer;
	}
}
