/*
 * Shared integer settings for the game: screen and grid sizes in pixels and in fixed point,
 * rotation indices, cursor modes, and limits for stars, photons and frame deltas.
 */
package com.obletec.free.states;

/*
 * This class serves for storing different settings like game field dimensions.
 */

public class Constants
{
	/**
	 * MASK_ITEM keeps the low 8 bits (0 to 255); MASK_RENDER is the single bit 24, outside that
	 * range.
	 */
	public static final int MASK_RENDER 	= 0x01000000;
	public static final int MASK_ITEM 		= 0x000000FF;
	/**
	 * Both factors are in tenths of a percent: 900 is 90% and 1010 is 101%.
	 */
	public static final int MIN_STARS_FACTOR = 900;//90%
	public static final int MAX_STARS_FACTOR = 1010; //1% over screen size

	public static final int PRECISION 		= 10;
	public static final int SCREEN_WIDTH 	= 320;
	/**
	 * The fixed-point values shift by 10, the same as PRECISION, which multiplies by 1024: 320 <<
	 * 10 = 327680.
	 */
	public static final int SCREEN_WIDTH_FIXED = SCREEN_WIDTH << 10;
	public static final int SCREEN_WIDTH_HALF = 160;
	public static final int SCREEN_WIDTH_HALF_FIXED = SCREEN_WIDTH_HALF << 10;
	public static final int SCREEN_HEIGHT 	= 480;
	public static final int SCREEN_HEIGHT_FIXED = SCREEN_HEIGHT << 10;
	public static final int SCREEN_HEIGHT_HALF = 240;
	public static final int SCREEN_HEIGHT_HALF_FIXED = SCREEN_HEIGHT_HALF << 10;
	public static final int TILE_SIZE 		= 32;

	/**
	 * Numbered row by row across a 3x3 grid as row*3 + column, so bottom-right is 2*3 + 2 = 8.
	 */
	public static final int FRAME_TOP_LEFT = 0;
	public static final int FRAME_TOP_CENTER = 1;
	public static final int FRAME_TOP_RIGHT = 2;
	public static final int FRAME_CENTER_LEFT = 3;
	public static final int FRAME_CENTER_CENTER = 4;
	public static final int FRAME_CENTER_RIGHT = 5;
	public static final int FRAME_BOTTOM_LEFT = 6;
	public static final int FRAME_BOTTOM_CENTER = 7;
	public static final int FRAME_BOTTOM_RIGHT = 8;

	//0-7 Rotational Constants for directions and others
	public static final int ROT0 			= 0;
	/**
	 * Each step is 45 degrees: ROT270 is 6, and 6*45 = 270.
	 */
	public static final int ROT45 			= 1;
	public static final int ROT90 			= 2;
	public static final int ROT135 			= 3;
	public static final int ROT180 			= 4;
	public static final int ROT225 			= 5;
	public static final int ROT270 			= 6;
	public static final int ROT315 			= 7;

	//Directional Constants
	public static final int ROT_DOWN 		= 2;//ROT_SOUTH
	public static final int ROT_DOWN_RIGHT 	= 1;//ROT_SOUTH_EAST
	public static final int ROT_RIGHT 		= 0;//ROT_EAST
	public static final int ROT_UP_RIGHT 	= 7;//ROT_NORTH_EAST
	public static final int ROT_UP 			= 6;//ROT_NORTH
	public static final int ROT_UP_LEFT 	= 5;//ROT_NORTH_WEST
	public static final int ROT_LEFT 		= 4;//ROT_WEST
	public static final int ROT_DOWN_LEFT 	= 3;//ROT_SOUTH_WEST

	public static final int STATE_ITEM_SELECTED		= 1;
	public static final int STATE_ITEM_TOOLBAR		= 2;
	public static final int STATE_MOVING_CURSOR		= 0;
	public static final int STATE_ITEM_SELECTED_MOVE= 3;

	public static final int STARS_STACK_SIZE		= 192; //192=64*3

	/**
	 * 480 / 320 = 1.5.
	 */
	public static final double ASPECT_RATIO = 1.5;

	public static final int PHOTON_MIN_SPEED 		= 4;
	public static final int PHOTON_MAX_SPEED 		= 8; // 8 * (2^0)  = 8
	public static final int PHOTON_MAX 				= 256;
	
	public static final int MAX_DELTA				= 256;
	public static final int MIN_DELTA				= 30; //for example 60 fps = 1000/60 = 16;
	
	/* The size of the grid */
	public static final int GRID_WIDTH 		= 6;
	/**
	 * With 45-pixel cells and a 26-pixel offset, the grid spans 26 + 270 = 296 of 320 pixels
	 * across and 26 + 405 = 431 of 480 down.
	 */
	public static final int GRID_HEIGHT 	= 9;

	/* The size of the cell */
	public static final int CELL_WIDTH 		= 45;
	public static final int CELL_HEIGHT 	= 45;
	public static final int CELL_WIDTH_SHIFTED = 46080;//45*1024
	public static final int CELL_HEIGHT_SHIFTED = 46080;//45*1024

	public static final int CELL_WIDTH_HALF 		= 22;//45/2
	public static final int CELL_HEIGHT_HALF 		= 22;
	/**
	 * This is 22.5 * 1024, not CELL_WIDTH_HALF << 10, which would be 22528, so the fixed-point
	 * half cell keeps the half pixel that the integer value drops.
	 */
	public static final int CELL_WIDTH_HALF_SHIFTED = 23040;//45*512
	public static final int CELL_HEIGHT_HALF_SHIFTED= 23040;

	/* the position - this is the top-left */
	public static final int GRID_POSX 	= 26;
	public static final int GRID_POSY 	= 26;

	/**
	 * 1024 * 0.7071 = 724.08, so fixed-point values multiplied by this and shifted right by 10
	 * scale by cos 45 degrees.
	 */
	public static final int DIAGONAL_PRECISION			= 724;//1024*sqrt(2)/2 ~ 1024*0.707
	
	public static final boolean MOVE_ADDS_FORCE = false;
	public static final boolean USE_SINGLE_BUFFER = true;
}
