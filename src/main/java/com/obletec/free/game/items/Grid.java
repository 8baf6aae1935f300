package com.obletec.free.game.items;

import com.obletec.free.game.MainApp;
import com.obletec.free.game.uieffects.ParticleSystem;
import com.obletec.free.rendering.FloatPoint;
import com.obletec.free.rendering.Font;
import com.obletec.free.rendering.GridRender;
import com.obletec.free.rendering.RenderManager;
import com.obletec.free.rendering.Sprite;
import com.obletec.free.rendering.Transform;
import com.obletec.free.states.Game;

import javax.microedition.khronos.opengles.GL10;

/**
 * Wrapper for the native class that handles the game grid. The operations
 * are also mapped to native methods. 
 */
public class Grid {
	/**
	 * Handle to the native items data structure.
	 */
    public int mNativeData;

	// Grid states
    public static final int GRID_STATE_INVISIBLE     = 0;
    public static final int GRID_STATE_ACTIVE        = 1;
    public static final int GRID_STATE_SHOW_GRID_ONLY = 2;

    public GridRender mGridRender = new GridRender();

    /**
     * Gradient glowing effect to occasionally run on the grid.
     */
	public FloatPoint mRainbowPos = new FloatPoint();
	private Transform mTrasform = new Transform();
	public int mRainbowTimer;
	private float mFadeinTimer;
	public Sprite.Tile mGlowTile;

    /**
     * Must be constructed while Game is the active state, or the cast below throws
     * ClassCastException. Game's sprite props, items and small font must already be loaded.
     */
    public Grid() {
		Game gm = (Game)MainApp.getInstance().getStateManager().getActiveState();
		// The native init is what fills mNativeData, so no native method may be called before this
		// returns.
		init(Game.sSpriteProps.getNativeData(), Game.sItems.getNativeData(),
	    		   gm, 
	    		   mGridRender,
	    		   ParticleSystem.getInstance(), 
	    		   Game.sFontSmall,
	    		   Game.sFontSmall.getImage().getTextureId());
	    
		// The first glow sweep starts at x = -50 with a 1000 budget. The timer drops 20 per update
		// and x grows 8, so the timer runs out at update 50 (x = 350) and the first reset comes at
		// update 69 (x = 502).
		mRainbowTimer = 1000;
		mRainbowPos.mX = -50.0f;
		mRainbowPos.mY = 0.0f;
		// Assign the only needed tile graphics 
		mGlowTile = Game.sSpriteProps.new Tile();
		// Tile 14 is also passed by index in glowEffectRender; both places must name the same
		// tile.
		Game.sSpriteProps.getTile(mGlowTile, 14);
    }
    public int getNativeData() { return mNativeData; }
    @Override
    protected void finalize() throws Throwable {
    	ParticleSystem.reset();
    	free();
    }
    /**
     * Initializes the items processor with specified parameters.
     * Its first goal is to initialize mNativeData.
     */
    protected native void init(int spriteProps, int items, Game gm, GridRender gridRender, ParticleSystem pParticleSystem, Font font, int fontTextureId);
    /**
     * Frees the native resources held by the grid.
     */
    public native void free();
    /**
     * Locks the Game's GUI.
     */
    public native void lockGUI();
    /**
     * Unlocks the Game's GUI.
     */
    public native void unlockGUI();
    /**
     * Item touched event.
     */
    public native void onTouch(Game state, int row, int col, float dX, float dY);
    /**
     * Checks if the current level has toggleable emitters.
     */
    public native boolean isToggleableEmittersLevel();
    /**
     * Toggles the emitters in the level.
     */
    public native void toggleEmitters();
    /**
     * Toggle the switch - available only for the levels with switches.
     */
    public native void toggleSwitch();
    /**
     * Sets the transition state to the item bar messages.
     */
    public native void setItemBarTransition(int state);
    /**
     * Sets the grid state (one of the GRID_STATE_ constants defined above).
     */
    public native void setGridState(int state);
    
    /** 
     * Sets the timer of the bomb arrows.
     */
    public native void setBombArrowsTimer(int timer);
    /**
     * Gets the state of the grid (one of the GRID_STATE_ constants defined
     * above).
     */
    public native int getGridState();
    /**
     * Resets the state of the grid in native code.
     */
    public native void reset();
    
    //
    // Life-effects
    // 
    
    void ecstaticEffectUpdate() {
        // Roughly a 3% chance per update. y takes 27 steps of 15 (0 to 390); x takes 18 steps of
        // 15 plus 2 (2 to 257).
        if (Math.random() < 0.03f) {
            int randomDirection = (int)(Math.random()*4);
            float randomPosY = ((int)(Math.random()*9*3)) * 15.0f;
            float randomPosX = ((int)(Math.random()*6*3)) * 15.0f;
            randomPosX += 2.0f;
            switch (randomDirection) {
            // Each direction starts at a fixed edge coordinate: 320 moving left, -400 moving
            // right, 480 moving up, -400 moving down.
            case 0: ParticleSystem.getInstance().createEcstatic(Game.sSpriteProps.getNativeData(), 12, 320, (int)randomPosY, ParticleSystem.ECSTATIC_LEFT); break; 
            case 1: ParticleSystem.getInstance().createEcstatic(Game.sSpriteProps.getNativeData(), 12, -400, (int)randomPosY, ParticleSystem.ECSTATIC_RIGHT); break;
            case 2: ParticleSystem.getInstance().createEcstatic(Game.sSpriteProps.getNativeData(), 12, (int)randomPosX, 480, ParticleSystem.ECSTATIC_UP); break;
            case 3: ParticleSystem.getInstance().createEcstatic(Game.sSpriteProps.getNativeData(), 12, (int)randomPosX, -400, ParticleSystem.ECSTATIC_DOWN); break;
            }
        }
    }
	
	void glowEffectUpdate() {
		// Equal X and Y steps move the band diagonally, along the -45 degree rotation used when
		// drawing it.
		mRainbowPos.mX += 8.0f;
		mRainbowPos.mY += 8.0f;
		mRainbowTimer -= 20.0f;									
		// A reset needs both conditions. After it, 10000 at 20 per update lasts 500 updates, so
		// later sweeps repeat every 500 updates.
		if (mRainbowPos.mX > 500.0f && mRainbowTimer <= 0) {
			mRainbowTimer = 10000;
			mRainbowPos.mX = -50.0f;
			mRainbowPos.mY = 0;
		}
	}
	
	void glowEffectRender(RenderManager render) {
		// Render the "glowing" gradient (aka RainbowEffect)
		mTrasform.reset();
		mTrasform.rotate (0.0f, 0.0f, -45.0f);
		// Stretching X by 256 turns the tile into a long band.
		mTrasform.scale (256, 1.0f);
		mTrasform.setPivot (mGlowTile.mCenterX, mGlowTile.mCenterY);
		mTrasform.translate(mRainbowPos.mX, mRainbowPos.mY, 0.0f);
		GL10 gl = RenderManager.getGL();  
		// With (DST_COLOR, ONE) the result is dst*src + dst, which only brightens what is already
		// drawn. The mode is restored right after the draw.
		gl.glBlendFunc(GL10.GL_DST_COLOR, GL10.GL_ONE);
		render.drawTileTransform (Game.sSpriteProps, 14, mTrasform);
		render.setBlendingMode(0);
	}
    //
    // Update && Rendering
    // 
    
    /**
     * Update the items. Timing delta is passed in the method.
     */
    public void update(float runtime) {
        int state = getGridState();
    	// INVISIBLE skips everything. SHOW_GRID_ONLY still runs the effects but not the native
    	// item logic.
    	if (state == GRID_STATE_INVISIBLE)
    		return;  
    		
        mGridRender.update();
        ParticleSystem.getInstance().update();
        glowEffectUpdate();
	    ecstaticEffectUpdate();

    	if (state == GRID_STATE_SHOW_GRID_ONLY)
    		return;
    	
    	Game gm = (Game)MainApp.getInstance().getStateManager().getActiveState();
    	// Same active-state cast as the constructor, so update must only run while Game is active.
    	updateNative(runtime, gm.mEnabledDangerAnim, Game.mState);    	    	
    }
    
    /**
     * Renders the items on the game grid.
     */
    public void render(RenderManager renderer, long updateCount, float runtime, int mArgbBeamAreaColor) {
    	int state = getGridState();
    	if (state == GRID_STATE_INVISIBLE)
    		return;
    	
    	// This matrix-transform is used to draw all the over-layer effects with the same X-Offset
    	GL10 gl = RenderManager.getGL(); 
        // Every return path after this push must pop, including the SHOW_GRID_ONLY branch below.
        gl.glPushMatrix();
        gl.glTranslatef(26,26,0);
		renderer.disableColorMultiply();
		renderer.setColor(-1);
    	
    	mGridRender.render(renderer, renderer.getColor().getARGB());
    	
    	if (state == GRID_STATE_ACTIVE) {
    		// Adds 0.04 per ACTIVE frame, so it reaches 1 after 25 frames. Nothing shown lowers it
    		// again, so the fade-in happens once per Grid.
    		mFadeinTimer = mFadeinTimer + 0.04f;
    		if (mFadeinTimer > 1.0f) {mFadeinTimer = 1.0f;}
    		gl.glColor4f(1, 1, 1, mFadeinTimer);
    	}   
    	
    	ParticleSystem.getInstance().render(renderer, MainApp.spHighQuality);
    		    
        // The glow is skipped when the timer is not positive or high quality is off. The sweep
        // still advances in update.
        if (mRainbowTimer > 0 && MainApp.spHighQuality) { 
        	glowEffectRender(renderer);
        }

    	//If showing grid only, all the game stuff should not be displayed, so return
		if (state == GRID_STATE_SHOW_GRID_ONLY) {        	
	        gl.glPopMatrix();
			return;        	
		}

        renderNative(renderer, updateCount, runtime);
		
        gl.glPopMatrix();
    }
    /**
     * Renders the items on the game grid - implemented solely
     * using native code.
     */
    protected native void renderNative(RenderManager renderer, long time, float runtime);
    /**
     * Updates the game grid items in native code.
     */
    protected native void updateNative(float runtime, boolean advEffect, int gameState);

}
