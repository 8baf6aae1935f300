package com.obletec.free.rendering.gui;

import com.obletec.free.rendering.FloatPoint;

//
// Abstract class that implements a pushbutton Gui Item
//
public abstract class GuiButton extends GuiItem
{
	//
	// Constructor
	//
	public GuiButton () 
	{
		super ("BUTTON");
	}
	
	//
	// Our current position upon touch
	//
	private FloatPoint			mOriginalTouchPos;

	//
	// Called by the engine when the touch begins
	//
	protected void onTouchBegin (FloatPoint pnt) 
	{ 
		// onClick runs only when the release lands inside the area, since the manager turns an
		// outside release into a cancel; it gets the begin point.
		mOriginalTouchPos = pnt;
	}

	//
	// Called by the engine when the touch ends
	//
	protected void onTouchEnd (FloatPoint pnt) 
	{ 
		// Called when the touch ends
		onClick (mOriginalTouchPos);
	}

	//
	// Virtual stub for the button handler
	//
	protected abstract void onClick (FloatPoint pnt);
}
