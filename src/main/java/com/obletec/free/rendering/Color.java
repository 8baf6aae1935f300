package com.obletec.free.rendering;

/**
 * Represents a RGB color and alpha coefficient. All components are in range from 0 to 1.0f 
 */
public class Color
{
	/**
	 * Creates a Color with RGBA values set to 0, i.e. black
	 */
	public Color()
	{
	}
	
	/**
	 * Creates a Color from color components. All components should be in range from 0 to 1.0f 
	 * @param red - the red component
	 * @param green - the green component
	 * @param blue - the blue component
	 * @param alpha - the alpha component
	 */
	public Color( float red, float green, float blue, float alpha )
	{
		// The argument order changes here: setARGB takes alpha first.
		setARGB( alpha, red, green, blue );
	}
	
	/**
	 * Creates Color instance from int-packed color components. 
	 * @param color_argb - integer with color components with order 0xAARRGGBB
	 */
	public Color( int color_argb )
	{
		setARGB( color_argb );
	}
	
	/**
	 * Sets alpha component
	 * @param alpha - the alpha component
	 */
	public void setAlpha( float alpha )
	{
		mAlpha = alpha;
		
		// Alpha 0.5 gives 127, so the top byte becomes 0x7F. Only the low 8 bits of the scaled
		// value survive the shift.
		int set_alpha = (((int)( mAlpha * 255.0f)) << 24);		
		mARGB &= 0x00FFFFFF; 
		mARGB |= set_alpha;
	}
	
	/**
	 * Sets alpha component
	 * @param alpha - the alpha component in range [0..255]
	 */
	public void setAlpha( int alpha )
	{
		mAlpha = ((float)alpha)/255.0f;
		
		mARGB &= 0x00FFFFFF;
		// The int is not masked. Only its low 8 bits stay after the shift, so 256 yields alpha
		// byte 0 while mAlpha becomes about 1.004.
		mARGB |= (alpha << 24);
	}
	
	/**
	 * Gets color components packed in integer
	 * @return integer with color components with order 0xAARRGGBB
	 */
	public int getARGB()
	{
		// The packed value is rebuilt from the public floats, so direct writes to mRed and the
		// others show up here. Components above 1.0 spill into the next byte: red 2.0 gives 510,
		// which is 0x1FE.
		int a = ((int) (mAlpha * 255.0f)) << 24;
		int r = ((int)(mRed * 255.0f)) << 16;
		int g = ((int)(mGreen * 255.0f)) << 8;
		int b = ((int)(mBlue * 255.0f));
		
		mARGB = a|r|g|b;
		return mARGB;
	}
	
	/**
	 * Sets color components from int-packed value
	 * @param color_argb - integer with color components with order 0xAARRGGBB
	 */
	public void setARGB( int color_argb )
	{
		// The mask after the shift drops sign extension, so an alpha byte of 0xFF reads as 255,
		// not -1.
		int a = (color_argb >> 24) & 0x000000FF;
		int r = (color_argb >> 16) & 0x000000FF; 
		int g = (color_argb >> 8 ) & 0x000000FF;
		int b = (color_argb)       & 0x000000FF;
		
		mRed = (float)r/255.0f;
		mGreen = (float)g/255.0f;
		mBlue = (float)b/255.0f;
		mAlpha = (float)a/255.0f;
		
		mARGB = color_argb;
	}
	
	/**
	 * Sets all color components from separate float values
	 */
	public void setARGB( float a, float r, float g, float b )
	{
		mRed   = r;
		mGreen = g;
		mBlue  = b;
		mAlpha = a;
		
		int ia = ((int)(a * 255.0f)) << 24;
		int ir = ((int)(r * 255.0f)) << 16;
		int ig = ((int)(g * 255.0f)) << 8;
		int ib = ((int)(b * 255.0f));
		
		// Each component sits in its own byte, so the OR order does not matter.
		mARGB = ir|ig|ib|ia;
	}
	
	/**
	 * Converts HSL to RGB and always sets alpha to 1. Example: h=0, s=1, l=0.5 gives temp1=1 and
	 * temp2=0, which is pure red, 0xFFFF0000.
	 */
	public void	setHSL( float h /* 0..1 */, 
			            float s /* 0..1 */, 
						float l /* 0..1 */ )
	{
		float r, g, b, m, sv, vsf, mid1, mid2, x, temph;
		float temp1, temp2;
		int   hue;
		
		// default to grey of the given luminance
		r = l;
		g = l;
		b = l;
		
		// compute the temporary colors
		if (l <= (float)0.5)
			temp1 = l*((float)1.0 + s);
		else
		{
			temp1 = l + s - (l*s);
		}		
		
		// temp1 is 0 only when l is 0. Skipping this block then leaves black and avoids dividing
		// by zero in sv.
		if (temp1 > (float)0.0)
		{
			temp2 = l + l - temp1;

			// compute the temporary (primary/secondary) color pair
			m    = temp2;
			sv   = (temp1 - temp2) / temp1;
			temph = h * (float)6.0;
			// The integer part picks one of six hue sectors (0 to 5). h=1.0 gives 6, which wraps
			// to sector 0, red.
			hue = (int)temph;
			x    = temph - hue;
			vsf  = temp1 * sv * x;
			mid1 = m + vsf;
			mid2 = temp1 - vsf;

			// test for the hue
			switch(hue % 6)
			{
			case 0:
				r = temp1;
				g = mid1;
				b = m;
				break;
			case 1:
				r = mid2;
				g = temp1;
				b = m;
				break;
			case 2:
				r = m;
				g = temp1;
				b = mid1;
				break;
			case 3:
				r = m;
				g = mid2;
				b = temp1;
				break;
			case 4:
				r = mid1;
				g = m;
				b = temp1;
				break;
			case 5:
				r = temp1;
				g = m;
				b = mid2;
				break;
			}
		}

		// get the colors
		int int_r = (int)(r * 255);
		int int_g = (int)(g * 255);
		int int_b = (int)(b * 255);
		
		// Only the upper bound is clamped. The masks below keep each channel inside its own byte.
		if (int_r > 255)
			int_r = 255;
		if (int_g > 255)
			int_g = 255;
		if (int_b > 255)
			int_b = 255;
		
		int color = ((int_r << 16) & 0x00FFFFFF) | ((int_g << 8) & 0x0000FFFF) | (int_b & 0x000000FF) | 0xFF000000;
		setARGB( color );
	}
	
	/**
	 * Red component
	 */
	public float mRed;
	
	/**
	 * Green component
	 */
	public float mGreen;
	
	/**
	 * Blue component
	 */
	public float mBlue;
	
	/**
	 * Alpha component
	 */
	public float mAlpha;
	
	/**
	 * Color components packed in int
	 */
	protected int mARGB;

	/**
	 * Predefined WHITE color
	 */
	public final static int WHITE   = 0xFFFFFFFF;
	
	/**
	 * Predefined BLACK color
	 */
	public final static int BLACK   = 0xFF000000;
	
	/**
	 * Predefined RED color
	 */	
	public final static int RED     = 0xFFFF0000;
	
	/**
	 * Predefined GREEN color
	 */	
	public final static int GREEN   = 0xFF00FF00;
	
	/**
	 * Predefined BLUE color
	 */	
	public final static int BLUE    = 0xFF0000FF;
	
	/**
	 * Predefined YELLOW color
	 */	
	public final static int YELLOW  = 0xFFFFFF00;
	
	/**
	 * Predefined MAGENTA color
	 */	
	public final static int MAGENTA = 0xFFFF00FF;
	
	/**
	 * Predefined CYAN color
	 */	
	public final static int CYAN    = 0xFF00FFFF;
}
