/*
 * Cell defines integer codes for grid item kinds and animation states, and has a field for a
 * native handle. The item codes run in order from 0 to 16. ITEM_COUNT is 17, so loops and arrays
 * bounded by it cover every item kind. The animation state codes run from 0 to 6.
 */
package com.obletec.free.game.items;

public class Cell {
	// Item types
    public static final int ITEM_BLOCKER                = 0;
    public static final int ITEM_EMITTER                = 1;
    public static final int ITEM_MIRROR                	= 2;
    public static final int ITEM_DOUBLE_MIRROR          = 3;
    public static final int ITEM_MIXER                  = 4;
    public static final int ITEM_SPLITTER               = 5;
    public static final int ITEM_XFORK                  = 6;
    public static final int ITEM_YFORK                  = 7;
    public static final int ITEM_YFORK3WAY              = 8;
    public static final int ITEM_TFORKBASE              = 9;
    public static final int ITEM_TFORKSIDES             = 10;
    public static final int ITEM_PRISM 					= 11;
    public static final int ITEM_TARGET                 = 12;
    public static final int ITEM_BOMB                   = 13;
    public static final int ITEM_ONEWAY                	= 14;
    public static final int ITEM_BONUS_POINTS           = 15;
    public static final int ITEM_BONUS_TIME             = 16;
    /**
     * This is one past ITEM_BONUS_TIME (16), so the valid item codes are 0 to 16.
     */
    public static final int ITEM_COUNT					= 17;
    
    // Placeholder item type; shares its value with ITEM_COUNT.
	public static final int ITEM_DUMMY					= 17;		
	
	// Animation states
    public static final int STATE_DEAD_ANIM    = 0;
    /**
     * These values overlap the item codes. For example, 2 is both ITEM_MIRROR and STATE_ALIVE, so
     * a value's meaning depends on which field holds it.
     */
    public static final int STATE_DEAD         = 1;
    public static final int STATE_ALIVE        = 2;
    public static final int STATE_INVISIBLE    = 3;
    public static final int STATE_HOVERABLE    = 4;
    public static final int STATE_ROTATE_CCW   = 5;
    public static final int STATE_ROTATE_CW    = 6;
    
	/**
	 * Handle to the native items data structure.
	 */
    private int mNativeData; 
    
    /**
     * The constructor sets nothing, so within this class mNativeData keeps Java's default value of
     * 0.
     */
    public Cell() {}
}
