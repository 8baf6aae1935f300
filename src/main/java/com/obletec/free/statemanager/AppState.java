package com.obletec.free.statemanager;

import com.obletec.free.rendering.FloatPoint;
import com.obletec.free.rendering.RenderManager;

/************************************************************************************************
 * AppState.java
 * Base class for all application states.
 * *********************************************************************************************/
public class AppState
{
	/**
	 * Phase values are compared by number in StateManager, so their order matters: anything above
	 * STANDBY is updated each tick, and moving into a phase below INACTIVE ends the state's
	 * rendering count.
	 */
	public class StatePhase
	{
		public static final int DEAD		= 0;
		public static final int LOADING		= 1;
		public static final int STANDBY		= 2;
		public static final int INACTIVE	= 3;
		public static final int TURNING_ON	= 4;
		public static final int ACTIVE		= 5;
		public static final int TURNING_OFF	= 6;
	}
	
	/**
	 * Zero means the state has not been updated yet. The first update sets it to the current time,
	 * so that tick adds 0 to mStateRuntime.
	 */
	public long			mLastThreadTime;	// Local acumulative busy Time
	public long			mStateRuntime 	= 0;// State Busy Time
	public long			mUpdateCount;
	public long			mRenderCount;
    protected StateManager	mStateManager;
	//*********************** Variables *********************************************************
	protected int	mPhase		= StatePhase.DEAD;
	protected int 	mPhaseNext	= StatePhase.DEAD;
	private int		mPreviousState = -1;
	//*******************************************************************************************
	
	public int 				getPreviousState() { return mPreviousState; }
	public StateManager		getStateManager() { return mStateManager; }
	public int				getStatePhase() { return mPhase; }
	
	//
	// Initializes the state.
	// Great place to load resources.
	//
	protected boolean initialize() { return true; }
	
	//
	// Called by StateManager while the state is turning on or off.
	// Return true when ready.
	//
	protected boolean updateTransition(int currPhase, int nextPhase) { return true; }
	
	//
	// Update the state.
	//
	protected void update() { }
	
	/**
	 * StateManager.sendMessage passes this value back, and it also returns 0 when no state has the
	 * ID.
	 */
	protected int processMessages(int cmd, int param1, Object param2) { return 0; }
	
	//
	// Render the state.
	//
	protected void render(RenderManager render) { }
	
	//
	// Destroy the state.
	//
	protected void destroy() { }
	
	protected boolean loading() { return true; }

	public void pause() { }
	
	public void unpause() { }
	
	protected void onTouch(int event, int touchID, FloatPoint touchCoords) { }
}
