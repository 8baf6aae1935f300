/*
 * Wraps a star and nebula background that is kept in native code. The constructor loads the blink
 * sprite, the star backdrop and the first nebula image and hands their native handles to native
 * init. Update, render and nebula changes are forwarded to native calls, and finalize releases the
 * native state. The Java fields hold the resources whose handles were given to the native side.
 */
package com.obletec.free.game.uicontrols;

import com.obletec.free.rendering.Image;
import com.obletec.free.rendering.RenderManager;
import com.obletec.free.rendering.Sprite;
import com.obletec.free.resources.ResourceManager;

public class StarField {
    public static final int NUM_NEBULAS = 3;

    public static final int NEBULA_1 = 0;
    public static final int NEBULA_2 = 1;
    public static final int NEBULA_3 = 2;
    public static final int NEBULA_4 = 3;
    
    /**
     * Bit flags for render's steps argument; ALL is 3, meaning stars and nebula together.
     */
    public class RenderSteps {
        public static final int RENDER_STEP_NONE = 0;
        public static final int RENDER_STEP_STARS = 1;
        public static final int RENDER_STEP_NEBULA = 2;
        public static final int RENDER_STEP_ALL = RENDER_STEP_STARS | RENDER_STEP_NEBULA; 
    }
    
    // Used by the native code
    private int mNativeData;
    private Sprite mSpriteBlink;
    private Image mStarsBack;
    private Image mActualNebula;
    
    public StarField(int numShinyStars, int numTravelStars) {
        mSpriteBlink = (Sprite)ResourceManager.getInstance().getResource("SPRITE", 10);
        mStarsBack = (Image)ResourceManager.getInstance().getResource("IMAGE", 11);
        mActualNebula = (Image)ResourceManager.getInstance().getResource("IMAGE", 50);
        // Native init needs the images' native handles, so the resources must be loaded before
        // this call.
        nativeInitStarField(numShinyStars, numTravelStars, mSpriteBlink.getNativeData(), mStarsBack.getNativeData(), mActualNebula.getNativeData());
    }
    
    public void update() { nativeUpdate(); }
    public void render(RenderManager renderer, int steps) { nativeRender(renderer, steps); }
    
    @Override
    protected void finalize() throws Throwable {
       nativeDestroyStarField();
       mSpriteBlink = null;
       mActualNebula = null;
       mStarsBack = null;
    }
    
    /**
     * Ids 0 to 3 select nebula images 50 to 53. Any other id keeps the current image, which is
     * still passed to the native side.
     */
    public void setCurrentNebula(int id) {
        switch (id) {
        case NEBULA_1:
            mActualNebula = (Image)ResourceManager.getInstance().getResource("IMAGE", 50);
            break;
        case NEBULA_2:
            mActualNebula = (Image)ResourceManager.getInstance().getResource("IMAGE", 51);
            break;
        case NEBULA_3:
            mActualNebula = (Image)ResourceManager.getInstance().getResource("IMAGE", 52);
            break;
        case NEBULA_4:
            mActualNebula = (Image)ResourceManager.getInstance().getResource("IMAGE", 53);
            break;
        }
        
        nativeSetCurrentNebula(mActualNebula.getNativeData());
    }
    
    protected native void nativeInitStarField(int numShinyStars, int numTravelStars, int blinkSpriteData, int starsBackData, int nebulaData);
    protected native void nativeDestroyStarField();
    protected native void nativeUpdate();
    protected native void nativeRender(RenderManager renderer, int steps);
    protected native void nativeSetCurrentNebula(int nebulaData);
}
