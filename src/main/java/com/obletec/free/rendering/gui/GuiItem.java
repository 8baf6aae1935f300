package com.obletec.free.rendering.gui;

import com.obletec.free.Utils;
import com.obletec.free.rendering.Color;
import com.obletec.free.rendering.FloatPoint;
import com.obletec.free.rendering.FloatRect;
import com.obletec.free.rendering.RenderManager;
import com.obletec.free.rendering.Transform;

//
// Abstract base class for all Gui items
//
public abstract class GuiItem extends GuiManager
{
	//
	// Public members
	//
	public Transform    mTransform;

	//
	// Protected members
	//
	protected boolean			mbEnabled;			// Current enabled state
	protected boolean			mbVisible;			// Current visible state
	protected FloatPoint		mPos;					// Current position of the gui item
	/**
	 * Reused by every setPosition call; it holds valid data only right after getAlignOffset fills
	 * it.
	 */
	protected FloatPoint		mBufPoint;				// Scratch point for alignment offsets
	protected FloatRect			mrcArea;				// Current absolute area of the item (used for collision detection)
	protected String  mstrGuiTitle;	// Gui user defined title
	protected String			mstrType;				// Gui item type
	protected int				mItemID;				// Internal ID
	protected GuiManager		mParent;				// Parent
	protected Color				mColorFx;				// Color effect
	protected boolean			mbUseColorFx;			// Is the color effect applied

	/**
	 * Set and cleared only by GuiManager.translateTouch; move and end are delivered only while it
	 * is true.
	 */
	protected boolean			mbTouched;			// Is this item currently touched

	//
	// Private members
	//
	private int					mAlign;

	//
	// Constructor
	//
	public GuiItem (String guiType)
	{
		mTransform = new Transform();
		mPos = new FloatPoint();
		mbUseColorFx = false;
		mBufPoint = new FloatPoint();
		mrcArea = new FloatRect();
		mstrType = guiType;
		mbVisible = true;
		mbEnabled = true;
		// mParent stays null until addChildItem, and mColorFx until setColorEffect.
		mstrGuiTitle = "";
	}

	//
	// Renders the Gui item
	//
	public abstract void render (RenderManager renderer);

	//
	// Updates the Gui item
	//
	protected abstract void update ();

	// *************************************************************************
	//
	// Public methods
	//
	// *************************************************************************

	//
	// Gets the parent of this Gui item
	//
	public GuiManager getParent ()
	{ 
		return mParent; 
	}

	//
	// Gets the position of this gui item
	//
	public FloatPoint getPosition ()
	{ 
		// Returns the live point, so writing through it skips the area update done in setPosition.
		return mPos; 
	}
	
	//
	// Sends a message to the parent
	//
	public void sendToParent (int msg, int nParam, Object pParam)
	{
		// An item not yet added to a manager has no parent, and the message is dropped.
		if (mParent != null)
			mParent.onGetMessage (this, msg, nParam, pParam);
	}
	
	//
	// Moves the Gui item to a new position
	//
	public void setPosition (float x, float y, int align)
	{
		// Remembered so setSize can re-apply the same alignment.
		mAlign					= align;

		// Update real pos
		mPos.mX					= x;
		mPos.mY					= y;

		// Update rect area
		mrcArea.mX					= x;
		mrcArea.mY					= y;

		// Apply alignment
		Utils.getAlignOffset (mrcArea.mW, mrcArea.mH, align, mBufPoint);

		// Update clickable area
		mrcArea.mX				-= mBufPoint.mX;
		// mPos keeps the given point; only the hit-test rect is shifted by the alignment offset.
		mrcArea.mY				-= mBufPoint.mY;
	}

	//
	// Sets the size of the item
	//
	public void setSize (float width, float height)
	{
		mrcArea.mW = width;
		mrcArea.mH = height;

		// Update clickable area
		setPosition (mPos.mX, mPos.mY, mAlign);

		// Send resize msg to parent
		sendToParent (GuiMessages.MSG_RESIZE, 0, mrcArea);
	}

	//
	// Gets the absolute area of the gui item
	//
	public FloatRect getRect ()
	{ 
		return mrcArea; 
	}

	//
	// Gets the Gui item title
	//
	public String getTitle ()
	{ 
		return mstrGuiTitle; 
	}

	//
	// Sets the Gui item title
	//
	public void setTitle (String strTitle)
	{ 
		mstrGuiTitle = strTitle; 
	}

	//
	// Sets the colorfx
	//
	public void setColorEffect (Color mColor)
	{ 
		// Opaque white counts as no effect. mColor must not be null, because getARGB is called on
		// it.
		mbUseColorFx	= mColor.getARGB() != 0xFFFFFFFF; 
		mColorFx		= mColor; 
	}

	//
	// Sets the visibility of this item
	//
	public void setVisible (boolean bState)
	{ 
		mbVisible = bState; 
	}

	//
	// Sets the enabled status of this item
	//
	public void setEnabled (boolean bState)
	{ 
		mbEnabled = bState; 
	}

	//
	// Gets the visible status
	//
	public boolean getVisible ()
	{ 
		return mbVisible; 
	}

	//
	// Gets the enabled status of this item
	//
	public boolean getEnabled ()
	{ 
		return mbEnabled; 
	}

	//
	// Called by the engine when the touch began
	//
	protected void onTouchBegin (FloatPoint pnt) {}

	//
	// Called by the engine when the touch moves
	//
	protected void onTouchMove (FloatPoint pnt) {}

	//
	// Called by the engine when the touch ends
	//
	protected void onTouchEnd (FloatPoint pnt) {}

	//
	// Called by the engine when the touch cancelled
	//
	protected void onTouchCancelled (FloatPoint pnt) {}

}
