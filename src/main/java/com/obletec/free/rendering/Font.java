package com.obletec.free.rendering;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;

import com.obletec.free.resources.Resource;
import com.obletec.free.resources.ResourceManager;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Handles with BitmapFont
 */
public class Font extends Resource
{
    /**
     * Nothing is re-read on reload. The glyph image reloads on its own as an Image.
     */
    @Override
    protected void reload() throws IOException {
    }
    
    
	/**
	 * Gets the image which contains all glyphs
	 * @return Image - the image which contains all glyphs
	 */
	public Image getImage()
	{
		return mImage;
	}
	
	/**
	 * 
	 * @param text - the text to measure width
	 * @return the text width
	 */
	public native int getStringWidth( String text );
	
	/**
	 * Gets the text width in pixels for the glyph
	 * @param symbol - the symbol to measure
	 * @return - returns the glyph width
	 */
	public native int getCharWidth( int symbol );
	
    /**
     * Frees all internal data and textures
     */
    private native void free();	
	
	/**
	 * Creates BitmapFont instance
	 */
	public Font( Resources res )
	{
	    // Passes the "IMAGE" type string to Resource, the same one Image uses.
	    super( "IMAGE", res );
	}
	
	/**
	 * Frees all internal data and textures
	 */
    protected void finalize() throws Throwable
    {
        free();
    }
    
    protected void load() throws IOException
    {
        // The glyph image must load first, because its texture size is the reference for the
        // native glyph data.
        mImage = (Image)ResourceManager.getInstance().getResource( "IMAGE", -1, mTextureResId );
    	AssetFileDescriptor afd = RenderManager.getContext().getResources().openRawResourceFd( mMainResId ); 
    	TextureSize t = mImage.getTextureSize();
    	
    	// The descriptor is closed on both paths. A failed load throws, so callers never get a
    	// half-loaded font.
    	if ( !load( afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength(), t.mWidth, t.mHeight, t.mTextureWidth, t.mTextureHeight ) )
    	{
    	    afd.close();
    	    throw new IOException( "Can't load font" );
    	}
    	
    	afd.close();
    }
    
    private native boolean load( FileDescriptor file_descriptor, 
            long data_offset, 
            long data_length, 
            float relative_to_width, 
            float relative_to_height,
            float texture_width,
            float texture_height );	
	
	/**
	 * Each font has its own white Color instance, which callers may change.
	 */
	public Color		mColor = new Color( Color.WHITE );
	
	public int			mHPadding;
	public int 			mAscent;
	public int 			mCharCount;
	
	private Image		mImage;	
	
	private int			mNativeTiles;
}
