/*
 * A single application object builds the state manager and, in initialize, registers the logo,
 * time bomb, menu, splash and game states, starts on the first logo, then registers fonts, sprites
 * and images, tunes two fonts, loads saved settings and loads sound effects. After that, each
 * frame's rendering and updating, and every touch, pause and unpause, is handed to the state
 * manager, which passes it to the current state. Sound effect ids and the render quality flag are
 * kept in static fields for other code to read.
 */
package com.obletec.free.game;

import com.obletec.free.R;
import com.obletec.free.rendering.Color;
import com.obletec.free.rendering.FloatPoint;
import com.obletec.free.rendering.Font;
import com.obletec.free.rendering.RenderManager;
import com.obletec.free.resources.MusicManager;
import com.obletec.free.resources.ResourceManager;
import com.obletec.free.resources.SoundManager;
import com.obletec.free.statemanager.StateManager;
import com.obletec.free.states.Game;
import com.obletec.free.states.MainMenu;
import com.obletec.free.states.ShowLogo;
import com.obletec.free.states.Splash;
import com.obletec.free.states.TimeBomb;

// Global Game class
public class MainApp
{
	/**
	 * Creates the instance on the first call and returns that same instance until Reset clears it.
	 */
	public static MainApp getInstance()
	{
		if( spApp == null )
		{
			spApp = new MainApp();
		}
		
		return spApp;
	}
	
	/**
	 * The resource manager is reset too, so the next getInstance starts with a new state manager
	 * and an empty resource registry.
	 */
	public static void Reset()
	{
		spApp = null;
		ResourceManager.Reset();
	}
	
	private static MainApp spApp = null;
	
	public StateManager getStateManager() {
		return mStateManager;
	}

	private StateManager mStateManager;
	/**
	 * Fixed text "FPS:" followed by blank slots for digits and a terminating '\0';
	 * insertDoubleToBuf fills the slots.
	 */
	private char charBuf [] = {'F','P','S',':',' ',' ',' ',' ',' ',' ',' ','\0'};
	/**
	 * Indexing this string by a digit value 0 to 9 gives that digit's character.
	 */
	private String convertString = new String("0123456789");  //All we need for conversion
	private Font gpFontSmall;
	public double mFPS;	
	
	/**
	 * Recomputed on every rendering call from mFPS.
	 */
	public static boolean spHighQuality;
	
	//Additional render optimization...
	public static boolean mbEntireScreenCovered = false;
	public static boolean mEmulateDoubleLineWidth = false;
	public static boolean mStoreColorsForLines = false;

	/**
	 * Ids returned by SoundManager.load in soundInit; they stay 0 until soundInit has run.
	 */
	public static int sBeamSoundId;
	public static int sBlastSoundId;
	public static int sPlaceSoundId;
	public static int sRemoveSoundId;
	public static int sRotateSoundId;
	public static int sRotate2SoundId;
	public static int sImpactSoundId;
	
	public MainApp()
	{
		mStateManager = new StateManager();
	}
	
	// we need to enable this procedure to re-create all textures after
	// surface is created again when app goes off the focus and then comes back
	public void ReloadTextures()
	{
		// rebind textures in rendermanager 
		RenderManager rm = RenderManager.getInstance();
		// Bindings are reset first, then the resource manager reloads its textures.
		rm.resetTextureBinds();
		
		ResourceManager pResManager = ResourceManager.getInstance();
		pResManager.ReloadTextures();
	}
	
	public void initialize()
	{
		//Initializing render things.
		RenderManager.getInstance();
		 
		mStateManager.add( AppStatesIds.LOGO1, new ShowLogo( R.drawable.logo, 3 ) );
		mStateManager.add( AppStatesIds.TIME_BOMB, new TimeBomb( 3 ) );
		mStateManager.add( AppStatesIds.MENU, new MainMenu() );
		mStateManager.add( AppStatesIds.SPLASH, new Splash() );
 
		//InGame State
		mStateManager.add( AppStatesIds.GAME, new Game() );
		// The logo state is made current before any resources below are registered.
		mStateManager.changeState( AppStatesIds.LOGO1 );
		
		ResourceManager pResManager = ResourceManager.getInstance();
		
		// fonts: 5 = level font, 4 = text font, 6 = menu font
		pResManager.registerResource( 5, "FONT", 
				R.drawable.fon0fnt,
				R.drawable.fon0 );
		
		pResManager.registerResource( 4, "FONT", 
				R.drawable.fon1fnt,
				R.drawable.fon1 );
		
		// Font 6 loads the same files as font 4; it gets its own color below.
		pResManager.registerResource( 6, "FONT", 
				R.drawable.fon1fnt,
				R.drawable.fon1 );

		pResManager.registerResource( 8, "SPRITE", "GUI0", 
				R.drawable.gui0);
		
		pResManager.registerResource( 7, "SPRITE", "LTUP", 
				R.drawable.ltup );

		pResManager.registerResource( 10, "SPRITE", "Star", 
				R.drawable.star );
		
		pResManager.registerResource( 11, "IMAGE", "BACK",
				R.drawable.back);
		
		pResManager.registerResource( 13, "SPRITE", "HLP1",
				R.drawable.hlp1 );
	    
		pResManager.registerResource( 14, "SPRITE", "HLP2",
				R.drawable.hlp2 );
		
		pResManager.registerResource( 50, "IMAGE", "NEBU",
				R.drawable.nebu );

		pResManager.registerResource( 51, "IMAGE", "NEBU2",
				R.drawable.nebu2 );
		
		pResManager.registerResource( 52, "IMAGE", "NEBU3",
				R.drawable.nebu3 );

		pResManager.registerResource( 53, "IMAGE", "NEBU4",
				R.drawable.nebu4 );
		
		pResManager.registerResource( 54, "IMAGE", "MTR",
				R.drawable.matrix );
		
		pResManager.registerResource( 55, "IMAGE", "TNL",
				R.drawable.menutunnel );
		
		pResManager.registerResource( 17, "SPRITE", "lite",
				R.drawable.lite );
		
		// Fonts can be fetched only after registration above; both get -2 horizontal padding and
		// an ascent 4 smaller.
		gpFontSmall = ((Font) pResManager.getResource( "FONT", 4 ));
		gpFontSmall.mHPadding = -2;
		gpFontSmall.mAscent -= 4;

		Font font_menu = ((Font) pResManager.getResource( "FONT", 6 ));
		font_menu.mHPadding = -2;
		font_menu.mAscent -= 4;
		font_menu.mColor = new Color(-8388609);
		
		// call this function to do the loading of game settings file
		GameSettings.getInstance();
		
		//init sounds
		soundInit();
	}
	
	public void soundInit()
	{
		// Initialize the music manager
		MusicManager.getInstance();

		// Initialize sound manager
		SoundManager snd = SoundManager.getInstance();

		// load sound effects
		sBeamSoundId = snd.load( R.raw.beam  );
		sBlastSoundId = snd.load( R.raw.blast  );
		sPlaceSoundId = snd.load( R.raw.placepiece  );
		sRemoveSoundId = snd.load( R.raw.removepiece  );
		sRotateSoundId = snd.load( R.raw.rotatepiece  );
		sRotate2SoundId = snd.load( R.raw.rotatepiece2  );
		sImpactSoundId  = snd.load( R.raw.impact  );
	}
	

	/**
	 * Writes a number of 1 to 999 into the buffer and returns its digit count. It moves insertPos
	 * to where the last digit goes, then writes digits backwards. Example: num 57 at insertPos 5
	 * gives size 1, writes '7' at 6 and '5' at 5, and returns 2. Callers pass only positive
	 * values.
	 */
	private int insertIntToBuf(char charBuf[], int insertPos, int num)
	{
		byte curNumber;
		int size = 0;
		
		if(num < 10)
			size = 0;
		else if(num < 100)
			size = 1;
		else if(num < 1000)
			size = 2;
		
		insertPos+=size;
		size++;
		
		// write digits from the last one backwards
		while(num > 0)
		{
			curNumber = (byte) (num % 10);
			num/=10;
			charBuf[insertPos--] = convertString.charAt(curNumber);
		}
		
		return size;
	}
	
	/**
	 * Writes the integer part, then a dot and two truncated decimal digits if nonzero. Example:
	 * 12.5 gives integer 12 and float_part 50, so "12.50". Values above 999 leave the buffer
	 * unchanged.
	 */
	private void insertDoubleToBuf(char charBuf[], int insertPos, double num)
	{
		int integer = (int) num;
		int float_part = (int) ((num - integer) * 100.0);
		int shiftPos;
		
		if(integer <= 999 && float_part <= 999)
		{
			if(integer > 0)
			{
				shiftPos = insertIntToBuf(charBuf, insertPos, integer);
				insertPos += shiftPos;
			}
			else
				charBuf[insertPos++] = '0';
			
			if(float_part > 0)
			{
				charBuf[insertPos++] = '.';
				// Pads so 3 hundredths prints as ".03" rather than ".3".
				if(float_part < 10)
					charBuf[insertPos++] = '0';
				
				shiftPos = insertIntToBuf(charBuf, insertPos, float_part);
				insertPos += shiftPos;
			}
			
			this.charBuf[insertPos] = '\0';
		}
	}
	
	public void rendering()
	{
		// Below 17 frames per second, spHighQuality is turned off.
		if(mFPS < 17)
			spHighQuality = false;
		else
			spHighQuality = true;
		
		// delegate render functionality to states
 		mStateManager.render( RenderManager.getInstance() );

	}
	
	/**
	 * Music events are updated before the states each tick.
	 */
	public void updating()
	{
		//Update sound events
		MusicManager.getInstance().update();

		//Update states
		mStateManager.update();
	}

	/**
	 * Touch phases reach the state manager as codes 0 began, 1 moved, 2 ended and 3 cancelled;
	 * only the current point is forwarded, not the previous one.
	 */
	public void touchBegan(int pID, FloatPoint actual, FloatPoint previous)
	{
		mStateManager.translateTouch(0, pID,actual);
	}
	
	public void touchMoved(int pID, FloatPoint actual, FloatPoint previous)
	{
		mStateManager.translateTouch(1, pID,actual);
	}
	
	public void touchEnded(int pID, FloatPoint actual, FloatPoint previous)
	{
		mStateManager.translateTouch(2, pID,actual);
	}
	
	public void touchCancelled(int pID, FloatPoint actual, FloatPoint previous)
	{
		mStateManager.translateTouch(3, pID,actual);
	}
	
	public void destroy() {
		
	}
	
	public void pause() {
		mStateManager.pause();
	}
	
	public void unpause() {
		mStateManager.unpause();
	}
	
}
