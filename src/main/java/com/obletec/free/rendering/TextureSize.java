/*
 * Holds an image's pixel size next to the power-of-two texture size it was padded to;
 * RenderManager.loadTexture fills both pairs.
 */
package com.obletec.free.rendering;

public class TextureSize {
	// image size
	public float mWidth;
	public float mHeight;
	// texture size
	public float mTextureWidth;
	public float mTextureHeight;

	public TextureSize(float width, float height, float texture_width, float texture_height) {
		mWidth = width;
		mHeight = height;
		mTextureWidth = texture_width;
		mTextureHeight = texture_height;
	}

	public TextureSize() {
	}

}
