/*
 * Mutable float width and height pair; the default constructor sets both to zero.
 */
package com.obletec.free.rendering;

public class FloatSize
{
    public FloatSize()
    {
        mH = mW = (float)0;
    }
    
    public FloatSize( float w, float h )
    {
        mW = w;
        mH = h;
    }
    
    public float mW;
    public float mH;
}
