package com.obletec.free.rendering.gui;

import com.obletec.free.rendering.FloatPoint;
import com.obletec.free.rendering.FloatRect;

//
// Gui track bar
//
public abstract class GuiTrackBar extends GuiItem
{
	//
	// Private members
	//
	private FloatPoint		lastTouchPos;
	private float			mfTrackPos;				// Track bar position 0 - 1
	private float			mfTrackPosTouched;		// Touch track bar position 0 - 1

	private float			mfMinValue;				// Min value
	private float			mfMaxValue;				// Max value

	private float			mfIncrement;			// Increment amount

	//
	// Constructor
	//
	public GuiTrackBar ()
	{
		super ("BUTTON");

		// Starts at 1.0, the maximum value, until setTrackBarValue is called.
		mfTrackPos = mfTrackPosTouched = 1.0f;
		mfMinValue = 0.0f; 
		mfMaxValue = 100.0f;
		mfIncrement = 0.0f;
	}
	
	//
	// Called by the engine when the touch began
	//
	protected void onTouchBegin (FloatPoint pnt)
	{ 
		lastTouchPos = pnt; 

		FloatRect rc = getRect();
		// Position across the rect as a fraction: at x 100, width 200, a touch at 150 gives 0.25.
		// update clamps it to 0..1.
		mfTrackPosTouched = (float)(lastTouchPos.mX - rc.mX) / (float)rc.mW;
	}

	//
	// Called by the engine when the touch moves
	//
	protected void onTouchMove (FloatPoint pnt)
	{
		lastTouchPos = pnt;

		FloatRect rc = getRect ();
		mfTrackPosTouched = (float)(lastTouchPos.mX - rc.mX) / (float)rc.mW;
	}

	//
	// Called by the engine to update the item
	//
	protected void update ()
	{
		// Clamp the values
		if (mfTrackPosTouched < 0.0f)	mfTrackPosTouched	= 0.0f;
		if (mfTrackPosTouched > 1.0f)	mfTrackPosTouched	= 1.0f;
		if (mfTrackPos < 0.0f)			mfTrackPos			= 0.0f;
		if (mfTrackPos > 1.0f)			mfTrackPos			= 1.0f;
		
		// Simulates change on the tracker
		if (mfTrackPos != mfTrackPosTouched)
		{
			// With a positive increment, the knob steps toward the touch once per update,
			// reporting onValueChanging each step and onValueChanged on arrival. Otherwise it
			// jumps there.
			if (mfIncrement > 0.0f)
			{
				if (mfTrackPos > mfTrackPosTouched)
				{
					mfTrackPos -= mfIncrement;
					
					// An overshoot is snapped to the target so the knob lands exactly on it.
					if (mfTrackPos <= mfTrackPosTouched)
					{
						mfTrackPos = mfTrackPosTouched;
						// Callbacks receive the 0..1 position, not the value; getTrackBarValue
						// maps it to the limits.
						onValueChanged (mfTrackPos);
					}
					else
						onValueChanging (mfTrackPos);
				}
				else if (mfTrackPos < mfTrackPosTouched)
				{
					mfTrackPos += mfIncrement;
					
					if (mfTrackPos >= mfTrackPosTouched)
					{
						mfTrackPos = mfTrackPosTouched;
						onValueChanged (mfTrackPos);
					}
					else
						onValueChanging (mfTrackPos);
				}
			}
			else
			{
				mfTrackPos = mfTrackPosTouched;
				onValueChanged (mfTrackPos);
			}
		}
	}

	//
	// Sets the minimum/maximum limits of the track bar
	//
	public void setTrackBarLimits (float fMinValue, float fMaxValue)
	{
		mfMinValue = fMinValue;
		mfMaxValue = fMaxValue;
	}

	//
	// Sets the value position of the track bar
	//
	public void setTrackBarValue (float value)
	{
		// Limits 0..100 and value 25 give 0.25. Both fields end equal after clamping in update, so
		// no callback fires.
		mfTrackPos			= (value - mfMinValue) / (mfMaxValue - mfMinValue);
		mfTrackPosTouched	= mfTrackPos;

		if( mfTrackPos < 0.0f)
			mfTrackPos	= 0.0f;
		if (mfTrackPos > 1.0f)
			mfTrackPos	= 1.0f;
	}

	//
	// Gets the value position of the track bar
	//
	public float getTrackBarValue ()
	{
		// Inverse of setTrackBarValue: 0.25 with limits 0..100 gives 25.
		return (mfTrackPos * (mfMaxValue - mfMinValue)) + mfMinValue;
	}

	//
	// Sets the track bar increment
	//
	public void setTrackBarIncrement (float fIncrement)
	{
		// Scaled to the range, so with limits 0..100, an increment of 5 moves 0.05 per update.
		mfIncrement = fIncrement / (mfMaxValue - mfMinValue);
	}

	//
	// Virtual handler to be overriten by the user
	//
	protected void onValueChanged (float fValue)
	{
	}

	//
	// Virtual handler to be overriten by the user
	//
	protected void onValueChanging (float fValue)
	{
	}
}
