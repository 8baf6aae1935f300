/*
 * Holds a CustomSettings panel and a Back button under one GuiManager, which routes touches,
 * updates and drawing to them. Back sends the children message 115, tells the parent 111 and
 * switches this manager to state 10. updateTransition steps mTransitionTime by 20 per call.
 */
package com.obletec.free.menuscreens;

import android.content.Context;

import com.obletec.free.R;
import com.obletec.free.game.MainApp;
import com.obletec.free.game.uicontrols.Button;
import com.obletec.free.game.uicontrols.CustomSettings;
import com.obletec.free.rendering.FloatPoint;
import com.obletec.free.rendering.RenderManager;
import com.obletec.free.rendering.gui.GuiItem;
import com.obletec.free.rendering.gui.GuiManager;
import com.obletec.free.rendering.gui.GuiNotifier;
import com.obletec.free.statemanager.AppState;

public class MnuScrSettings extends AppState implements GuiNotifier
{
	private static final float TRANSITION_TIME = 700.0f;
	private Button mButtonBack;
	private CustomSettings mSettings;
	private GuiManager mUIManager;
	private float mTransitionTime;
	
	@Override
    protected boolean initialize()
    {
		mTransitionTime = 0.0f;
		Context context = RenderManager.getContext();
    	
    	mUIManager = new GuiManager(this);

    	mButtonBack			= new Button(context.getString(R.string.str_back), 13);
    	// Back sits at y=400, 80 short of the 480 layout height.
    	mButtonBack.setPosition(320.0f/2.f, 480.0f - 80.0f, 16);
    	mButtonBack.setSound(MainApp.sRemoveSoundId);
    	
    	mUIManager.addChildItem(mButtonBack);
    	
    	mSettings = new CustomSettings(true);
    	mSettings.setPosition(320.0f/2.f, 480.0f/2.f, 16);
    	// The panel is 200 by 360 and centred, leaving 60 units on every side of the 320 by 480
    	// layout.
    	mSettings.setSize(320.0f - (60.0f*2.f), 480.0f - (60.0f*2.f));
    	mUIManager.addChildItem(mSettings);
    	
    	mUIManager.sendToChilds(114, 0, 0);

    	getStateManager().mParent.sendMessage(3, 110, 80, context.getString(R.string.str_settings));

    	return true;
    }
	
	@Override
	protected boolean updateTransition(int curr_phase, int next_phase)
	{
		if(curr_phase == 4)
		{
			// With 700, the counter passes the limit at 720, after 36 increments, so phase 4 ends
			// on the 37th call.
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
		// Touches are passed on without the 30-unit shift, matching render, which draws without a
		// translation.
		mUIManager.translateTouch(motionEvent, index, pnt);
	}
	
	@Override
	protected void render(RenderManager renderer)
	{
		mUIManager.childsRender(renderer);
	}
	
	@Override
	public boolean onGetMessage(GuiItem item, int msg, int nParam, Object param)
	{
		if(item == mButtonBack &&  msg == 4352)
		{
			mUIManager.sendToChilds(115, 0, 0);
			getStateManager().mParent.sendMessage(3, 111, 0, 0);
			getStateManager().changeState(10);		
		}
		return true;
	}
	
	@Override
	protected void destroy()
	{
		mUIManager.deleteAllChildItems();
		
		// Only mUIManager is nulled; mButtonBack and mSettings are reassigned by the next
		// initialize.
		mUIManager = null;
	}
	
}
