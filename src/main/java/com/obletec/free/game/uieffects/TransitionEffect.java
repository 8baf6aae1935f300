/*
 * Animates a depth value mfZFactor and an opacity mfAlphaFactor, driven by a state number.
 * setTransitionState loads the start values for a state and records it. updateTransition, called
 * repeatedly, steps both values for the four moving states and switches to a resting state once a
 * threshold is crossed.
 */
package com.obletec.free.game.uieffects;

public class TransitionEffect {
	
	public int mState;
	
	private static final float NEAR_PLANE_Z = -80;
	private static final float SCREEN_PLANE_Z = 0;
	private static final float FAR_PLANE_Z = 120;
	
	private static final float MOVEMENT_FACTOR = 0.12f;
	private static final float MOVEMENT_FACTOR_OUT = 0.12f;
	
	private static final float ALPHA_FACTOR = 0.08f;
	private static final float ALPHA_FACTOR_OUT = 0.216f;

	
	public float mfZFactor;
	public float mfAlphaFactor;
	
	public TransitionEffect() {
		mState = 0;
		mfZFactor = 0;
		mfAlphaFactor = 0;
	}
	
	public static final int DEFAULT = 		0;
	public static final int HIDDING_TO_FAR_PLANE =  1;
	public static final int HIDE_ON_FAR_PLANE =		2;
	public static final int SHOWING_FROM_FAR_PLANE= 3;
	
	public static final int HIDDING_TO_NEAR_PLANE = 4;
	public static final int HIDE_ON_NEAR_PLANE =	5;
	public static final int SHOWING_FROM_NEAR_PLANE = 6;
	
	/**
	 * A resting far state sets only alpha, so mfZFactor keeps whatever depth the hiding motion
	 * reached.
	 */
	public void setTransitionState(int state) {
		switch(state) {
		case DEFAULT:
			mfAlphaFactor = 1;
			mfZFactor = SCREEN_PLANE_Z;
			break;
		case HIDDING_TO_FAR_PLANE:
			mfZFactor = SCREEN_PLANE_Z;
			mfAlphaFactor = 1;
			break;
		case HIDE_ON_FAR_PLANE:
			mfAlphaFactor = 0;
			break;
		case SHOWING_FROM_FAR_PLANE:
			mfZFactor = FAR_PLANE_Z;
			mfAlphaFactor = 0;
			break;
		case HIDE_ON_NEAR_PLANE:
			mfZFactor = NEAR_PLANE_Z;
			mfAlphaFactor = 0;
			break;
		case SHOWING_FROM_NEAR_PLANE:
			mfZFactor = NEAR_PLANE_Z;
			mfAlphaFactor = 0;
			break;
		}
		 
		// mState is stored for any value, and a number with no case above leaves both factors
		// unchanged.
		mState = state;
	}
	
	public void updateTransition() {
		if (mState == SHOWING_FROM_NEAR_PLANE) {
			// This works out to z*0.88+0.1, so from -80 depth rises (-70.3, then -61.8) toward
			// about 0.83 and crosses 0.
			mfZFactor = mfZFactor - ( (mfZFactor*MOVEMENT_FACTOR)- 0.1f);
			mfAlphaFactor = mfAlphaFactor + ( (mfAlphaFactor*ALPHA_FACTOR) + 0.1f);
			
			if (mfZFactor > SCREEN_PLANE_Z) 
				setTransitionState(DEFAULT);
		}
		else if (mState == HIDDING_TO_NEAR_PLANE) {
			mfZFactor = mfZFactor + ( (mfZFactor*(MOVEMENT_FACTOR)) - 2.1f);
			mfAlphaFactor = mfAlphaFactor - ( (mfAlphaFactor*ALPHA_FACTOR_OUT) + 0.1f);
			
			if (mfAlphaFactor < 0.0f)
				setTransitionState(HIDE_ON_NEAR_PLANE);
		}
		else if (mState == SHOWING_FROM_FAR_PLANE) {
			// This works out to z*0.88-2: from 120 it steps to 103.6, then 89.2, and falls below 0
			// because the fixed point is near -16.7.
			mfZFactor = mfZFactor - ( (mfZFactor*MOVEMENT_FACTOR) + 2);
			mfAlphaFactor = mfAlphaFactor + ( (mfAlphaFactor*ALPHA_FACTOR_OUT) + 0.1f);
			
			if (mfZFactor < SCREEN_PLANE_Z) 
				setTransitionState(DEFAULT);
		} else if (mState == HIDDING_TO_FAR_PLANE) {
			mfZFactor = mfZFactor + ( (mfZFactor*(MOVEMENT_FACTOR)) + 2);
			// This works out to alpha*0.784-0.1: from 1 it goes 0.684, 0.436, 0.242, 0.090, then
			// -0.030, so the fifth call switches state.
			mfAlphaFactor = mfAlphaFactor - ( (mfAlphaFactor*ALPHA_FACTOR_OUT) + 0.1f);
			
			if (mfAlphaFactor < 0.0f)
				setTransitionState(HIDE_ON_FAR_PLANE);
		}
		
		// The growth formulas overshoot past 1, so this clamp caps opacity at 1. Negative values
		// survive only until the state change resets them to 0.
		if (mfAlphaFactor > 1.0f)
			mfAlphaFactor = 1.0f;
	}

}
