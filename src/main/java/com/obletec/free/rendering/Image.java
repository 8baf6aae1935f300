/*
 * An image resource that loads its texture through RenderManager, registers the GL texture id
 * against its resource id, and then stores the resource id in mTextureId, so getTextureId returns
 * the resource id and not the GL name. load also passes the sizes to native code, while reload
 * only redoes the texture and its binding. The finalizer frees the native data and deletes the GL
 * texture saved in mTextures.
 */
package com.obletec.free.rendering;

import android.content.res.Resources;
import android.util.Log;

import com.obletec.free.resources.Resource;

import java.io.IOException;

public class Image extends Resource
{
    @Override
    protected void reload() throws IOException
    {        
        Log.d( "Image", "----------------------- RELOAD --------------------------------" );
        mTextureId = RenderManager.loadTexture( mTextureResId, mSize );
        // The GL name is saved here because mTextureId is overwritten with the resource id below,
        // and finalize deletes this saved name.
        mTextures[0] = mTextureId;
        RenderManager rm = RenderManager.getInstance();        
        rm.bindTextureToRes( mTextureResId, mTextureId );
        mTextureId = mTextureResId;
    }
    
    @Override
    protected void load() throws IOException
    {
        mTextureId = RenderManager.loadTexture( mTextureResId, mSize );
        mTextures[0] = mTextureId;
        
        load( mTextureResId, (int)mSize.mWidth, (int)mSize.mHeight, (int)mSize.mTextureWidth, (int)mSize.mTextureHeight );
        RenderManager rm = RenderManager.getInstance();        
        rm.bindTextureToRes( mTextureResId, mTextureId );
        mTextureId = mTextureResId;
    }    
    
    public Image( Resources resources )
    {
        super( "IMAGE", resources );
    }
    
    private native void load( int textureId, int width, int height, int textures_width, int textures_height );
	private native void free();
	
	public int getNativeData()
	{
		return mNativeData;
	}
	
	public int getTextureId()
	{
		return mTextureId;
	}

	public Quad getQuad()
	{
		return mQuad;
	}
	
	public int getWidth()
	{
		return (int)mSize.mWidth;
	}
	
	public int getHeight()
	{
		return (int)mSize.mHeight;
	}
	
	public int getTextureWidth()
	{
		return (int)mSize.mTextureWidth;
	}
	
	public int getTextureHeight()
	{
		return (int)mSize.mTextureHeight;
	}
	
	public TextureSize getTextureSize()
	{
	    return mSize;
	}
	
    protected void finalize() throws Throwable
    {
		// free the image
    	free();
    	RenderManager.getGL().glDeleteTextures( 1, mTextures, 0 );
    }	
	
	public int			mNativeData;
	
	protected int		mTextureId;
	private	Quad		mQuad;
	
	/**
	 * A one-element array, because glDeleteTextures takes an array and an offset.
	 */
	private	int			mTextures[] = new int[1];
	private TextureSize	mSize = new TextureSize();
}
