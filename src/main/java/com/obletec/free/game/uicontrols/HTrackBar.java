/*
 * A horizontal slider built on GuiTrackBar. It reports values to its parent as message 4608 when a
 * change is finished and 4609 while it is changing, with the float value in lParam. Messages 112
 * to 116 addressed to it set its transition state. On each update it advances both the base slider
 * and the transition. Rendering passes the area, value, transition alpha, depth factor and enabled
 * flag to a native method.
 */
package com.obletec.free.game.uicontrols;

import com.obletec.free.game.uieffects.TransitionEffect;
import com.obletec.free.rendering.RenderManager;
import com.obletec.free.rendering.Sprite;
import com.obletec.free.rendering.gui.GuiItem;
import com.obletec.free.rendering.gui.GuiTrackBar;
import com.obletec.free.resources.ResourceManager;

/**
 * 2D track-bar control. 
 * 
 * Sends the slider changing and changed messages to its parent.
 */
public class HTrackBar extends GuiTrackBar {
    private TransitionEffect mTransfx = new TransitionEffect();  

    /**
     * Standard sprite used for Buttons.
     */
    private Sprite mSprite = (Sprite)ResourceManager.getInstance().getResource("SPRITE", 8);
    private Sprite.Tile mVolumeOnTile = mSprite.new Tile();
    private Sprite.Tile mVolumeOffTile;
    private Sprite.Tile mVolumeGlowTile;
    
    /**
     * Creates a track bar with the given title and width.
     */
	public HTrackBar(String title, int width) {
		mSprite.getTile(mVolumeOnTile, 44);
	    mVolumeOffTile = mSprite.new Tile();
		mSprite.getTile(mVolumeOffTile, 45);
	    mVolumeGlowTile = mSprite.new Tile();
		mSprite.getTile(mVolumeGlowTile, 46);

	    setTitle(title);
	    // The height is a quarter of the width: 160 >> 2 gives 40.
	    setSize (width, (width>>2));
	}
	
    @Override
	public boolean onGetMessage (GuiItem item, int msg, int wParam, Object lParam) {
    	// If we are receiving it... it's personal!
    	if (item == null) {
    		// This uses the same mapping as Button: 112 to 6, 113 to 4, 114 to 3, 115 to 1 and 116
    		// to 0. Other codes are ignored, as are messages from other items.
    		if (msg == 112) { 
    			mTransfx.setTransitionState(6);  
           	} else if (msg == 113) {
           		mTransfx.setTransitionState(4);
           	} else if (msg == 114) { 
    			mTransfx.setTransitionState(3); 
    		} else if (msg == 115) {
           		mTransfx.setTransitionState(1);
           	} else if (msg == 116) { 
    			mTransfx.setTransitionState(0); 
           	}
        }

		return true;
    }
	
    @Override
    protected void onValueChanged (float fValue) {
    	// CustomSettings casts this lParam to Float and scales it by 100 to get the volume.
    	sendToParent (4608, 0, fValue);
	}
    @Override
    protected void onValueChanging (float fValue) {
    	sendToParent (4609, 0, fValue);
	}	
	
    @Override
    protected void update() {
    	// The base slider state updates first, then the transition alpha and depth used by render.
    	super.update();
	    mTransfx.updateTransition();
	}
    
    @Override
    public void render (RenderManager renderer) {
		// The area's float coordinates are truncated toward zero by the int casts, so 12.9 becomes
		// 12.
		render (renderer, mSprite.getNativeData(), 
				(int)mrcArea.mX, (int)mrcArea.mY, 
				(int)mrcArea.mW, (int)mrcArea.mH,
				getTrackBarValue(), mTransfx.mfAlphaFactor, mTransfx.mfZFactor, getEnabled());
	}

    private native void render (RenderManager renderer, int sprite, int x, int y, int w, int h, float value, float alpha, float forwardZFactor, boolean active);
}
