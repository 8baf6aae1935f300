/*
 * Constant holder for the menu screens: tile indices for buttons and title art, depth values,
 * button-set bit flags, menu screen identifiers and message codes. It has no state or methods;
 * MnuScrSplash uses MENU_SCREEN_MAIN and MSG_MOVE_TITLE from it.
 */
package com.obletec.free.menuscreens;

public class MnuScreen
{
    /**
     * Packed 0xAARRGGBB colors with full alpha, the same layout that Color(int) unpacks.
     */
    public static final int BAR_VOLUME_COLOR = 0xff0080ff;
    public static final int BTN_GLOW_COLOR = 0xff05a9c4;
    
    public static final int TILE_BTN_PLAY = 3;
    public static final int TILE_BTN_SETTINGS = 5;
    public static final int TILE_BTN_HELP = 7;
    public static final int TILE_BTN_HIGHSCORES = 9;
    public static final int TILE_BTN_ABOUT = 11;
    public static final int TILE_BTN_BACK = 13;
    public static final int TILE_LIGHTUP_TITLE = 1;                
    public static final int TILE_TITLE_LASER = 31;
    /**
     * Some tiles share a value: YES equals OK (22) and NO equals CANCEL (24), so a tile number
     * alone cannot tell those pairs apart.
     */
    public static final int TILE_BTN_OK = 22;
    public static final int TILE_BTN_CANCEL = 24;
    public static final int TILE_BTN_YES = 22;
    public static final int TILE_BTN_NO = 24;
    public static final int TILE_BTN_LANGUAGE = 29;
    public static final int TILE_BTN_LEV_SELECT = 26;
    public static final int TILE_BTN_SELECT_LEVEL = 32;
    public static final int TILE_BTN_NEW_GAME = 34;
    public static final int TILE_BTN_CONTINUE = 36;
    public static final int TILE_BTN_PAUSE = 38;
    public static final int TILE_BTN_MUSIC = 40;
    public static final int TILE_BTN_SOUND = 42;
    public static final int TILE_BAR_VOLUME_ON = 44;
    public static final int TILE_BAR_VOLUME_OFF = 45;
    public static final int TILE_BAR_VOLUME_GLOW = 46;
    public static final int TILE_BTN_VIBRATION = 20;
    public static final int TILE_SUBTITLE_BAR = 19;    
    public static final int TILE_BTN_PREV = 55;
    public static final int TILE_BTN_NEXT = 57;
    
    public static final int TITLE_POS_Y = 80;
    /**
     * Depth values run near -80, screen 0, far 220, a span of 300 between the near and far values.
     */
    public static final int FAR_PLANE_Z = 220;
    public static final int NEAR_PLANE_Z = -80;
    public static final int SCREEN_PLANE_Z = 0;
    
    /**
     * Each basic button flag is a single bit, so sets combine with OR and are tested with AND; for
     * example, BTN_YES_NO_CANCEL is 4|8|2 = 14.
     */
    public static final int BTN_NONE = 0;
    public static final int BTN_OK = 1;
    public static final int BTN_CANCEL = 2;
    public static final int BTN_OK_CANCEL = BTN_OK|BTN_CANCEL;
    public static final int BTN_YES = 4;
    public static final int BTN_NO = 8;
    public static final int BTN_YES_NO = BTN_YES|BTN_NO;    
    public static final int BTN_YES_NO_CANCEL = BTN_YES|BTN_NO|BTN_CANCEL;
    
    /**
     * Screen identifiers 10 to 18 are the values passed to changeState, as MnuScrSplash does with
     * MENU_SCREEN_MAIN.
     */
    public static final int MENU_SCREEN_MAIN = 10;
    public static final int MENU_SCREEN_SETTINGS = 11;
    public static final int MENU_SCREEN_ABOUT = 12;    
    public static final int MENU_SCREEN_SPLASH = 13;
    public static final int MENU_SCREEN_HIGHSCORES = 14;
    public static final int MENU_SCREEN_SELECT_LEVEL = 15;
    public static final int MENU_SCREEN_HELP = 16;    
    public static final int MENU_SCREEN_PLAY_MODE = 17;
    public static final int MENU_SCREEN_FINAL_LITE = 18;
    
    /**
     * Message codes run without gaps from 101 to 119, so no two share a value; MnuScrSplash sends
     * MSG_MOVE_TITLE with a duration and a destination point.
     */
    public static final int MSG_MOVE_TITLE = 101;
    public static final int MSG_RETURN = 102;    
    public static final int MSG_EXIT_TO_MENU = 103;
    public static final int MSG_CONTINUE = 104;
    public static final int MSG_TBOX_DRAGGED = 105;
    public static final int MSG_SET_TITLE_UP = 106;
    public static final int MSG_SET_TITLE_MIDDLE = 107;
    public static final int MSG_SHOW_TITLE = 108;
    public static final int MSG_HIDE_TITLE = 109;
    public static final int MSG_SHOW_SUBTITLE = 110;
    public static final int MSG_HIDE_SUBTITLE = 111;
    public static final int MSG_TRANSITION_SHOW_FROM_NEAR = 112;
    public static final int MSG_TRANSITION_HIDE_TO_NEAR = 113;
    public static final int MSG_TRANSITION_SHOW_FROM_FAR = 114;
    public static final int MSG_TRANSITION_HIDE_TO_FAR = 115;
    public static final int MSG_TRANSITION_DEFAULT = 116;
    public static final int MSG_GETTING_BACK =  117; 
    public static final int MSG_GO_TO_SUBMENU = 118;
    public static final int MSG_START_GAME = 119;
}
