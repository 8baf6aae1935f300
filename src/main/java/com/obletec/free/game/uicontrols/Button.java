package com.obletec.free.game.uicontrols;

import com.obletec.free.game.MainApp;
import com.obletec.free.game.uieffects.TransitionEffect;
import com.obletec.free.rendering.Color;
import com.obletec.free.rendering.FloatPoint;
import com.obletec.free.rendering.Font;
import com.obletec.free.rendering.Point3D;
import com.obletec.free.rendering.RenderManager;
import com.obletec.free.rendering.Sprite;
import com.obletec.free.rendering.Transform;
import com.obletec.free.rendering.gui.GuiButton;
import com.obletec.free.rendering.gui.GuiItem;
import com.obletec.free.resources.ResourceManager;
import com.obletec.free.resources.SoundManager;

/**
 * 2D button control.
 */
public class Button extends GuiButton {

	public FloatPoint mTextOffset = new FloatPoint();
    public Color      mColor = new Color();
    public TransitionEffect mTransfx = new TransitionEffect(); 

    protected float   mfScale;
    protected Point3D mAngle = new Point3D();

	private Transform mBufTransform = new Transform(); 

    /**
     * Internal memory for toggle states.
     */
    public boolean mbCurrentState;

    /**
     * Standard sprite used for Buttons.
     */
    public Sprite mSprite = (Sprite)ResourceManager.getInstance().getResource("SPRITE", 8);
    
    /**
     * Font used for the Button's title.
     */
    private Font mDefaultFont = (Font)ResourceManager.getInstance().getResource("FONT", 6);
    
    /**
     * Sound to be played upon clicking the button.
     */
    private int mSound = MainApp.sPlaceSoundId;
    
    /**
     * Button state:
     * false stands for regular buttons;
     * true stands for switches (toggle buttons).
     */
    private boolean mbTwoStates;    

    /**
     * Tile ID to be rendered.
     */
    private int mnTile;

    /**
     * Computed tile to be rendered.
     */
    private Sprite.Tile mTile;

    /**
     * Draw button title just above the button?
     */
    public boolean mbShowCaption;

	/**
	 * Animation time.
	 */
    public float mfAnimTime;

    /**
     * Animation alpha value.
     */ 
    protected float mfAlpha;


    /**
     * Click animation length. Update adds 20 from a start of 1, so 1, 21, ... 681, 701 takes 35
     * updates before the value exceeds 700 and resets to 0.
     */
    public static final float TIME_TO_ANIM      = 700.0f;
    public static final float MOVEMENT_FACTOR   = 0.12f;
    public static final float MOVEMENT_FACTOR_OUT = 0.12f;
    public static final float ALPHA_FACTOR      = 0.08f;
    public static final float ALPHA_FACTOR_OUT  = 0.16f;

    private static final String LOGTAG = "Button: ";

    /**
     * Initializes button specifying its properties.
     * @param bTwoStates If set to true, this button works
     * as a switch (toggle button).
     */    
	public Button(String btnName, int nTile, Color btnColor, boolean bTwoStates) {
		 mbTwoStates = bTwoStates;
		 mbCurrentState = false;
		 mfAnimTime = 0.0f;
		 mfAlpha = 1.0f;	 
	     mColor = btnColor;	 
	     mnTile = nTile;
         mTile = mSprite.new Tile();
	     mSprite.getTile(mTile, nTile);

	     // The control's size comes from the tile, so changing the tile later through setImageTile
	     // does not resize it.
	     setSize(mTile.mWidth, mTile.mHeight);
 	     setTitle (btnName);

	     // Default label offset
	     mTextOffset.mY = ((mTile.mHeight) >> 1) + 4;

         mbShowCaption = true;
	     
         // Starts pushed back at z -80 with a faint color. update overwrites z from the transition
         // every frame.
         mTransform.mTranslate.mZ = -80.0f;
         mColor.mAlpha = 0.1f;
         mTransform.mHasTranslation = true;
	}
	
	public Button(String btnName, int nTile, Color btnColor) {
		this(btnName, nTile, btnColor, false);
	}

	public Button(String btnName, int nTile) {
		this(btnName, nTile, new Color (-16406076), false);
	}
		
    public void setSound (int sndID) {
     	mSound = sndID;
    }

    /**
     * Updates the transition and the click animation of the button.
     */
    @Override
    public void update() {

    	// Update the transform
    	mTransfx.updateTransition();
    	mTransform.mTranslate.mZ = (float) mTransfx.mfZFactor;
    	
    	// Runs only while 0 < t < 700. onClick seeds t = 1 to start it. At t = 351, alpha is about
    	// 0.5 and scale about 1.75.
    	if (mfAnimTime > 0.0f && mfAnimTime < TIME_TO_ANIM) {
    		mfAnimTime += 20.0f;
			if (mfAnimTime > TIME_TO_ANIM) {
	    		mfAnimTime = 0.0f;
			}
			// When t passes 700 it is zeroed first, so the last step leaves alpha 1 and scale 1
			// and the magnified pass in render stops.
			mfAlpha = 1.0f - (mfAnimTime / TIME_TO_ANIM);
			mfScale = 1.0f + (mfAnimTime / TIME_TO_ANIM) * 1.5f;
    	}
    }

    /**
     * Changes the default tile bound to the button.
     */    
    public void setImageTile(int nNewTile) {
    	mnTile = nNewTile;
    }
    
    /**
     * Renders a square button.
     */
    protected void renderTransform(RenderManager renderer, int nTile, float fScale, float fAngle) {
    	
        // Works on a copy so per-draw scale, rotation and translation never build up in
        // mTransform.
        mBufTransform.copy(mTransform);
	    
        // Refetched because the pivot must match the tile actually drawn, which may be mnTile + 1.
        mSprite.getTile(mTile, nTile);        
        mBufTransform.setPivot(mTile.mCenterX, mTile.mCenterY);
        mBufTransform.scale (fScale, fScale);
        mBufTransform.rotate (mAngle.mX, mAngle.mY, mAngle.mZ);
        mBufTransform.translate(getPosition().mX, getPosition().mY, 0);

        // Joining z Transform position
        mBufTransform.translate(0,0,(float)mTransform.mTranslate.mZ);
        renderer.drawTileTransform(mSprite, nTile, mBufTransform);
    }

    /**
     * Redirects messages/events received from the group to the current button.
     */
    @Override
	public boolean onGetMessage (GuiItem item, int msg, int wParam, Object lParam) {
    	// If we are receiving it... it's personal!
    	if (item == null) {
    		// Only messages addressed to this control (item null) drive the transition. Messages
    		// 112 to 116 map to states 6, 4, 3, 1, 0, the same table as HTrackBar; keep both in
    		// sync.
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
    
    /**
     * Called when the button is clicked! 
     */
    @Override
    protected void onClick (FloatPoint ptPos) {
        // Clicks are ignored while the click animation runs or when the button is disabled. The
        // state flips even for plain buttons, but wParam is 1 only for a two-state button that is
        // now on.
        if (mfAnimTime == 0.0f && getEnabled()) {
            mbCurrentState = !mbCurrentState;
            // Notify the parent that the button was clicked
            if ((mbTwoStates) && mbCurrentState) {
            	sendToParent(4352, 1, 0);
            } else {
            	sendToParent(4352, 0, 0);	
            }
            SoundManager.getInstance().play(mSound);
            // 1 rather than 0, because update only advances a positive time.
            mfAnimTime = 1.0f;
        }
    }
    
    /**
     * Renders the button on the screen.
     */
    @Override
    public void render(RenderManager renderer) {
		if (!getVisible()) return;
		renderer.enableColorMultiply();

		if (!getEnabled()) {
			renderer.setColor(0x7F7F7F7F);
		} else {
    		// Render flickering effect
        	renderer.setAdditiveBlending();
        	mColor.mAlpha = 0.5f*mTransfx.mfAlphaFactor;  
        	renderer.setColor(mColor.getARGB());
        	// The highlight is tile mnTile + 1, so the sprite needs it right after the base tile.
        	// Toggle buttons show it only when on.
        	if (!mbTwoStates || mbCurrentState) {
        		renderTransform(renderer, mnTile + 1, 1.0f, 0.0f);			
        	}
		}

		renderer.setColor (mTransfx.mfAlphaFactor, getEnabled() ? -1 : 0x7F7F7F7F);
		renderTransform(renderer, mnTile, 1.0f, 0.0f);

    	if (mfAnimTime > 0.0f) {
    		// Render flickering again, same as render above but magnified
    		renderer.enableColorMultiply();
        	mColor.mAlpha = mTransfx.mfAlphaFactor * mfAlpha;  
        	renderer.setColor(mColor.getARGB());
        	renderTransform(renderer, mnTile, mfScale, 0.0f);
    	}
    	
    	renderer.disableColorMultiply();
    	
    	// Render caption only if the button is not moving in depth
        if (mbShowCaption && mTransform.mTranslate.mZ == 0.0f) {
	        mBufTransform.copy(mTransform);
	        mBufTransform.translate (getPosition().mX + mTextOffset.mX, getPosition().mY + mTextOffset.mY, 0);
	        mBufTransform.mTranslate.mZ = 0;
	
	        // The transition alpha is forced to 1 for the text and then restored, so the next
	        // frame sees its real value.
	        float savedAlphaFactor = mTransfx.mfAlphaFactor;
	        mTransfx.mfAlphaFactor = 1.0f;
	        renderer.drawTextTransform(mDefaultFont, getTitle(), mBufTransform, 20);
	        if (mbTwoStates) {
	        	Font f = mDefaultFont;
	        	String str = mbCurrentState ? "ON" : "OFF";
	        	float xPos = getPosition().mX + mTextOffset.mX;
	        	float yPos = getPosition().mY + mTextOffset.mY;
	        	// ON/OFF sits one font ascent below the title.
	        	renderer.drawText(f, str, xPos, yPos + f.mAscent, 20);
	        }
	        mTransfx.mfAlphaFactor = savedAlphaFactor;
        }
        
        renderer.setColor(-1);
    }
}
