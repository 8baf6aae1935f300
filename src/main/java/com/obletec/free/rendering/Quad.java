/*
 * Builds vertex, color and texture-coordinate buffers for a textured rectangle in two layouts: a
 * four-vertex fan, and six vertices forming two separate triangles. The rectangle constructor
 * places corners at (0,0), (w,0), (0,h) and (w,h), colors them white, and keeps the texture size
 * and clip rectangle. A compute method must then run to fill the direct buffers, and it rewinds
 * them to position zero for reading. The no-argument constructor only allocates buffers, so
 * mTextureSize and mClipping stay null until they are set.
 */
package com.obletec.free.rendering;

import com.obletec.free.Utils;

import java.nio.FloatBuffer;

public class Quad
{
	public Quad()
	{
		allocDataStructures();
	}

	public Quad( FloatRect rect, TextureSize texture_size )
	{
		allocDataStructures();
		
		mVertex[0].mX = 0.0f;
		mVertex[0].mY = 0.0f;
		mVertex[0].mZ = 0.0f;

		mVertex[1].mX = rect.mW;
		mVertex[1].mY = 0.0f;
		mVertex[1].mZ = 0.0f;

		mVertex[2].mX = 0.0f;
		mVertex[2].mY = rect.mH;
		mVertex[2].mZ = 0.0f;

		mVertex[3].mX = rect.mW;
		mVertex[3].mY = rect.mH;
		mVertex[3].mZ = 0.0f;

		mColor[0] = new Color( 1.0f, 1.0f, 1.0f, 1.0f );
		mColor[1] = new Color( 1.0f, 1.0f, 1.0f, 1.0f );
		mColor[2] = new Color( 1.0f, 1.0f, 1.0f, 1.0f );
		mColor[3] = new Color( 1.0f, 1.0f, 1.0f, 1.0f );

		mTextureSize = texture_size;
		mClipping = rect;
	}
	
	private void allocDataStructures()
	{
		// Sizes are in floats: 18 holds six xyz positions (the fan fills 12), 12 holds six uv
		// pairs (the fan fills 8), 16 holds four RGBA fan colors, and 24 holds six RGBA triangle
		// colors.
		mVertexFan = Utils.allocateDirectFB( 18 );
		mTextureUVFan  = Utils.allocateDirectFB( 12 );
		mVertexColorFan = Utils.allocateDirectFB( 16 ); // 4 * 4

		mVertexTri = Utils.allocateDirectFB( 18 );
		mTextureUVTri = Utils.allocateDirectFB( 12 );
		mVertexColorTri = Utils.allocateDirectFB( 24 );		
	}
	
	public void computeDataGlFanTriangles()
	{
		// Each UV reduces to coordinate divided by texture size, since
		// rect.mX/width*(width/textureWidth) equals rect.mX/textureWidth; for example, x=32 in a
		// 256-wide texture gives u=0.125. Width and height must be nonzero.
		float width     = mClipping.mW;
        	float height    = mClipping.mH;
        	float texture_width_ratio = width/mTextureSize.mTextureWidth;
        	float texture_height_ratio = height/mTextureSize.mTextureHeight;
        
        	FloatRect rect = mClipping;

        	// clear resets position and limit so each call writes from index zero; old contents
        	// are overwritten, not zeroed.
        	mVertexFan.clear();
        	mVertexColorFan.clear();

        	mTextureUVFan.clear();
                
        	// Fan order is corners 0, 1, 3, 2, which walks the rectangle's edge so the four
        	// vertices form a loop around it.
        	mVertexFan.put( mVertex[0].mX );
        	mVertexFan.put( mVertex[0].mY );
        	mVertexFan.put( mVertex[0].mZ );

        	mVertexColorFan.put( mColor[0].mRed );
        	mVertexColorFan.put( mColor[0].mGreen );
        	mVertexColorFan.put( mColor[0].mBlue );
        	mVertexColorFan.put( mColor[0].mAlpha );

        	mVertexFan.put( mVertex[1].mX );
        	mVertexFan.put( mVertex[1].mY );
        	mVertexFan.put( mVertex[1].mZ );

        	mVertexColorFan.put( mColor[1].mRed );
        	mVertexColorFan.put( mColor[1].mGreen );
        	mVertexColorFan.put( mColor[1].mBlue );
        	mVertexColorFan.put( mColor[1].mAlpha );

        	mVertexFan.put( mVertex[3].mX );
        	mVertexFan.put( mVertex[3].mY );
        	mVertexFan.put( mVertex[3].mZ );

        	mVertexColorFan.put( mColor[3].mRed );
        	mVertexColorFan.put( mColor[3].mGreen );
        	mVertexColorFan.put( mColor[3].mBlue );
        	mVertexColorFan.put( mColor[3].mAlpha );

        	mVertexFan.put( mVertex[2].mX );
        	mVertexFan.put( mVertex[2].mY );
        	mVertexFan.put( mVertex[2].mZ );

        	mVertexColorFan.put( mColor[2].mRed );
        	mVertexColorFan.put( mColor[2].mGreen );
        	mVertexColorFan.put( mColor[2].mBlue );
        	mVertexColorFan.put( mColor[2].mAlpha );

        	// Each UV pair matches the vertex at the same index: (x,y), (x+w,y), (x+w,y+h),
        	// (x,y+h) of the clip rectangle.
        	mTextureUVFan.put( rect.mX/width*texture_width_ratio );
        	mTextureUVFan.put( rect.mY/height*texture_height_ratio );

        	mTextureUVFan.put( (rect.mX + rect.mW)/width*texture_width_ratio );
        	mTextureUVFan.put( rect.mY/height*texture_height_ratio );

        	mTextureUVFan.put( (rect.mX + rect.mW)/width*texture_width_ratio );
        	mTextureUVFan.put( (rect.mY + rect.mH)/height*texture_height_ratio );

        	mTextureUVFan.put( rect.mX/width*texture_width_ratio );
        	mTextureUVFan.put( (rect.mY + rect.mH)/height*texture_height_ratio );

        	// Rewinding leaves each buffer ready for a reader starting at its first float; without
        	// it, reads would begin past the written data.
        	mVertexFan.position( 0 );
        	mVertexColorFan.position( 0 );
        	mTextureUVFan.position( 0 );
	}
	
	public void computeDataGlTriangles()
	{
		float width     = mClipping.mW;
		float height    = mClipping.mH;
		float texture_width_ratio = width/mTextureSize.mTextureWidth;
		float texture_height_ratio = height/mTextureSize.mTextureHeight;
		
		FloatRect rect = mClipping;

		mVertexTri.clear();
		mVertexColorTri.clear();
		mTextureUVTri.clear();
		
		// The triangles are corners 3, 2, 0 and 0, 1, 3, so corners 0 and 3 are written twice and
		// share the diagonal.
		mVertexTri.put( mVertex[3].mX );
		mVertexTri.put( mVertex[3].mY );
		mVertexTri.put( mVertex[3].mZ );
		
		mVertexColorTri.put( mColor[3].mRed );
		mVertexColorTri.put( mColor[3].mGreen );
		mVertexColorTri.put( mColor[3].mBlue );
		mVertexColorTri.put( mColor[3].mAlpha );
		
		mVertexTri.put( mVertex[2].mX );
		mVertexTri.put( mVertex[2].mY );
		mVertexTri.put( mVertex[2].mZ );
		
		mVertexColorTri.put( mColor[2].mRed );
		mVertexColorTri.put( mColor[2].mGreen );
		mVertexColorTri.put( mColor[2].mBlue );
		mVertexColorTri.put( mColor[2].mAlpha );
		
		mVertexTri.put( mVertex[0].mX );
		mVertexTri.put( mVertex[0].mY );
		mVertexTri.put( mVertex[0].mZ );
	
		mVertexColorTri.put( mColor[0].mRed );
		mVertexColorTri.put( mColor[0].mGreen );
		mVertexColorTri.put( mColor[0].mBlue );
		mVertexColorTri.put( mColor[0].mAlpha );

		// second triangle
		mVertexTri.put( mVertex[0].mX );
		mVertexTri.put( mVertex[0].mY );
		mVertexTri.put( mVertex[0].mZ );
	
		mVertexColorTri.put( mColor[0].mRed );
		mVertexColorTri.put( mColor[0].mGreen );
		mVertexColorTri.put( mColor[0].mBlue );
		mVertexColorTri.put( mColor[0].mAlpha );
		
		mVertexTri.put( mVertex[1].mX );
		mVertexTri.put( mVertex[1].mY );
		mVertexTri.put( mVertex[1].mZ );
		
		mVertexColorTri.put( mColor[1].mRed );
		mVertexColorTri.put( mColor[1].mGreen );
		mVertexColorTri.put( mColor[1].mBlue );
		mVertexColorTri.put( mColor[1].mAlpha );
		
		mVertexTri.put( mVertex[3].mX );
		mVertexTri.put( mVertex[3].mY );
		mVertexTri.put( mVertex[3].mZ );
		
		mVertexColorTri.put( mColor[3].mRed );
		mVertexColorTri.put( mColor[3].mGreen );
		mVertexColorTri.put( mColor[3].mBlue );
		mVertexColorTri.put( mColor[3].mAlpha );
		
		// texture
		mTextureUVTri.put( (rect.mX + rect.mW)/width*texture_width_ratio );
		// Together with the u put just above, the UV pairs follow the same six-vertex order: 3 at
		// (x+w,y+h), 2 at (x,y+h), 0 at (x,y), then 0 again, 1 at (x+w,y), and 3 again.
		mTextureUVTri.put( (rect.mY + rect.mH)/height*texture_height_ratio );
		
		mTextureUVTri.put( rect.mX/width*texture_width_ratio );
		mTextureUVTri.put( (rect.mY + rect.mH)/height*texture_height_ratio );
		
		mTextureUVTri.put( rect.mX/width*texture_width_ratio );
		mTextureUVTri.put( rect.mY/height*texture_height_ratio );

		mTextureUVTri.put( rect.mX/width*texture_width_ratio );
		mTextureUVTri.put( rect.mY/height*texture_height_ratio );

		mTextureUVTri.put( (rect.mX + rect.mW)/width*texture_width_ratio );
		mTextureUVTri.put( rect.mY/height*texture_height_ratio );

		mTextureUVTri.put( (rect.mX + rect.mW)/width*texture_width_ratio );
		mTextureUVTri.put( (rect.mY + rect.mH)/height*texture_height_ratio );
		

		mVertexTri.position( 0 );
		mVertexColorTri.position( 0 );
		mTextureUVTri.position( 0 );
	}

	public Point3D		mVertex[] 	= { new Point3D(), new Point3D(), new Point3D(), new Point3D() };
	public Color		mColor[]	= { new Color(), new Color(), new Color(), new Color() };
	
	public TextureSize	mTextureSize;
	public FloatRect	mClipping;
	
	public FloatBuffer	mVertexFan;
	public FloatBuffer	mTextureUVFan;
	public FloatBuffer	mVertexColorFan;

	public FloatBuffer	mVertexTri;
	public FloatBuffer	mTextureUVTri;
	public FloatBuffer	mVertexColorTri;
}
