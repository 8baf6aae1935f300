/*
 * Drives a set of AppState objects through their phases and hands each frame's update, render,
 * touch, message and pause calls to them. Registered states live in mStateList under integer IDs.
 * changeState kills all but one of them and marks that one to start, and update() starts it only
 * once mNumRenderingStates has dropped to zero, so a new screen begins after the old ones finish
 * turning off. Pushed states form a separate stack drawn above the base state: pushState turns the
 * base down to INACTIVE, and popState kills the top pushed state and turns on the one beneath it.
 * Every phase change takes effect in update(AppState) once the state's updateTransition returns
 * true.
 */
package com.obletec.free.statemanager;

import android.os.SystemClock;

import com.obletec.free.rendering.FloatPoint;
import com.obletec.free.rendering.RenderManager;

import java.util.Vector;

/************************************************************************************************
 * StateManager.java
 * Class that controls all application states.
 * *********************************************************************************************/
public class StateManager
{
	public StateManager		mParent;
	
	/**
	 * Base-list element most recently started by update(); cleared there once its phase falls to
	 * STANDBY or below.
	 */
	private AppStateElement mActiveState;
	/**
	 * True only inside pushState; while it is set, update() keeps dead pushed states in the stack.
	 */
	private boolean			mLookedByPush;
	/**
	 * Counts states that have turned on from DEAD, LOADING or STANDBY and have not yet completed a
	 * transition below INACTIVE, including pushed states.
	 */
	private int 			mNumRenderingStates;
	
	/**
	 * Registered states by ID; IDs are not checked for duplicates, and lookups return the first
	 * match.
	 */
	private Vector<AppStateElement> mStateList = new Vector<AppStateElement>();
	/**
	 * Pushed states, bottom first; they have no ID, so findAppState and sendMessage never reach
	 * them.
	 */
	private Vector<AppState>		mPushedStates = new Vector<AppState>();
	
	public void add(int stateID, AppState pState)
	{
		AppStateElement element = this.new AppStateElement();
		
		element.mID 	= stateID;
		element.mState 	= pState;
		
		// A state belongs to one manager at a time; it is detached from the old one without being
		// destroyed.
		if (element.mState.mStateManager != null)
			element.mState.mStateManager.remove(pState, false);
		
	    pState.mStateManager = this;
		mStateList.add(element);
	}
	
	public void remove(int stateID, boolean fDestroy)
	{
		AppState 		pState = this.findAppState(stateID);
		
		this.remove(pState, fDestroy);
	}
	
	/**
	 * No break, so if a state was added twice, the last matching element is the one removed.
	 */
	public void remove(AppState pState, boolean fDestroy)
	{
		AppStateElement	element = null;
		
		for (int i = 0; i < mStateList.size(); i++)
		{
			if (mStateList.elementAt(i).mState == pState)
				element = mStateList.elementAt(i);
		}
		
		if (element != null)
			this.remove(element, fDestroy);
	}
	
	public void removeAll(boolean fDestroy)
	{
		while(!mStateList.isEmpty())
		{
			AppStateElement element = mStateList.firstElement();
			
			this.remove(element, fDestroy);
		}
	}
	
	/**
	 * Walks backwards so that removing index i does not shift the elements still to be checked;
	 * destroy() already ran when the state reached DEAD.
	 */
	public void removeDeads()
	{
		for (int i = mStateList.size() - 1; i >= 0; i--)
		{
			if (mStateList.elementAt(i).mState.getStatePhase() == AppState.StatePhase.DEAD)
				mStateList.remove(i);
		}
	}
	
	public void kill(int stateID)
	{
		AppState 		pState = this.findAppState(stateID);
		
		this.kill(pState);
	}
	
	/**
	 * A STANDBY state dies at once; any other live state finishes through TURNING_OFF, and
	 * update() destroys it when the transition completes.
	 */
	public void kill(AppState pState)
	{
		if (pState.getStatePhase() == AppState.StatePhase.STANDBY)
		{
			pState.mPhase = AppState.StatePhase.DEAD;
			pState.destroy();
		}
		else if (pState.getStatePhase() != AppState.StatePhase.DEAD)
		{
			pState.mPhase 		= AppState.StatePhase.TURNING_OFF;
			pState.mPhaseNext 	= AppState.StatePhase.DEAD;
		}
	}
	
	/**
	 * Only the target's mPhaseNext is set. With states 1 (ACTIVE) and 2 (DEAD), changeState(2)
	 * turns 1 off, and 2 starts in the first update() after 1 is dead and the count is 0.
	 */
	public void changeState(int stateID)
	{
		for (int i = mStateList.size() - 1; i >= 0; i--)
		{
			AppStateElement tempState = mStateList.elementAt(i);
			
			if (tempState.mID == stateID)
			{
				tempState.mState.mPhaseNext = AppState.StatePhase.TURNING_ON;
			}
			else
			{
				kill(tempState.mState);
			}
		}
	}
	
	/**
	 * Ignored when there is no active base state. Earlier pushed states are left as they are.
	 */
	public void pushState(AppState pState, boolean fModal)
	{	
		if (mActiveState != null)
		{
			if (mActiveState.mState.getStatePhase() == AppState.StatePhase.ACTIVE)
				this.turnOff(mActiveState.mState);
			
			mLookedByPush = true;
			mPushedStates.add(pState);
			
			// If the state was registered here, this takes it out of mStateList, so it lives only
			// in the pushed stack.
			if (pState.mStateManager != null)
				pState.mStateManager.remove(pState, false);
			
		    pState.mStateManager = this;
		    
			this.turnOn(pState);
			
			mLookedByPush = false;
		}
	}
	
	/**
	 * mPhaseNext above TURNING_ON means ACTIVE or TURNING_OFF, which skips states already killed
	 * or turned off. With [A, B] pushed, B is killed, A is turned on and gets the message; with
	 * only [A], the base state does.
	 */
	public void popState(int cmd, int param1, Object param2)
	{
		if (mActiveState == null || mPushedStates.isEmpty())
			return ;
		
		AppState 		previousState;
		
		for (int i = mPushedStates.size() - 1; i >= 0; i--) //Kill the topmost pushed state that is still on
		{
			AppState tempState = mPushedStates.elementAt(i);
			
			if (tempState.mPhaseNext > AppState.StatePhase.TURNING_ON)
			{
				this.kill(tempState);
				
				previousState = ((i - 1) >= 0 ? mPushedStates.elementAt(i - 1) : mActiveState.mState);//If there are states under it, go to the last active, else return to the base state
				{
					this.turnOn(previousState);
					previousState.processMessages(cmd, param1, param2);
				}
					
				return ;
			}
		}
	}
	
	public void translateTouch(int event, int touchID, FloatPoint coords)
	{
		if (mActiveState == null)
			return ;

		// An ACTIVE base state takes all touches; otherwise every ACTIVE pushed state receives
		// them.
		if (mActiveState.mState.getStatePhase() == AppState.StatePhase.ACTIVE)
			mActiveState.mState.onTouch(event, touchID, coords);
		else
		{
			for (int i = 0; i < mPushedStates.size(); i++)
			{
				if (mPushedStates.elementAt(i).getStatePhase() == AppState.StatePhase.ACTIVE)
					mPushedStates.elementAt(i).onTouch(event, touchID, coords);
			}
		}
	}
	
	public AppState findAppState(int stateID)
	{
		AppState 		pState = null;

		for (int i = 0; i < mStateList.size(); i++) //Look for State
		{
			if (mStateList.elementAt(i).mID == stateID)
			{
				pState = mStateList.elementAt(i).mState;
				break;
			}
		}

		return pState;
	}
	
	public AppState getActiveState()
	{
		if (mActiveState != null)
		{
			return mActiveState.mState;
		}
		
		return null;
	}
	
	public int getAppStateID(AppState pState)
	{
		int stateID = -1;
		
		for (int i = 0; i < mStateList.size(); i++)
		{
			if (mStateList.elementAt(i).mState == pState)
			{
				stateID = mStateList.elementAt(i).mID;
				break;
			}
		}
		
		return stateID;
	}

	public int sendMessage(int stateID, int cmd, int param1, Object param2)
	{
		AppState pState = this.findAppState(stateID);
		
		if (pState != null)
			return pState.processMessages(cmd, param1, param2);
		
		return 0;
	}
	
	public void update()
	{
		if (mStateList.isEmpty())
			return;
		
		for (int i = 0; i < mStateList.size(); i++)
		{
			AppState pState = mStateList.elementAt(i).mState;

			// A pending state starts only when nothing is rendering. If initialize() fails, it
			// stays LOADING with mPhaseNext TURNING_ON, so this branch calls turnOn each frame,
			// polling loading() until it returns true.
			if (mNumRenderingStates == 0 && pState.mPhaseNext == AppState.StatePhase.TURNING_ON)
			{
				mActiveState = mStateList.elementAt(i);

				this.turnOn(pState);
			}
			
			this.update(pState);

			// A LOADING state also clears this, and it is set again on the next frame.
			if (mStateList.elementAt(i) == mActiveState && pState.getStatePhase() <= AppState.StatePhase.STANDBY)
				mActiveState = null;
		}

		// Top-down, so removing index i leaves the lower indices unchanged.
		for (int i = mPushedStates.size() - 1; i >= 0; i--)
		{
			AppState pState = mPushedStates.elementAt(i);

			this.update(pState);

			if (	(pState.getStatePhase() == AppState.StatePhase.DEAD) &&
					!mLookedByPush ) //Keep pushed states while a push is in progress
			{
				mPushedStates.remove(i);
			}
		}
	}
	
	/**
	 * Base states are drawn first, then pushed states bottom to top, so later pushes appear over
	 * earlier ones; only DEAD and STANDBY states are skipped.
	 */
	public void render(RenderManager graphics)
	{
		for (int i = 0; i < mStateList.size(); i++)
		{
			AppState pState = mStateList.elementAt(i).mState;
			
			if (pState.getStatePhase() != AppState.StatePhase.DEAD && pState.getStatePhase() != AppState.StatePhase.STANDBY)
			{
				pState.mRenderCount++;
				pState.render(graphics);
			}
		}
		
		if (!mPushedStates.isEmpty())
		{
			for (int i = 0; i < mPushedStates.size(); i++)
			{
				AppState pState = mPushedStates.elementAt(i);
				
				if (pState.getStatePhase() != AppState.StatePhase.DEAD && pState.getStatePhase() != AppState.StatePhase.STANDBY)
				{
					pState.mRenderCount++;
					pState.render(graphics);
				}
			}
		}
	}
	
	/**
	 * If the base list is empty, nothing is paused, including pushed states.
	 */
	public void pause()
	{
		if (mStateList.isEmpty())
			return;
		
		int sz = mStateList.size();

		for (int i = 0; i < sz; i++)
		{
			mStateList.elementAt(i).mState.pause();
		}
		
		sz = mPushedStates.size();

		for (int i = 0; i < sz; i++)
		{
			mPushedStates.elementAt(i).pause();
		}
	}

	public void unpause()
	{
		if (mStateList.isEmpty())
			return;

		int sz = mStateList.size();

		for (int i = 0; i < sz; i++)
		{
			mStateList.elementAt(i).mState.unpause();
		}
		
		sz = mPushedStates.size();

		for (int i = 0; i < sz; i++)
		{
			mPushedStates.elementAt(i).unpause();
		}
	}
	
	//
	// Update a state.
	//
	protected void update(AppState pState)
	{
		// The phase changes only after updateTransition agrees, so a state may stay TURNING_ON or
		// TURNING_OFF for several frames.
		if (	(pState.getStatePhase() == AppState.StatePhase.TURNING_ON ||
				pState.getStatePhase() == AppState.StatePhase.TURNING_OFF) &&
				pState.updateTransition(pState.mPhase, pState.mPhaseNext) )
		{
			//If it was active and going to sleep
			if (pState.getStatePhase() >= AppState.StatePhase.INACTIVE && pState.mPhaseNext < AppState.StatePhase.INACTIVE)
			{
				// Turning off to INACTIVE does not count down; only heading to DEAD, LOADING or
				// STANDBY does.
				mNumRenderingStates--;
			}
			
			pState.mPhase = pState.mPhaseNext;
			
			if (pState.getStatePhase() == AppState.StatePhase.DEAD)
				pState.destroy();
		}

		// Only INACTIVE, TURNING_ON, ACTIVE and TURNING_OFF states run update().
		if (pState.getStatePhase() > AppState.StatePhase.STANDBY)
		{
			// On the first call the delta comes out as 0.
			if (pState.mLastThreadTime == 0)
			{
				pState.mLastThreadTime = SystemClock.elapsedRealtime();
			}

			// For example, a last time of 1000 ms and a current time of 1016 ms add 16 to
			// mStateRuntime.
			long curTime 	= SystemClock.elapsedRealtime();			
			long delta		= (long) Math.abs(curTime - pState.mLastThreadTime);

			pState.mLastThreadTime	= curTime;	
			pState.mStateRuntime	+= delta;
			pState.mUpdateCount++;
			pState.update();
		}
	}

	/**
	 * A STANDBY, INACTIVE or TURNING_OFF state is turned back toward ACTIVE, but only STANDBY adds
	 * to the count, since the others were never counted down.
	 */
	private void turnOn(AppState pState)
	{
		if (pState.getStatePhase() == AppState.StatePhase.STANDBY)
			mNumRenderingStates++;
		
		if (pState.getStatePhase() >= AppState.StatePhase.STANDBY && pState.getStatePhase() != AppState.StatePhase.ACTIVE)
		{
			pState.mPhase = AppState.StatePhase.TURNING_ON;
			pState.mPhaseNext = AppState.StatePhase.ACTIVE;
		}
		else if (pState.getStatePhase() == AppState.StatePhase.DEAD)
		{
			// If initialize() returns false, the state goes to LOADING and is not counted as
			// rendering until loading() returns true.
			if (pState.initialize())
			{
				mNumRenderingStates++;

				pState.mPhase 		= AppState.StatePhase.TURNING_ON;
				pState.mPhaseNext 	= AppState.StatePhase.ACTIVE;
			}
			else
			{
				pState.mPhase 		= AppState.StatePhase.LOADING;
				pState.mPhaseNext 	= AppState.StatePhase.TURNING_ON;
			}
		}
		else if (pState.getStatePhase() == AppState.StatePhase.LOADING && pState.loading())
		{
			// A loading state turns on once loading() reports it is done.
			mNumRenderingStates++;

			pState.mPhase 		= AppState.StatePhase.TURNING_ON;
			pState.mPhaseNext 	= AppState.StatePhase.ACTIVE;
		}
	}

	/**
	 * INACTIVE stays counted and is still drawn, so the base state remains visible under pushed
	 * states.
	 */
	private void turnOff(AppState pState)
	{
		if (pState.getStatePhase() > AppState.StatePhase.INACTIVE)
		{
			pState.mPhase 		= AppState.StatePhase.TURNING_OFF;
			pState.mPhaseNext 	= AppState.StatePhase.INACTIVE;
		}
	}

	private void remove(AppStateElement element, boolean fDestroy)
	{
		element.mState.mStateManager = null;
		
		if (fDestroy)
		{
			// A DEAD state has already been destroyed.
			if (element.mState.getStatePhase() != AppState.StatePhase.DEAD)
				element.mState.destroy();
			
			element.mState = null;
		}
		
		mStateList.remove(element);
	}
	
	/**
	 * Pairs an ID with its state.
	 */
	private class AppStateElement
	{
		public int			mID;
		public AppState		mState;
	}
}
