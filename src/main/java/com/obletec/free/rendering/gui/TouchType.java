/*
 * Integer touch-phase codes that GuiManager.translateTouch compares to dispatch begin, move and
 * end events.
 */
package com.obletec.free.rendering.gui;

//
//	Touch States from the engine
//
public class TouchType
{
	public static final int TOUCH_BEGAN		= 0;
	public static final int TOUCH_MOVED		= 1;
	public static final int TOUCH_ENDED		= 2;
	/**
	 * translateTouch does not test this code; it calls onTouchCancelled when a touched point
	 * leaves the item's area.
	 */
	public static final int TOUCH_CANCELLED	= 3;
}
