/*
 * Runs one level of play. It loads assets and a level through native code into a shared grid. It
 * then steps a state machine in update(), which adds 20 ms to its timers on each call, and
 * render() draws the scene that matches the current state. The states run from loading, through an
 * optional help menu, to a timed level start, then play, then a win sequence of black hole,
 * wormhole flight and score screen, after which the next level loads. render, update and onTouch
 * each acquire a one-permit semaphore before using the shared fields and release it at the end.
 * Level progress, scores and help-item flags are read and written through the GameSettings
 * singleton.
 */
package com.obletec.free.states;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.SystemClock;

import com.obletec.free.R;
import com.obletec.free.game.GameSettings;
import com.obletec.free.game.MainApp;
import com.obletec.free.game.items.Grid;
import com.obletec.free.game.uicontrols.Button;
import com.obletec.free.game.uicontrols.StarField;
import com.obletec.free.game.uieffects.TextEffectManager;
import com.obletec.free.game.uieffects.WormHole;
import com.obletec.free.menuscreens.MnuInGame;
import com.obletec.free.menuscreens.MnuInGameHelp;
import com.obletec.free.rendering.Color;
import com.obletec.free.rendering.FloatPoint;
import com.obletec.free.rendering.Font;
import com.obletec.free.rendering.Image;
import com.obletec.free.rendering.RenderManager;
import com.obletec.free.rendering.Sprite;
import com.obletec.free.rendering.gui.GuiItem;
import com.obletec.free.rendering.gui.GuiManager;
import com.obletec.free.rendering.gui.GuiNotifier;
import com.obletec.free.resources.MusicManager;
import com.obletec.free.resources.ResourceManager;
import com.obletec.free.resources.SoundManager;
import com.obletec.free.statemanager.AppState;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.concurrent.Semaphore;

import javax.microedition.khronos.opengles.GL10;

public class Game extends AppState implements GuiNotifier
{
	/**
	 * Codes stored in mState. update() acts on LOADING, START_LEVEL, INGAME, WIN_LEVEL and
	 * LOSE_LEVEL. TIP has no case in update(), so the machine waits there until processMessages
	 * moves it to START_LEVEL.
	 */
	public class GameStates {
		public static final int GAME_STATE_GAMEWON = 10;
		public static final int GAME_STATE_HELP = 4;
		public static final int GAME_STATE_INGAME = 0;
		public static final int GAME_STATE_LOADING = 5;
		public static final int GAME_STATE_LOSE_LEVEL = 6;
		public static final int GAME_STATE_MENU = 3;
		public static final int GAME_STATE_START_LEVEL = 1;
		public static final int GAME_STATE_TIP = 7;
		public static final int GAME_STATE_UNLOAD = 9;
		public static final int GAME_STATE_UNLOCK = 8;
		public static final int GAME_STATE_WIN_LEVEL = 2;
	}
	
	/**
	 * Holds the elapsedRealtime of the last tick that was charged to the level; zero means there
	 * is no reference point yet.
	 */
	public static long mLastThreadTime;
	
    public static final int ITEMBAR_TRANSITION_IDLE = 0;
    public static final int ITEMBAR_TRANSITION_SLIDE_IN = 1;
    public static final int ITEMBAR_TRANSITION_SLIDE_OUT = 2;
    public static final int SCREEN_ANIM_STATE_DEFAULT = 0;
    public static final int SCREEN_ANIM_STATE_FADE_IN = 1;
    public static final int SCREEN_ANIM_STATE_FADE_OUT = 2;
    /**
     * Start-level timing: the ready texts last while mStateTimer is below 3500, the item bar
     * slides in after 3500, and play begins once the timer passes 5000.
     */
    public static final int START_LEVEL_TOTAL_DURATION_MSECS = 5000;
    public static final int START_LEVEL_READY_DURATION_MSECS = 3500;
    /**
     * Passed to the grid as its bomb-arrow timer when the ready texts are created.
     */
    public static final int BOMB_WARNING_ANIM_MSECS = 4000;
    /**
     * Popup duration on a danger warning; at 20 ms per update it lasts 250 ticks.
     */
    public static final float MAX_DANGER_ANIM_TIME = 5000f;

    // sotto-stati della vittoria del livello.
    public static final int SUBSTATE_WIN_LEVEL_STARTING = 0;
    public static final int SUBSTATE_WIN_LEVEL_DEFAULT = 1;
    public static final int SUBSTATE_WIN_LEVEL_EXITING = 2;

    // stati dell'Help Item
    public static final int HISTATE_NOT_SHOWED = 0;
    public static final int HISTATE_TO_SHOW = 1;
    public static final int HISTATE_ALREADY_SHOWED = 2;
    
    
    public final static int FRAME_NULL = 0;
    public final static int FRAME_BEAM_RED = 1;
    public final static int FRAME_BEAM_GLOW = 2;
    public final static int FRAME_GLITTER = 3;
    public final static int FRAME_GLOW = 4;
    public final static int FRAME_WAVE = 5;
    public final static int FRAME_BEAM_BLUE = 6;
    public final static int FRAME_BEAM_GREEN = 7;
    public final static int FRAME_BEAM_CYAN = 8;
    public final static int FRAME_BEAM_PINK = 9;
    public final static int FRAME_BEAM_YELLOW = 10;
    public final static int FRAME_BEAM_WHITE = 11;
    public final static int FRAME_ECSTATIC = 12;
    public final static int FRAME_SMALL_WAVE = 13;
    public final static int FRAME_GRID_GLITTER = 14;
    
    private GuiManager mUIManager;
    public static Sprite sSpriteProps;
    private StarField mStars;
    private static Image sImageMatrix;
    private static Grid spGridInstance;
    public static Sprite sItems;
    private static Sprite sSpriteBlackHole;
    /**
     * Set to 0.05 on loading. It grows 1% per tick in the exiting substate and is capped at 0.1,
     * which it reaches after about 70 ticks since 1.01^70 ≈ 2.
     */
    private float mTunnelSpeed;
    private WormHole mWormHole;
    private int mNebulaCounter;
    /**
     * Zoom fields driven by setScreenZoomState and updateScreenZoom, then applied as a GL
     * transform and alpha in initScreenZoom.
     */
    private int mScreenZoomState;
    private float mScreenScaleFactor;
    private float mScreenScale;
    private float mScreenAlpha;
    /**
     * Advanced by 20 on each update and reset to zero when a danger warning starts.
     */
    private static float sTimerDangerAnim;

    private Button mButtonPause;
    private Button mButtonCheat;

    public static Font sFontBig;
    public static Font sFontSmall;
    /**
     * Milliseconds charged to the current level. It includes real play time, drained penalty and
     * the danger surcharge, and is reset by loadLevel.
     */
    private static int sLevelTime;
    /**
     * Par time in milliseconds as returned by the native level loader.
     */
    private static int sLevelParTime;
    /**
     * Penalty still waiting to be charged; update moves 250 ms of it into sLevelTime per tick.
     */
    private static int sPenaltyTime;
    /**
     * Vertical offset of the penalty text. It eases toward 30 while a penalty is pending and
     * returns to 0 once none is.
     */
    private static float sPenaltyTimeTextY;
    private String mStrTime;
    private Button mLevelSwitch;

    public boolean mEnableBlackholeBonus;
    private int mNumNewItemsToHelp;
    /**
     * One state per item type, indexed by item_type; filled from settings in initialize.
     */
    private int[] mHelpItemStates = new int[17];

    
    public static int mState;
    private static int mSubState;
    /**
     * Milliseconds since the last setState, advanced by 20 per update; onTouch may jump it forward
     * to skip phases.
     */
    private static int mStateTimer;
    public static int mLevelCurrent;
    public boolean mEnabledDangerAnim;
    static String sPopupCaption;
    static float sPopupTimer;

    private String mStrLevel;
    private String mStrReady;
    private	String mStrSystem;
	private	String mStrCleared;
	
    /**
     * Text-effect handles where 0 means none exists, so render creates each effect once and later
     * deletes it.
     */
    private int mReadyTextEffect;
    private int mEffectSystemCleared;
    private int mEffectSystemCleared2;
    private float mBlackHoleAngle;
    private float mBlackHoleScale;
    private float mBlackHoleRingsScale;
    private float mBlackHoleRingsAlpha;
    private float mBlackHoleRingsSpeed;
    
	/**
	 * Makes toggleEmitters fire only once per level start; loadLevel clears it.
	 */
	private static boolean mEmittersOn;
	/**
	 * Single permit shared by render, update and onTouch.
	 */
	private Semaphore mSemaphore = new Semaphore(1);
	/**
	 * True while the score screen is up. A touch after 8500 ms clears it, and only then can the
	 * win sequence move on to loading.
	 */
	private boolean mIsResumeScreenVisible = true;
	/**
	 * Reused every frame to carry the grid tint.
	 */
	private Color mDangerColor = new Color();
	
    /**
     * Order matters here. Resources load first because WormHole needs sImageMatrix, and the Grid
     * must exist before loadLevel hands its native data to the loader. LOADING is set so that the
     * first update prepares the level.
     */
    @Override
	protected boolean initialize()
    {
    	System.gc();
    	loadResources();
    	
    	// Frees a wormhole left by an earlier initialize before replacing it.
    	if(mWormHole != null)
    	    mWormHole.free();
    	mWormHole = new WormHole(sImageMatrix.getNativeData());
    	
    	// inizializza la griglia.
        spGridInstance = new Grid();
        
        mStars = new StarField(8, 0);
        mUIManager = new GuiManager(this);
        
    	initBlackhole();
        
        spGridInstance.setGridState(1);
        spGridInstance.unlockGUI();
        setState(GameStates.GAME_STATE_LOADING);
        setScreenZoomState(SCREEN_ANIM_STATE_FADE_OUT);
        mNumNewItemsToHelp = 0;
		GameSettings.getInstance().getHelpItemStates(mHelpItemStates);
       
        loadLevel(mLevelCurrent);
        
        // Shown only on levels whose emitters can be toggled; the LOADING step sets its
        // visibility.
        mLevelSwitch = new Button ("Switch", 47, new Color(0xFF05A9C4), true);
        mLevelSwitch.setPosition(275, 450, 16);
        mLevelSwitch.mbShowCaption = false;
        mLevelSwitch.mTransform.mTranslate.mZ = 0f;
        mLevelSwitch.mTransform.scale(.8f, .8f);
        mLevelSwitch.mColor.mAlpha = 1f;
        mLevelSwitch.mTransfx.mfZFactor = 0f;
        mLevelSwitch.mTransfx.mfAlphaFactor = 1f;
        mLevelSwitch.mfAnimTime = 0f;
        
        String strMenu = RenderManager.getContext().getString(R.string.str_menu);
        
        mButtonPause = new Button (strMenu, 38);
        mButtonPause.setPosition(28, 450, 5);
        mButtonPause.mbShowCaption = false;
    	mButtonPause.mTransform.mTranslate.mZ = 0f;
    	mButtonPause.mColor.mAlpha = 1f;
    	mButtonPause.mTransfx.mfZFactor = 0f;
    	mButtonPause.mTransfx.mfAlphaFactor = 1f;
    	mButtonPause.mfAnimTime = 0f;
    	
    	mUIManager.addChildItem(mButtonPause);
    	mUIManager.addChildItem(mLevelSwitch);
        
        return true;
    }
    
    /**
     * Handles are reset to 0 and the zoom to full size and opaque, so a later session recreates
     * its effects and starts unscaled.
     */
    @Override
    protected void destroy()
    {
    	mStars = null;
        mWormHole.free();
        mWormHole = null;
        spGridInstance = null;
        mUIManager.deleteAllChildItems();
		TextEffectManager.getInstance().deleteAllEffects();
		
		mEffectSystemCleared = 0;
		mEffectSystemCleared2 = 0;
		mReadyTextEffect = 0;
		mScreenScale = mScreenScaleFactor = mScreenAlpha = 1f;
		
		free();
        System.gc();
		MusicManager.getInstance().stop(0);
    }
    
	/**
	 * Ids 0 to 4 map to MainApp sound ids; any other id plays nothing.
	 */
	public void playSound(int soundid) 
	{
		SoundManager snd = SoundManager.getInstance();
		
		switch (soundid)
		{
		case 0: // blast
			snd.play(MainApp.sBlastSoundId);
			break;
		case 2: // beam
			snd.play(MainApp.sBeamSoundId);
			break;
		case 1: // impact
			snd.play(MainApp.sImpactSoundId);
			break;
		case 3: // rotate
			snd.play(MainApp.sRotateSoundId);
			break;
		case 4: // rotate 2
			snd.play(MainApp.sRotate2SoundId);
			break;
		default:
		    break;		
		}
		
	}

	/**
	 * Counts each item type only on its first encounter, so mNumNewItemsToHelp is the number of
	 * distinct new types. item_type must lie in 0..16 or the array access throws.
	 */
	public void AddToIngameHelpItemStates(int item_type)
	{
		if(mHelpItemStates[item_type] == HISTATE_NOT_SHOWED)
		{
			mHelpItemStates[item_type] = HISTATE_TO_SHOW;
			mNumNewItemsToHelp += 1;
		}
		
	}
	
    /**
     * FADE_IN starts the scene almost invisible in size and grows it; FADE_OUT restores full size
     * and opacity and sets the growth factor. Any other state is only stored.
     */
    private void setScreenZoomState(int newState)
    {
    	switch(newState)
    	{
	    	case SCREEN_ANIM_STATE_FADE_IN:
	            mScreenScale = 0.01f;
	    	break;
	    	case SCREEN_ANIM_STATE_FADE_OUT:
	            mScreenScale = 1.0f;
	            mScreenAlpha = 1f;
	            mScreenScaleFactor = 1.0005f;
	    	break; 
    	}
    	
    	mScreenZoomState = newState;
    }
    
    /**
     * FADE_IN closes 1/70 of the gap to 1 each call, for example 0.01 becomes about 0.0241.
     * FADE_OUT multiplies the scale by a factor that itself grows, so the zoom speeds up, while
     * alpha falls 0.015 per call and reaches zero after about 67 calls.
     */
    private void updateScreenZoom()
    {
    	switch(mScreenZoomState)
    	{
	    	case SCREEN_ANIM_STATE_FADE_IN:
	    		mScreenScale += (1 - mScreenScale) / 70.0f;
	    		mScreenAlpha = 1;
	    		if(mScreenScale > 1.0f)
	    			mScreenScale = 1f;
	    	break;
	    	case SCREEN_ANIM_STATE_FADE_OUT:
	        	mScreenScale *= mScreenScaleFactor;
	        	mScreenScaleFactor *= 1.0005f;
	        	mScreenAlpha -= 0.015f;
	    	break;    	
    	}
    }
    
    /**
     * The translate, scale and translate-back sequence scales around point (160,240). The alpha
     * set here tints everything drawn afterwards.
     */
    private void initScreenZoom(RenderManager render)
    {	
        GL10 gl = RenderManager.getGL(); 
        // scala attorno al centro dello schermo
		gl.glTranslatef(160, 240, 0);
		gl.glScalef(mScreenScale, mScreenScale, 1);
		gl.glTranslatef(-160, -240, 0);

		gl.glColor4f(1, 1, 1, mScreenAlpha);
	}
    
    /**
     * Native reader for the level data; its return value is used as the par time in milliseconds.
     */
    native int loadLevel(FileDescriptor fd, long offset, long length,
			int nativeData, int levelCurrent);
    
    /**
     * Reads level nLevel from the byte range of a raw resource into the grid. It closes the
     * descriptor afterwards and zeroes the level time and the tick reference.
     */
    void loadLevel(int nLevel)
    {
    	sLevelParTime = 0;
    	mEmittersOn = false;
        mEnableBlackholeBonus = false;
    	
    	Context ctx = RenderManager.getContext();

    	AssetFileDescriptor afd = ctx.getResources().openRawResourceFd(R.drawable.lvll);
    	int l_levelparTime = loadLevel(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength(), spGridInstance.getNativeData(), nLevel);
		
    	try {
			afd.close();
		} catch (IOException e) { 
			e.printStackTrace();
		}
		
		sLevelParTime = l_levelparTime;
		sLevelTime = 0;
		mLastThreadTime = 0;
    }

    public void levelSwitchSetVisible(boolean setted)
    {
    	mLevelSwitch.setVisible(setted);
    }
    
    /**
     * Sprites 19, 18 and 9 are registered before they are fetched under the same ids. The fonts
     * and the matrix image are fetched by id only.
     */
    private void loadResources()
    {
    	
        ResourceManager pResManager = ResourceManager.getInstance();
        
        pResManager.registerResource(19, "SPRITE","ITEM",R.drawable.item);
        pResManager.registerResource(18, "SPRITE","PROP",R.drawable.prop);
        pResManager.registerResource(9, "SPRITE","BLAH", R.drawable.blah);
        sFontBig = (Font)pResManager.getResource("FONT", 5);
        sFontSmall = (Font)pResManager.getResource("FONT", 4);
        sImageMatrix = (Image)pResManager.getResource("IMAGE", 54);
        
        // prelevo gli sprite
        sItems = (Sprite)ResourceManager.getInstance().getResource("SPRITE", 19);
        sSpriteProps = (Sprite)ResourceManager.getInstance().getResource("SPRITE", 18);
        sSpriteBlackHole = (Sprite)ResourceManager.getInstance().getResource("SPRITE", 9);
        
        Context ctx = RenderManager.getContext();
        	
        mStrLevel = ctx.getString(R.string.str_level);
    	mStrReady = ctx.getString(R.string.str_ready);
        mStrTime = ctx.getString(R.string.str_time);
        mStrSystem = ctx.getString(R.string.str_system);
    	mStrCleared = ctx.getString(R.string.str_cleared);
    }
    
	private void initBlackhole()
	{
		mBlackHoleAngle = 0;
		mBlackHoleScale = 0;
		mBlackHoleRingsScale = 1;
		mBlackHoleRingsAlpha = .0f;
		mBlackHoleRingsSpeed = 0.96f;
	}
	
	/**
	 * Each call shrinks the rings by the speed factor. When the rings drop to 40% of the hole
	 * scale, they restart at scale + 0.5 with alpha 0, and the speed drops by 0.02 so each later
	 * cycle shrinks faster. The hole eases toward scale 3 by 1/100 of the gap, and after 3000 ms
	 * it loses 0.025 per tick down to 0.
	 */
	private void updateBlackhole()
	{
		mBlackHoleRingsAlpha += 0.05f + (1 - mBlackHoleRingsSpeed);
		mBlackHoleRingsScale *= mBlackHoleRingsSpeed;
		if(mBlackHoleRingsScale <= (mBlackHoleScale * 0.4f))
		{
			mBlackHoleRingsSpeed -= 0.02f;
			mBlackHoleRingsScale = mBlackHoleScale + 0.5f;			
			mBlackHoleRingsAlpha = .0f;

		}
		
		mBlackHoleAngle += 2.5f;
		if(mBlackHoleScale < 3)
			mBlackHoleScale += (3 - mBlackHoleScale) / 100.0f;
		
		if(mStateTimer > 3000)
		{
			mBlackHoleScale -= 0.025f;
			if(mBlackHoleScale < 0)
				mBlackHoleScale = 0;
		}
	}

    /**
     * Draw order: stars, the optional win zoom, the grid, the popup, the timer, the win and start
     * overlays, text effects, and finally the GUI under its own frustum.
     */
    @Override
	public void render(RenderManager renderer) 
    {
    	try {
			mSemaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	
    	if(mStars != null)
    	    mStars.render(renderer, 3);
    	
    	// The zoom transform applies only after the first second of the win state.
    	if(mStateTimer > 1000)
    	{
	        if(mState == GameStates.GAME_STATE_WIN_LEVEL)
	        	initScreenZoom(renderer);	  
    	}
    
    	if(mEnabledDangerAnim == true)
    	{
    		// The reduction swings between 0 and 0.5 with a period of about 3142 ms. Red and green
    		// are lowered while blue stays at 1, so the grid pulses blue.
    		float color_reduction = (float) (0.25f + Math.sin(mStateRuntime / 500.0f) * 0.25);
    		mDangerColor.setARGB(1f, 1 - color_reduction, 1 - color_reduction, 1f);
    	}
    	else
    		mDangerColor.setARGB(1f, 1f, 1f, 1f);
       
        // renderer la griglia.
        if(spGridInstance != null)
        {
        	// Skips the grid once the fade-out has made it fully transparent.
        	if(mScreenAlpha > 0.001f)
        		spGridInstance.render (renderer, mUpdateCount, mStateRuntime, mDangerColor.getARGB());
        }
        
        
        RenderManager.getGL().glColor4f(1.0f, 1.0f, 1.0f, 1); 
  
        
    	// Display di Popup messaggi.
        if(sPopupTimer > 0 && mStateRuntime % 1000 < 500)
    	     renderer.drawText(sFontBig, sPopupCaption, 160, 240, 16);
        
        
    	//LEVEL TIME DISPLAY
        if(mState == GameStates.GAME_STATE_INGAME)
        {
        	if(sPenaltyTime == 0)
        		sPenaltyTimeTextY = 0;
        	else
        	{
        		// Eases by a tenth of the gap each frame, so the offset goes 0, 3, 5.7 and on
        		// toward 30.
        		sPenaltyTimeTextY += (30 - sPenaltyTimeTextY) / 10.0f;
        	}
        	
    		renderGameTime(renderer,sFontBig,sFontBig.getImage().getTextureId(), mStrTime, sLevelTime, sPenaltyTime, (int) sPenaltyTimeTextY, (int) mStateRuntime);
        }
        
        
    	//RENDER EFFECT
        if(mState == GameStates.GAME_STATE_WIN_LEVEL)
        {
	        sPenaltyTime = 0;
	        sPenaltyTimeTextY = 0;
           if(mStateTimer < 10000)
            {
        	   	// Both typewriter texts are created on the first frame of the win state, then
        	   	// deleted after 10 s.
        	   	if(mEffectSystemCleared == 0)
        	   	{
        	   		mEffectSystemCleared = TextEffectManager.getInstance().createTextTypewriter(sFontBig, sFontBig.getImage().getNativeData(), mStrSystem, 160, 240, 10, 3000);
        	   		mEffectSystemCleared2 = TextEffectManager.getInstance().createTextTypewriter(sFontBig, sFontBig.getImage().getNativeData(),mStrCleared,  160, 240, 5, 3000);
        	   	}
            }
            
           if(mStateTimer > 10000 && mEffectSystemCleared != 0)
           {
        	   TextEffectManager.getInstance().deleteTextEffect(mEffectSystemCleared);
        	   TextEffectManager.getInstance().deleteTextEffect(mEffectSystemCleared2);
        	   mEffectSystemCleared = 0;
        	   mEffectSystemCleared2 = 0;
           }
        	
            // The black hole is drawn for the first 7 s and the wormhole from 3 s on. Zeroing
            // mLastBoundTexture makes the renderer's next draw rebind its texture, and clearing
            // depth keeps the wormhole's depth from hiding later layers.
            if(mStateTimer < 7000)
            	renderBlackhole(renderer,sSpriteBlackHole.getNativeData(), mBlackHoleAngle, mBlackHoleScale, mBlackHoleRingsAlpha);

            
        	if(mStateTimer > 3000)
            {
            	mWormHole.render();
            	
            	renderer.mLastBoundTexture = 0;
            	
            	RenderManager.getGL().glClear(GL10.GL_DEPTH_BUFFER_BIT);
            }
        	
            if(mIsResumeScreenVisible == true)
        	{
            	// In mode 0, setState(WIN_LEVEL) has already advanced mLevelCurrent, so the
            	// finished level is mLevelCurrent - 1; mode 1 does not advance it.
            	if(GameSettings.getInstance().mGameModeCurrent == 1) {
		           	renderScoreScreen(renderer, 
                       mStateTimer, 
                       sLevelParTime, 
                       sLevelTime, 
                       GameSettings.getInstance().getScore(mLevelCurrent));
            	} else { 
		           	renderScoreScreen(renderer, 
                       mStateTimer, 
                       sLevelParTime, 
                       sLevelTime, 
                       GameSettings.getInstance().getScore(mLevelCurrent-1));
            	}
        	}
        }
        
        if(mState == GameStates.GAME_STATE_START_LEVEL)
        {
        	TextEffectManager text_effect = TextEffectManager.getInstance();
        	
        	// Three zoom-in texts are created once: the 1-based level number, the ready caption
        	// and the par time. For example, a par of 95000 gives 1 minute and 35 seconds, shown
        	// as "Par: 01:35".
        	if(mStateTimer < START_LEVEL_READY_DURATION_MSECS)
            {
        		if(mReadyTextEffect == 0)
        		{
        			text_effect.createTextZoomIn(sFontSmall, sFontSmall.getImage().getNativeData(),String.format("%s %d", mStrLevel, mLevelCurrent + 1), 160, 240 - (sFontBig.mAscent), 16);
        			mReadyTextEffect = text_effect.createTextZoomIn(sFontBig, sFontBig.getImage().getNativeData(),mStrReady,160, 240, 16);
        			text_effect.createTextZoomIn(sFontSmall, sFontSmall.getImage().getNativeData(),String.format("%s%02d:%02d", "Par: ", sLevelParTime / 60000, (sLevelParTime % 60000) / 1000),160, (240 + sFontBig.mAscent), 16);
                    spGridInstance.setBombArrowsTimer(BOMB_WARNING_ANIM_MSECS);                            		
           		}
      	
            }
            else
            {
            	// After the ready phase, all effects are cleared once. On levels without
            	// toggleable emitters the emitters are also switched on once.
            	if(mReadyTextEffect != 0)
            	{
	            	text_effect.deleteAllEffects();
	            	mReadyTextEffect = 0;
            	}
            	
	        	if(spGridInstance.isToggleableEmittersLevel() != true && mEmittersOn != true) {
	        		mEmittersOn = true;
	        		spGridInstance.toggleEmitters();
	        	}

                Sprite animSprite = (Sprite) ResourceManager.getInstance().getResource("SPRITE", 8);
                
                renderer.drawAnim(animSprite.getNativeData(), 0, 0, 160, 240);
                
            }
        }
        TextEffectManager.getInstance().render(renderer); 
        
        GL10 gl = RenderManager.getGL();
		// Sets a fresh frustum and transform for the GUI layer drawn after it.
		renderer.glInitFrustrum(320, 480, 0.4f);

		gl.glScalef(2,2,1);
		gl.glTranslatef(-160, 240, -280);
        gl.glRotatef(180, 1, 0, 0);
        
        // Buttons are drawn only during active play.
        if(mState == GameStates.GAME_STATE_INGAME)
            mUIManager.childsRender(renderer);
    	mSemaphore.release();
    }
	
	/**
	 * Resets the substate and timer. In mode 0, reaching WIN_LEVEL moves to the next level and
	 * raises mNumUnlockedLevels to that index if it was not already above it. For example, index 2
	 * becomes 3, and with 3 unlocked the count stays 3. It then saves.
	 */
	private void setState(int aState)
	{
		mState = aState;
		mSubState = 0;
        mStateTimer = 0;
        
        if( aState == GameStates.GAME_STATE_WIN_LEVEL && GameSettings.getInstance().mGameModeCurrent == 0) {
        	mLevelCurrent += 1;
        	
        	if(mLevelCurrent >= GameSettings.getInstance().mNumUnlockedLevels) {
        		GameSettings.getInstance().mNumUnlockedLevels = mLevelCurrent;	
        	}
        	
        	GameSettings.getInstance().mLastLevelPlayed = mLevelCurrent;
			GameSettings.getInstance().save();
    	}
	}
    
    @Override
	protected void update()
    {
    	try {
			mSemaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	
    	if(mStars != null)
        	mStars.update();
    	
    	mUIManager.childsUpdate();
        
        TextEffectManager.getInstance().update();
        
        sTimerDangerAnim += 20;
        mStateTimer += 20;
        
        if(sPopupTimer > 0)
        {
        	// When the popup runs out during play, the grid's GUI is unlocked again.
        	sPopupTimer -= 20;
        	if(sPopupTimer <= 0 && mState == GameStates.GAME_STATE_INGAME)
                spGridInstance.unlockGUI();
        }
        
        switch(mState)
		{
			// The grid stays locked during the first 5000 ms; the item bar slides in after 3500
			// ms.
			case GameStates.GAME_STATE_START_LEVEL:
				spGridInstance.update( mStateRuntime);
				if(mStateTimer > 3500)
					spGridInstance.setItemBarTransition(ITEMBAR_TRANSITION_SLIDE_IN);
				
				if(mStateTimer > START_LEVEL_TOTAL_DURATION_MSECS)
				{
					setState(GameStates.GAME_STATE_INGAME);
					spGridInstance.unlockGUI();
				}
				else
					spGridInstance.lockGUI();
			break;
			
			// The win state locks the grid and slides the bar out. It then advances the score
			// screen, the zoom, the wormhole and the black hole, and leaves for LOADING only once
			// the flight is complete.
			case GameStates.GAME_STATE_WIN_LEVEL:
				spGridInstance.setItemBarTransition(ITEMBAR_TRANSITION_SLIDE_OUT);
				spGridInstance.lockGUI();
				
                if(mIsResumeScreenVisible == true)
            	{
                	if(GameSettings.getInstance().mGameModeCurrent == 1) {
			           	updateScoreScreen(TextEffectManager.getInstance(), 
	                            mLevelCurrent,
	                            sLevelTime,
	                            mStateTimer);
                	} else {
                		updateScoreScreen(TextEffectManager.getInstance(), 
	                            mLevelCurrent-1,
	                            sLevelTime,
	                            mStateTimer);
                	}
                	
            	}
                
                
                spGridInstance.update( mStateRuntime);
                switch (mSubState)
                {
                case SUBSTATE_WIN_LEVEL_EXITING:
                	mTunnelSpeed += mTunnelSpeed * 0.01f;
                	if(mTunnelSpeed > 0.1f)
		                mTunnelSpeed = 0.1f;
                break;
                }
                
                // For the first 2 s the zoom is kept reset to FADE_OUT so that it starts from full
                // size; after that it runs.
                if(mStateTimer > 2000)
                	updateScreenZoom();
                else
                	setScreenZoomState(SCREEN_ANIM_STATE_FADE_OUT);
                
                
                // Travel-ratio thresholds: above 50 the tunnel accelerates. Above 80 the nebula
                // cycles 0, 1, 2 and the zoom fades back in once, guarded by the FADE_IN check. At
                // 99 or more, with the scale restored and the score screen dismissed, the next
                // level is prepared.
                float travelRatio = mWormHole.getTravelRatio();
                if(travelRatio > 50.0f)
	                 if(mSubState != SUBSTATE_WIN_LEVEL_EXITING)
	                 	mSubState = SUBSTATE_WIN_LEVEL_EXITING;
                if(travelRatio > 80.0f)
                {
                	if(mScreenZoomState != SCREEN_ANIM_STATE_FADE_IN)
                	{
		                mNebulaCounter++;
		                if(mNebulaCounter > 2)
		                	mNebulaCounter = 0;
		                
                		mStars.setCurrentNebula(mNebulaCounter);
                		
                		spGridInstance.setGridState(2);
                		setScreenZoomState(SCREEN_ANIM_STATE_FADE_IN);
                	}
                }
                if(travelRatio >= 99.0f && mScreenScale >= 0.99f && mIsResumeScreenVisible == false)
                {
	                spGridInstance.setGridState(1);
	            	spGridInstance.unlockGUI();
	                setState(GameStates.GAME_STATE_LOADING);
                	
                }
                if(mStateTimer > 3000)
                	mWormHole.update(mTunnelSpeed);
                		
                // Resets the grid 5 s into the win state, and only while the grid is in state 1.
                if(spGridInstance.getGridState() == 1) //setto il livello solo quando è visibile la griglia
                	if(mStateTimer > 5000)
                	{
                		spGridInstance.reset();
                		spGridInstance.setGridState(0);
                	}
                updateBlackhole();
                 
            break;
			
            case GameStates.GAME_STATE_INGAME:
            	// Time counts only in phase 5, the same phase pause() requires. Each tick moves
            	// 250 ms of penalty into the level time, so a 30000 ms penalty takes 120 ticks. In
            	// danger, twice the delta is added on top, so the clock runs at triple rate.
            	if(getStatePhase() == 5)
            	{
            		// A zero mLastThreadTime, set by loadLevel and in any other phase, makes the first
            		// counted tick add nothing. Time spent loading or in menus is therefore not charged.
            		if(mLastThreadTime == 0) mLastThreadTime = SystemClock.elapsedRealtime();
            		long curTime =	SystemClock.elapsedRealtime();
            		long delta = Math.abs(curTime - mLastThreadTime);
            		mLastThreadTime = curTime;
            		sLevelTime += delta;
            		if(sPenaltyTime > 0)
            		{
            			sPenaltyTime -= 250;
            			sLevelTime += 250;
            		}
            		if(mEnabledDangerAnim) sLevelTime += delta * 2;
            	}
            	else mLastThreadTime = 0;
            	spGridInstance.update( mStateRuntime);
            break;

            // Resets per-level values and rebuilds the native score screen. Help is shown only in
            // mode 0, and only when new item types are pending or the level index is 4; otherwise
            // the level starts at once.
            case GameStates.GAME_STATE_LOADING:
            	freeScoreScreen();
            	mEnabledDangerAnim = false;
            	mTunnelSpeed = 0.05f;
            	mIsResumeScreenVisible = true;
            	initScoreScreen(TextEffectManager.getInstance(), mLevelCurrent, sLevelTime, mStateTimer,
            			sFontBig, sFontBig.getImage().getNativeData(),
            			sFontSmall, sFontSmall.getImage().getNativeData());
            	initBlackhole();
            	mWormHole.reset();
            	spGridInstance.setItemBarTransition(ITEMBAR_TRANSITION_SLIDE_OUT);
            	mLevelSwitch.setVisible(spGridInstance.isToggleableEmittersLevel());
            	
            	// l'help viene mostrato solo se ci sono nuovi item (o al livello 5) e solo nella modalita' 0
            	if((mNumNewItemsToHelp <= 0 && mLevelCurrent != 4) || GameSettings.getInstance().mGameModeCurrent != 0)
            	{
            		startGameMusic();
            		setState(GameStates.GAME_STATE_START_LEVEL);
            	}
            	else
            	{
            		getStateManager().pushState(new MnuInGameHelp(mHelpItemStates, true), true);
            		setState(GameStates.GAME_STATE_TIP);
            	}
            break;

            // Shows the error popup for 2000 ms, re-enables the level switch and returns to play.
            case GameStates.GAME_STATE_LOSE_LEVEL:
            	sPopupTimer = 2000f;
            	sPopupCaption = "ERROR";
            	mLevelSwitch.setEnabled(true);
            	setState(GameStates.GAME_STATE_INGAME);
            break;
		}
        
		mSemaphore.release();

    }
    
    /**
     * Touches go to the GUI and then the grid. Type 2 events skip phases: at the level start they
     * jump past the ready phase or straight to play; in the win state they jump to 8500, and a
     * later one dismisses the score screen.
     */
    @Override
	protected void onTouch(int type, int pid, FloatPoint pnt) 
    {
    	try {
			mSemaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	
    	mUIManager.translateTouch(type, pid, pnt);
		spGridInstance.onTouch(this, type, pid, pnt.mX, pnt.mY);
		
		if(mState == GameStates.GAME_STATE_START_LEVEL && type == 2)
		{
			if( mStateTimer < 3500 )
				mStateTimer = 3510;
			else if(mStateTimer < 5000)
				mStateTimer = 5010;
			
		}
		
		if( mState == GameStates.GAME_STATE_WIN_LEVEL && mIsResumeScreenVisible == true && type == 2)
		{
			if(mStateTimer > 8500)
			{
				mIsResumeScreenVisible = false;
    			TextEffectManager.getInstance().deleteAllEffects();
        		mSubState = SUBSTATE_WIN_LEVEL_EXITING;
        		
        		GameSettings settings = GameSettings.getInstance();
               
		    	// The score is stored under the finished level's index, using the same offset as
		    	// the score screen.
		    	if(GameSettings.getInstance().mGameModeCurrent == 1) {
		    		settings.addScore(mLevelCurrent, getScoreTotal());
        		} else { 
		    		settings.addScore(mLevelCurrent - 1, getScoreTotal());
        		}
        		
        		// Mode 1 returns to state 3. Mode 0 marks pending help as shown and, because
        		// mLevelCurrent has already advanced, either ends the game when no levels remain
        		// or loads the next one.
        		if(GameSettings.getInstance().mGameModeCurrent == 1) {
        		
		    		getStateManager().sendMessage(3, 118, 15, 0);
		    		getStateManager().changeState(3);
        		} else {
        		
	    		RefreshIngameHelpItemStates();
	    		
        		// e' l'ultimo livello :)
	    		if( mLevelCurrent >= settings.mNumLevels ) {
		    		getStateManager().sendMessage(3, 118, 18, 0);
		    		getStateManager().changeState(3);
	    		}
	    		else {
		    		loadLevel(mLevelCurrent);
		    		
		    		if(spGridInstance.isToggleableEmittersLevel()) {
		    			mLevelSwitch.setEnabled(true);
		    		}
	    		}}
		    	settings.save();
			}
			else if(mStateTimer > 3000)
				mStateTimer = 8500;
		}

		
    	mSemaphore.release();
    }
    
    
	/**
	 * Message 102 either starts the level, which is how the TIP state resumes, or switches to
	 * state 3.
	 */
	@Override
	protected int processMessages(int msg, int nParam, Object pParam)
	{
        if(msg == 102)
        {
        	if(nParam == 119)
        	{
        		startGameMusic();
        		setState(GameStates.GAME_STATE_START_LEVEL) ;
        	}
        	if(nParam == 103 )
        	{
        		getStateManager().changeState(3);
        	}
        }
		return 0;
	}

	/**
	 * Message 4352 from a GUI item: the pause button opens the menu, and the level switch toggles
	 * the grid and stays disabled until a lost level or the next level re-enables it.
	 */
	@Override
	public boolean onGetMessage(GuiItem item,int message, int msgParam, Object pAux)
	{
		if(message == 4352)
		{
			if(item == mButtonPause)
				pause();
			
			if(item == mLevelSwitch)
			{
				spGridInstance.toggleSwitch();
				mLevelSwitch.setEnabled(false);
			}
			if(mButtonCheat != null && item == mButtonCheat)
				setState(GameStates.GAME_STATE_WIN_LEVEL);
		}
		
		return true;
	}
	
	
	/**
	 * Starting a warning shows a 5000 ms popup, vibrates, queues a 30000 ms penalty and turns on
	 * the blue pulse and the triple-rate clock.
	 */
	public void enableDangerAnim(boolean isEnabled)
	{
		if(isEnabled)
		{
			sPopupTimer = MAX_DANGER_ANIM_TIME;
			MusicManager.vibrate();
			sPopupCaption = "CAUTION";
			mEnabledDangerAnim = true;
			sPenaltyTime = 30000;
			sTimerDangerAnim = 0;
		}
		else
			mEnabledDangerAnim = false;
	}
	
    /**
     * Opens the in-game menu only during active play in phase 5; at any other time it does
     * nothing.
     */
    @Override
	public void pause()
    {
        if(getStatePhase() != 5 || mState != GameStates.GAME_STATE_INGAME)
        	return;
        
        getStateManager().pushState(new MnuInGame(mLevelCurrent), true);
    
    }

    @Override
	public void unpause() 
    {
	}
    
    public void startWinMusic()
    {
		MusicManager music = MusicManager.getInstance();
		music.stop(-1.0f);
		music.play(R.raw.winlevel,false,MusicManager.DEFAULT_TRANSITION_TIME/4.0f);
    }
    
    /**
     * Even level indexes play one looping track and odd indexes the other.
     */
    public void startGameMusic()
    {
		MusicManager music = MusicManager.getInstance();
		music.stop(-1.0f);
		if(mLevelCurrent % 2 == 0) 
			music.play(R.raw.supernova,true,MusicManager.DEFAULT_TRANSITION_TIME/4.0f);
		else 
			music.play(R.raw.galaxies,true,MusicManager.DEFAULT_TRANSITION_TIME/4.0f);
    }
    
    /**
     * Promotes every pending item type to shown, clears the new-item count and saves the array.
     */
    private void RefreshIngameHelpItemStates()
	{
		for(int i=0; i<17; i++)
			if(mHelpItemStates[i] == HISTATE_TO_SHOW)
				mHelpItemStates[i] = HISTATE_ALREADY_SHOWED;
		mNumNewItemsToHelp = 0;
		GameSettings.getInstance().setHelpItemStates(mHelpItemStates);
	}
	
	/**
	 * Native drawing of the black hole and its rings from the values that updateBlackhole
	 * advances.
	 */
	private native void renderBlackhole(
	        RenderManager renderer, 
	        int sprite_native,
	        float blackHoleAngle, float blackHoleScale,
	        float mBlackHoleRingsAlpha);
	
	/**
	 * Native drawing of the level clock and the rising penalty text.
	 */
	private native void renderGameTime(
	        RenderManager renderer, 
	        Font font, int pBgMapNativeData,
	        String timerStr, int time, int penalty_time, int penalty_time_y, 
	        int stateRuntime);
	
	/**
	 * Native setup of the score screen, called on each LOADING step after freeScoreScreen.
	 */
	private native void initScoreScreen(
            TextEffectManager textEffects,  
            int levelCurrent, int levelTime,
	        int stateTimer, 
	        Font font, int pFontBgMapNativeData, 
	        Font fontSmall, int pFontSmallBgMapNativeData);

	private native void free();

	private native void freeScoreScreen();

	private native void updateScoreScreen(
            TextEffectManager textEffects, int levelCurrent, int levelTime, int stateTimer);

	private native void renderScoreScreen(
            RenderManager renderer, int stateTimer, int levelParTime,
    	    int levelTime, int score);

	/**
	 * The total from the native score screen, which is stored as the level's score when the screen
	 * is dismissed.
	 */
	private native int getScoreTotal();
	
}
