/*
 * Pause overlay state. It places a settings panel and help, exit and continue buttons in a
 * GuiManager. It dims the scene with a fade that grows with mTransitionTime. It reacts to button
 * message 4352 by pushing a help or confirmation state, or by popping itself. When a state is
 * pushed on top, mbActive turns false, which blocks updates and touches. processMessages sets
 * mbActive true again on message 102.
 */
package com.obletec.free.menuscreens;

import android.content.Context;

import com.obletec.free.R;
import com.obletec.free.game.uicontrols.Button;
import com.obletec.free.game.uicontrols.CustomSettings;
import com.obletec.free.rendering.Color;
import com.obletec.free.rendering.FloatPoint;
import com.obletec.free.rendering.Font;
import com.obletec.free.rendering.RenderManager;
import com.obletec.free.rendering.gui.GuiItem;
import com.obletec.free.rendering.gui.GuiManager;
import com.obletec.free.rendering.gui.GuiNotifier;
import com.obletec.free.resources.ResourceManager;
import com.obletec.free.statemanager.AppState;

public class MnuInGame extends AppState implements GuiNotifier {
	
	/**
	 * 800 time units, stepped by 20 per transition call.
	 */
	private static final float TRANSITION_TIME = 200.0f*4;
	private Font mFontBig, mFontSmall;
	private GuiManager mUIManager;
	
	private Button mButtonHelp; 
	private Button mButtonExit;
	private Button mButtonContinue;
	private Color mFadeColor;
	private float mTransitionTime;
	
	private CustomSettings mSettings;
	
	private String mStrPaused, mStrExitMenu, mStrAreYouSure,mStrLevel;
	private boolean mbActive;
	
	public MnuInGame(int level) {
		Context context = RenderManager.getContext();
		// level is zero-based for display: level 0 shows the level string followed by 1.
		mStrLevel = ""+context.getString(R.string.str_level)+" "+(level+1);
	}
	
	@Override
	protected boolean initialize() {
		
		mUIManager = new GuiManager(this);
		mTransitionTime = 0.0f;
		
		mFontSmall = (Font)(ResourceManager.getInstance().getResource("FONT", 6));
		mFontBig = (Font)(ResourceManager.getInstance().getResource("FONT", 5));
																	   
		mSettings = new CustomSettings(false);
		mSettings.setPosition(160f, 240, 16);
		mSettings.setSize(200, 360);
		mUIManager.addChildItem(mSettings);
		
		Context context = RenderManager.getContext();
		mButtonHelp = new Button(context.getString(R.string.str_help), 7);
		mButtonHelp.setPosition(220, 310, 16);
		mUIManager.addChildItem(mButtonHelp);
		
		
		mButtonExit = new Button(context.getString(R.string.str_exit), 24);
		mButtonExit.setPosition(100, 400, 16);
		mUIManager.addChildItem(mButtonExit);		
		
		mButtonContinue = new Button("Continue", 13);
		mButtonContinue.setPosition(220, 400, 16);
		mUIManager.addChildItem(mButtonContinue);
		
		mFadeColor = new Color(0x00000000);
		// Sent after every child is added, so each of the four children receives it; any child
		// added later would miss it.
		mUIManager.sendToChilds(114, 0, 0);
		
		mStrPaused = context.getString(R.string.str_paused);
		mStrExitMenu = context.getString(R.string.str_exitmenu);
		mStrAreYouSure = context.getString(R.string.str_areyousure);
		mbActive = true;
		return true;
	}
	
	@Override
	protected boolean updateTransition(int currentstatephase,
									   int destinationstatephase) {
		
		boolean bResult = false;
		 
		// Phase 4 counts up by 20 until above 800: forty calls reach 800, one more gives 820, and
		// only the next call returns true.
		if (currentstatephase == 4) {
			if (mTransitionTime > TRANSITION_TIME)
				bResult = true;
			else {
				mTransitionTime += 20.0f;
			}
		} else if (currentstatephase == 6) {
			// Phase 6 counts back down from wherever phase 4 stopped and finishes once the time is
			// at or below zero.
			if (mTransitionTime <= 0.0f)
				bResult = true;
			else {
				mTransitionTime -= 20.0f;
			}
		}
		
		return bResult;
	}
	
	@Override
	protected void update() {
		// Both the phase and mbActive must hold, so a pushed help or confirm state freezes this
		// screen underneath.
		if (getStatePhase() == 5 &&
			mbActive) {
			mUIManager.childsUpdate();
		}
	
	}
	
	@Override
	protected void onTouch(int action, int id, FloatPoint location) {
		if (getStatePhase() == 5 &&
			mbActive) {
			mUIManager.translateTouch(action, id, location);
		}
	}
	
	@Override
	public void render(RenderManager renderer) {
		// Opacity is time/800*0.8: at 400 it is 0.4, and at the final 820 it is just above 0.8.
		mFadeColor.setAlpha((mTransitionTime / TRANSITION_TIME)*0.8f);
		renderer.setNormalBlending();
		renderer.setColor(mFadeColor.getARGB());
		renderer.fillRect(0, 0, 320, 480, mFadeColor);
		
		// The fade is drawn in every phase, but the GUI and texts only in phase 5.
		if (getStatePhase() == 5) {
			mUIManager.childsRender(renderer);
			renderer.drawText(mFontBig, mStrPaused, 160, 80, 16);
			renderer.drawText(mFontSmall, mStrLevel, 160, 100, 16);
		}

	}
	
	 @Override
	protected int processMessages(int msg, int intPart, Object ptrPart) {
		if (msg == 102)
			mbActive = true;
			
		// Any 102 reactivates the screen; only with intPart 4 does this state also pop itself with
		// 102 and 103.
		if (msg == 102 && intPart == 4)
			getStateManager().popState(102, 103, null);

		return 0;
	 }
	
	@Override
	public boolean onGetMessage(GuiItem sender, int msg, int param1, Object param2) {
		if (msg == 4352) {
			if (sender == mButtonHelp) {
				// The flag is cleared after the push so that this screen ignores input while help
				// is on top.
				getStateManager().pushState(new MnuInGameHelp(null, false),
											 true);
				mbActive = false;
			} 
			if (sender == mButtonContinue) {
				getStateManager().popState(102, 104, null);
			}
			if (sender == mButtonExit) {
				// The confirm screen gets the exit texts and 12; its reply comes back through
				// processMessages.
				getStateManager().pushState(new MnuScrAreYouSure(
											mStrExitMenu, mStrAreYouSure, 12),
											true);
				mbActive = false;
		    }
		} 
		
		// Returns true for every message, whether or not it was handled.
		return true;
	}
	
	@Override
	protected void destroy() {
		
		mUIManager.deleteAllChildItems();
		
		mSettings = null;
		mButtonHelp = null;
		mButtonExit = null;
		mButtonContinue = null;
		mFadeColor = null;
		mStrPaused = mStrExitMenu = mStrAreYouSure = null;
		mUIManager = null;
	}
  
}
