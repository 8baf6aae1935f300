/*
 * Runs the play-mode menu: Continue, New Game, Level Select and Back buttons, each mapped to a
 * state change. initialize picks the children's entry message from mbGettingBack, which
 * processMessages sets on message 117 and updateTransition clears during phase 4. New Game does
 * not reset progress itself. It pushes an MnuScrAreYouSure screen, and the reset happens in
 * processMessages when message 102 arrives with nParam 4. Touches and drawing are offset by 30
 * units.
 */
package com.obletec.free.menuscreens;

import android.content.Context;

import com.obletec.free.R;
import com.obletec.free.game.GameSettings;
import com.obletec.free.game.MainApp;
import com.obletec.free.game.uicontrols.Button;
import com.obletec.free.rendering.FloatPoint;
import com.obletec.free.rendering.RenderManager;
import com.obletec.free.rendering.gui.GuiItem;
import com.obletec.free.rendering.gui.GuiManager;
import com.obletec.free.rendering.gui.GuiNotifier;
import com.obletec.free.statemanager.AppState;
import com.obletec.free.states.Game;

import javax.microedition.khronos.opengles.GL10;

public class MnuScrPlayMode extends AppState implements GuiNotifier 
{
	private static final int V_RADIUS = 100;
	private static final int H_RADIUS = 80;
	private static final float TRANSITION_TIME = 400.0f;
	
	private Button mButtonContinue;
	private Button mButtonNewGame;
	private Button mButtonLevelSelect;
	private Button mButtonBack;
	private GuiManager mUIManager;
	private float mTransitionTime;
	
	private boolean mbGettingBack;
	
	@Override
    protected boolean initialize() 
    {
		mTransitionTime = 0.0f;
		
    	mUIManager = new GuiManager(this);
    	Context context = RenderManager.getContext();
    	
    	mButtonContinue		= new Button(context.getString(R.string.str_continue), 36);
    	// H_RADIUS puts Continue at x=80 and Level Select at x=240, one on each side of the centre
    	// 160.
    	mButtonContinue.setPosition(160.0f - H_RADIUS, 240.0f, 16);

    	mButtonNewGame 		= new Button(context.getString(R.string.str_new_game), 34);
    	mButtonNewGame.setPosition(160.0f, 140.0f, 16);
    	
    	mButtonLevelSelect = new Button(context.getString(R.string.str_level_select), 32);
    	mButtonLevelSelect.setPosition(160.0f + H_RADIUS, 240.0f, 16);
    	
    	mButtonBack			= new Button(context.getString(R.string.str_back), 13);
    	mButtonBack.setPosition(160.0f, 340.0f, 16);
    	// Only Back gets sRemoveSoundId; the other buttons keep the Button default sound.
    	mButtonBack.setSound(MainApp.sRemoveSoundId);
    	
    	mUIManager.addChildItem(mButtonBack);
    	mUIManager.addChildItem(mButtonContinue);
    	mUIManager.addChildItem(mButtonNewGame);    	
    	mUIManager.addChildItem(mButtonLevelSelect);    	
    	

    	// Gives 112 when mbGettingBack is set and 114 otherwise; initialize reads the flag without
    	// resetting it, so it must be set before this runs.
    	mUIManager.sendToChilds(mbGettingBack ? 112 : 114, 0, 0);

    	getStateManager().mParent.sendMessage(3, 110, 80, context.getString(R.string.str_playmode));
		
		return true;
    }
	
	@Override
	protected boolean updateTransition(int curr_phase, int next_phase) 
	{
		if(curr_phase == 4)
		{
			// With 400, the counter passes the limit at 420, after 21 increments, so phase 4 ends
			// on the 22nd call.
			if(mTransitionTime > TRANSITION_TIME) return true;
			mTransitionTime += 20.0f;
			// Cleared on every phase-4 step, so a later initialize picks 114 unless message 117
			// arrives again.
			mbGettingBack = false;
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
		// Same 30-unit shift as the translation in render; the point is modified in place.
		pnt.mY -= 30.0f;
		mUIManager.translateTouch(motionEvent, index, pnt);
	}

	@Override
	public void render(RenderManager renderer) 
	{
		if(MainApp.mbEntireScreenCovered) return;
		
		GL10 gl = RenderManager.getGL();
		// 30 pixels expressed in 16.16 fixed point
		gl.glTranslatex(0, 30 * 65536, 0);
		
		mUIManager.childsRender(renderer);
		
		gl.glTranslatex(0, -30 * 65536, 0);
	}
	
	@Override
	protected int processMessages(int msg, int nParam, Object pParam) 
	{
		if(msg == 117)
		{
			mbGettingBack = true;
		}
		
		if(msg == 102)
		{
			// Moves last and current level to 0, resets the help items, saves, then switches the
			// app-wide manager to state 2.
			if(nParam == 4)
			{
				GameSettings pSettings = GameSettings.getInstance();
				
				pSettings.mLastLevelPlayed = 0;
				Game.mLevelCurrent = 0;
				pSettings.resetHelpItemStates();

				pSettings.save();
				
				pSettings.mGameModeCurrent = 0;
				
				MainApp.getInstance().getStateManager().changeState(2);

				getStateManager().mParent.sendMessage(3, 111, 0, 0);
			}
		}
		
		// Returns 0 for every message, handled or not.
		return 0;
	}
	
	@Override
	public boolean onGetMessage(GuiItem item, int msg, int nParam, Object param) 
	{
		if(item == mButtonBack &&  msg == 4352)
		{
			getStateManager().changeState(10);
			mUIManager.sendToChilds(115, 0, 0);
			getStateManager().mParent.sendMessage(3, 111, 0, 0);
		}
		else if(item == mButtonContinue && msg == 4352)
		{
			GameSettings settings = GameSettings.getInstance();
			// Resumes at the saved mLastLevelPlayed in mode 0 through the app-wide manager's state
			// 4.
			Game.mLevelCurrent = settings.mLastLevelPlayed;
			settings.mGameModeCurrent = 0;
			
			MainApp.getInstance().getStateManager().changeState(4);
			
			mUIManager.sendToChilds(113, 0, 0);	
			getStateManager().mParent.sendMessage(3, 111, 0, 0);
		}
		else if(item == mButtonNewGame && msg == 4352)
		{
			GameSettings pSettings = GameSettings.getInstance();
			// Only the mode is set here; progress is reset later in processMessages.
			pSettings.mGameModeCurrent = 0;
			
			Context context = RenderManager.getContext();
			getStateManager().pushState(new MnuScrAreYouSure(context.getString(R.string.str_deletesaveconfirm),context.getString(R.string.str_areyousure), 12), true);
		}
		else if(item == mButtonLevelSelect && msg == 4352)
		{
			// Unlike the other branches, no message goes to the parent here.
			getStateManager().changeState(15);
			mUIManager.sendToChilds(113, 0, 0);
		}
		return true;
	}

	@Override
	protected void destroy() 
	{
		mUIManager.deleteAllChildItems();
		
		mButtonContinue = null;
		mButtonNewGame = null;
		mButtonBack = null;
		mButtonLevelSelect = null;
		
		mUIManager = null;
	}
}
