/*
 * Mutable 2D float point; the no-argument constructor leaves both coordinates zero.
 */
package com.obletec.free.rendering;

public class FloatPoint
{
    public FloatPoint()
    {
        
    }
    
    public FloatPoint( float x, float y )
    {
        mX = x;
        mY = y;
    }
    
    public float mX;
    public float mY;
}
