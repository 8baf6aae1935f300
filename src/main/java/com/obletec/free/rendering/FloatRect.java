package com.obletec.free.rendering;

/**
 * Mutable rectangle: top-left corner and size. The default is 0, 0 by 0, 0.
 */
public class FloatRect
{
    public FloatRect()
    {
        
    }
    
    public FloatRect( float x, float y, float w, float h )
    {
        mX = x;
        mY = y;
        mW = w;
        mH = h;
    }
    
    public float mX;
    public float mY;
    public float mW;
    public float mH;
}
