/*
 * Wraps a native off-screen render target: every method is native, and its state sits behind the
 * int handle field.
 */
package com.obletec.free.rendering;

public class AnotherRenderTarget
{
    private int mNativeData;
    
    public native boolean create(int cxWidth, int cxHeight, boolean bDepth, int eColorFormat, int eDepthFormat);
    public native void destroy();
    public native boolean beginAsCurrentRenderTarget();
    public native boolean endAsCurrentRenderTarget();
    public native int    getRenderTexture();
    public native void renderTexture(float x, float y, float cxWidth, float cxHeight, float fDepth);
}
