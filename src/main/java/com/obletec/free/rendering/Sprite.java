/*
 * Sprite resource whose data lives in native memory, loaded from a shared raw drawable and tied to
 * the Image that holds its texture. load first fetches that Image through ResourceManager and then
 * hands the native loader a file descriptor with the resource's offset and length, the sprite name
 * and the image's native handle. mNativeData is the handle RenderManager passes to native tile
 * drawing, and getTile fills a Tile for a given id.
 */
package com.obletec.free.rendering;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;

import com.obletec.free.R;
import com.obletec.free.resources.Resource;
import com.obletec.free.resources.ResourceManager;

import java.io.FileDescriptor;
import java.io.IOException;

public class Sprite extends Resource {

	/**
	 * Plain holder of one tile's offsets, size, centre and transform value, filled by getTile.
	 */
	public class Tile {
		public int mOffX;
		public int mOffY;
		public int mWidth;
		public int mHeight;
		public int mCenterX;
		public int mCenterY;
		public int mTransform;
	}
	
	protected Image mImage;
	public int mNativeData;

	public int getNativeData() {
		return mNativeData;
	}

	public Sprite(Resources res) {
		super("SPRITE", res);
	}

	@Override
	protected void finalize() throws Throwable {
		free();
	}

	@Override
	protected void load() throws IOException {
		mImage = (Image) ResourceManager.getInstance().getResource("IMAGE", -1, mTextureResId);
		AssetFileDescriptor afd = RenderManager.getContext().getResources().openRawResourceFd(R.drawable.imgz);

		if (!load(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength(), mStrFilename, mImage.getNativeData())) {
			// A failed native load is reported as an IOException.
			throw new IOException("Game's data corrupted...");
		}
		afd.close();
	}

	@Override
	protected void reload() throws IOException {
	}

	public Image getImage() {
		return mImage;
	}

	private native void free();

	private native boolean load(FileDescriptor fd, long offset, long size, String spriteName, int memoryId);

	public native boolean getTile(Tile tile, int id);
}
