/*
 * Runs the main menu: five buttons laid out in a cross, with touches and drawing shifted by 30
 * units and a state change when an item reports message 4352. initialize creates the buttons and
 * registers them with a GuiManager that calls back onGetMessage, then sends setup messages to the
 * state manager's parent. update, onTouch and render all delegate to that GuiManager.
 * updateTransition moves mTransitionTime in steps of 20 and reports when a phase is done. destroy
 * deletes the children and nulls every field, so initialize must run again before any other
 * method.
 */
package com.obletec.free.menuscreens;

import android.content.Context;

import com.obletec.free.R;
import com.obletec.free.game.GameSettings;
import com.obletec.free.game.MainApp;
import com.obletec.free.game.uicontrols.Button;
import com.obletec.free.rendering.Color;
import com.obletec.free.rendering.FloatPoint;
import com.obletec.free.rendering.RenderManager;
import com.obletec.free.rendering.gui.GuiItem;
import com.obletec.free.rendering.gui.GuiManager;
import com.obletec.free.rendering.gui.GuiNotifier;
import com.obletec.free.statemanager.AppState;
import com.obletec.free.states.Game;

import javax.microedition.khronos.opengles.GL10;

public class MnuScrMain extends AppState implements GuiNotifier 
{
	/**
	 * At 20 per call the counter passes 1000 only after 51 increments (1020), so the 52nd call in
	 * phase 4 returns true.
	 */
	private static final float TRANSITION_TIME = 1000.0f;
	private static final int RADIUS = 100;

	private Button mButtonPlay;
	private Button mButtonSettings;
	private Button mButtonHighscores;
	private Button mButtonHelp;
	private Button mButtonAbout;
	public GuiManager mUIManager;
	private float mTransitionTime;
	
	@Override
    protected boolean initialize() 
    {
    	mTransitionTime = 0.0f;
    	
    	Context context = RenderManager.getContext();
    	
    	mButtonPlay = new Button(context.getString(R.string.str_play), 3,new Color(0xFF00FFFF));
    	mButtonSettings = new Button(context.getString(R.string.str_settings), 5);
    	mButtonHighscores = new Button(context.getString(R.string.str_highscores), 9);
    	mButtonHelp = new Button(context.getString(R.string.str_help), 7);
    	mButtonAbout = new Button(context.getString(R.string.str_about), 11);
    	
    	mUIManager = new GuiManager(this);
    	mUIManager.addChildItem(mButtonPlay);
    	mUIManager.addChildItem(mButtonSettings);
    	mUIManager.addChildItem(mButtonHighscores); 
    	mUIManager.addChildItem(mButtonHelp);
    	mUIManager.addChildItem(mButtonAbout);
    	
    	// Play sits at the centre (160, 240), and the other four lie 100 units from it along one
    	// axis each.
    	mButtonPlay.			setPosition(160.0f, 480.0f - 240.0f, 16);
    	mButtonSettings.		setPosition(160.0f, 140.0f		, 16);
    	mButtonHighscores.		setPosition(60.0f , 240.0f		, 16);
    	mButtonHelp.			setPosition(260.0f, 240.0f		, 16);
    	mButtonAbout.			setPosition(160.0f, 340.0f		, 16);

    	FloatPoint pnt = new FloatPoint(160.0f, 80.0f);
    	// The 1000 passed here equals TRANSITION_TIME.
    	getStateManager().mParent.sendMessage(3, 101, 1000, pnt);
    	getStateManager().mParent.sendMessage(3, 108, 0, 0);
    	
    	// Sent only after all five buttons are added, so every child receives message 112.
    	mUIManager.sendToChilds(112, 0, 0);
    	
		return true;
    }
	
	@Override
	protected boolean updateTransition(int curr_phase, int next_phase) 
	{
		// Phase 4 counts up and phase 6 counts back down to zero; any other phase returns false
		// and leaves the counter unchanged.
		if(curr_phase == 4)
		{
			if(mTransitionTime > TRANSITION_TIME) return true;
			mTransitionTime += 20.0f;
		}
		else if(curr_phase == 6)
		{
			if(mTransitionTime <= 0.0f) return true;
			mTransitionTime -= 20.0f;
		}
		return false;
    }
	
	
	@Override
	protected void update() 
	{
		mUIManager.childsUpdate();
	}

	@Override
	protected void onTouch(int motionEvent, int index, FloatPoint pnt) 
	{
		// Applies the same 30-unit shift that render translates by, so hit tests line up with
		// where buttons are drawn; the caller's point is changed in place.
		pnt.mY -= 30.0f;
		mUIManager.translateTouch(motionEvent, index, pnt);
	}
	
	@Override
	protected void render(RenderManager renderer) 
	{
		GL10 gl = RenderManager.getGL();
		// 30 pixels expressed in 16.16 fixed point
		gl.glTranslatex(0, 30 * 65536, 0);
		
		mUIManager.childsRender(renderer);
		
		gl.glTranslatex(0, -30 * 65536, 0);
	}

	@Override
	public boolean onGetMessage(GuiItem item, int msg, int nParam, Object param) 
	{
		if(msg == 4352)
		{
			if(item == mButtonPlay)
			{
				GameSettings settings = GameSettings.getInstance();
				
				if(settings.mNumUnlockedLevels == 0)//if no level unlocked, start a new game
				{
					// This is the same reset that MnuScrPlayMode.processMessages runs for a new
					// game.
					settings.mLastLevelPlayed = 0;
					Game.mLevelCurrent = 0;
					settings.resetHelpItemStates();

					settings.save();
					
	    			settings.mGameModeCurrent = 0;
	    			
					// Uses the application-wide state manager from MainApp, not this menu's own
					// getStateManager().
					MainApp.getInstance().getStateManager().changeState(2);
				}
				else//display a PlayModeMenu
				{				
					getStateManager().changeState(17);
				}
			}
			else if(item == mButtonSettings)
			{
				getStateManager().changeState(11);
			}
			else if(item == mButtonAbout)
			{
				getStateManager().changeState(12);
			}
			else if(item == mButtonHighscores)
			{
				getStateManager().changeState(14);
			}
			else if(item == mButtonHelp)
			{
				getStateManager().changeState(16);
				
			}
			// Runs for every 4352 message, whichever item sent it, so the children always get 113
			// and the parent 109.
			mUIManager.sendToChilds(113, 0, 0);
			getStateManager().mParent.sendMessage(3, 109, 0, 0);
		}
		return true;
	}

	@Override
	protected void destroy() 
	{
		mUIManager.deleteAllChildItems();
				
		mUIManager = null;
		
		mButtonPlay = null;
		mButtonSettings = null;
		mButtonHighscores = null;
		mButtonHelp = null;	
		mButtonAbout = null;
	}
	
}
