package com.obletec.free.rendering;

/**
 * Mutable 3D point. The no-argument constructor leaves all coordinates at 0.
 */
public class Point3D
{
    public Point3D()
    {
        
    }
    
    public Point3D( float x, float y, float z )
    {
        mX = x;
        mY = y;
        mZ = z;
    }
    
    public float mX;
    public float mY;
    public float mZ;
}
