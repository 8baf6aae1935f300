package com.obletec.free.rendering.gui;

//
// Internal used GUI messages enumerator
//
public class GuiMessages
{
	//
	// Root
	//
	public static final int MSG_RESIZE						= 0x1001;

	//
	// Rendering
	//
	public static final int MSG_PRE_RENDER					= 0x2001;
	/**
	 * All codes share one int space in onGetMessage, so a new code must not reuse any value here.
	 */
	public static final int MSG_POST_RENDER				= 0x2002;

	//
	//	Buttons
	//
	public static final int MSG_BUTTON_CLICK				= 0x1100;

	//
	//	Radios
	//
	public static final int MSG_RADIO_SELECTED				= 0x1400;
	public static final int MSG_RADIO_DESELECTED			= 0x1401;
	public static final int MSG_RADIO_SELECTION_CHANGED	= 0x1402;

	//
	//	Select radio group (parent to radios)
	//	We notify the parent (to the last child radio) with the ID of the radio to select, and we get notified
	//	when any of the radios are selected
	//
	public static final int MSG_GROUP_CHANGED				= 0x1300;

	//
	// Trackbars
	//
	public static final int MSG_TRACKBAR_CHANGED			= 0x1200;
	public static final int MSG_TRACKBAR_CHANGING			= 0x1201;

	//
	// Pages container
	//
	public static final int MSG_PAGE_CHANGED				= 0x1500;		
}
