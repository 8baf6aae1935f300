/*
 * Native grid renderer: the constructor creates its data through init, the finalizer releases it
 * through free, and update and render are native.
 */
package com.obletec.free.rendering;

public class GridRender
{
    public GridRender()
    {
        init();
    }
    
    public native void update();
    public native void render( RenderManager render, int z );
    
    protected void finalize() throws Throwable
    {
        free();
    }
    
    private native void init();
    private native void free();
    
    private int mNativeData;
}
