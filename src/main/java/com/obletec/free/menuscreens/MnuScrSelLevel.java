/*
 * Lists levels in a PageContainer of SelLevelPage grids, 16 levels per page, with a Back button.
 * onGetMessage turns a level press into a zero-based index, stores it in mnSelectedLevel and
 * pushes MnuScrReplayLevel. processMessages gets the overlay's answer as message 102 and either
 * starts that level in mode 1 or restores the title. mnSelectedLevel stays -1 while no overlay is
 * open, which blocks a second push.
 */
package com.obletec.free.menuscreens;

import android.content.Context;

import com.obletec.free.R;
import com.obletec.free.game.GameSettings;
import com.obletec.free.game.MainApp;
import com.obletec.free.game.uicontrols.Button;
import com.obletec.free.game.uicontrols.PageContainer;
import com.obletec.free.game.uicontrols.SelLevelPage;
import com.obletec.free.rendering.FloatPoint;
import com.obletec.free.rendering.RenderManager;
import com.obletec.free.rendering.gui.GuiItem;
import com.obletec.free.rendering.gui.GuiManager;
import com.obletec.free.rendering.gui.GuiNotifier;
import com.obletec.free.statemanager.AppState;
import com.obletec.free.states.Game;

public class MnuScrSelLevel extends AppState implements GuiNotifier
{
	private final static int NUM_COLS_PER_PAGE = 4;
	private static final int NUM_ROWS_PER_PAGE = 4;
	private static final int NUM_LVL_BUTTONS_PER_PAGE = NUM_COLS_PER_PAGE * NUM_ROWS_PER_PAGE;
	
	private static final float TRANSITION_TIME = 800.0f;
	
	private PageContainer mPage;
	private Button mButtonBack;
	private GuiManager mUIManager;
	private int mnSelectedLevel;
	
	private float mTransitionTime;
	
	@Override
    protected boolean initialize()
    {
		mTransitionTime = 0.0f;
		mnSelectedLevel = -1;
    	mUIManager = new GuiManager(this);
    	
    	Context context = RenderManager.getContext();

    	mButtonBack = new Button(context.getString(R.string.str_back), 13);
    	mButtonBack.setPosition(320.0f/2.f, 400.0f, 16);
    	mButtonBack.setSound(MainApp.sRemoveSoundId);
    	
    	mUIManager.addChildItem(mButtonBack);

    	FloatPoint pnt = new FloatPoint(320.0f/2.f, 80.0f);
    	// The 800 passed here equals TRANSITION_TIME.
    	getStateManager().mParent.sendMessage(3, 101, 800, pnt);
    	
    	GameSettings settings = GameSettings.getInstance();
    	mPage = new PageContainer();
    	mPage.setPosition(320.0f/2.f, 480.0f/2.f, 16);
    	mPage.setSize(320.0f - 60.0f, 320.0f - 60.0f);
    	
    	mUIManager.addChildItem(mPage);
    	// This is a ceiling of mNumLevels/16. With 40 levels, 39/16+1 = 3 pages, and the last page
    	// gets 39%16+1 = 8 buttons (16+16+8). With exactly 32 levels the last page is full:
    	// 31%16+1 = 16.
    	int nNumLevelPages = (settings.mNumLevels - 1) / NUM_LVL_BUTTONS_PER_PAGE + 1;
    	for(int i = 0; i < nNumLevelPages; i++)
    	{
    		int nNumButtons = i == (nNumLevelPages - 1) ? (settings.mNumLevels - 1) % NUM_LVL_BUTTONS_PER_PAGE + 1 : NUM_LVL_BUTTONS_PER_PAGE;
    		// Each page gets its first level as a one-based number (1, 17, 33, ...) and the
    		// unlocked count.
    		mPage.addPage(new SelLevelPage(nNumButtons, i * NUM_LVL_BUTTONS_PER_PAGE + 1, settings.mNumUnlockedLevels));
    	}

    	mUIManager.sendToChilds(114, 0, 0);

    	getStateManager().mParent.sendMessage(3, 110, 80, context.getString(R.string.str_level_select));
    	
     	getStateManager().mParent.sendMessage(3, 109, 0, 0);

		
		return true;
    }
	
	@Override
	protected boolean updateTransition(int curr_phase, int next_phase)
	{
		if(curr_phase == 4)
		{
			// With 800, the counter passes the limit at 820, after 41 increments, so phase 4 ends
			// on the 42nd call.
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
		mUIManager.translateTouch(motionEvent, index, pnt);
	}
	
	@Override
	public void render(RenderManager renderer)
	{
		// Nothing is drawn while MainApp.mbEntireScreenCovered is set.
		if(MainApp.mbEntireScreenCovered) return;
		
		mUIManager.childsRender(renderer);
	}
	
	@Override
	protected int processMessages(int msg, int nParam, Object param)
	{
		if(msg == 102)
		{
			if(nParam == 119)//replay chosen for the selected level
			{
				GameSettings.getInstance().mGameModeCurrent = 1;
				// Uses the index stored when the overlay was pushed, then clears it so another
				// level can be picked.
				Game.mLevelCurrent = mnSelectedLevel;
				MainApp.getInstance().getStateManager().changeState(4);
				getStateManager().mParent.sendMessage(3, 111, 0, 0);
				mnSelectedLevel = -1;
			}
		}
		if(msg == 102)
		{
			if(nParam == 104)
			{
				Context context = RenderManager.getContext();
				// Restores the title the same way initialize sets it.
				getStateManager().mParent.sendMessage(3, 110, 80, context.getString(R.string.str_level_select));
				
				mnSelectedLevel = -1;
			}
		}
		
		return 0;
	}
	
	@Override
	public boolean onGetMessage(GuiItem item, int msg, int nParam, Object param)
	{
		if(msg == 4352)
		{

			// Acts only while no level is pending; nParam is the one-based level number from the
			// page.
			if(item == mPage && mnSelectedLevel < 0)
			{
				int selected_level = nParam - 1;
				// Presses below the current page's first index are ignored; for example, on page 1
				// (indices from 16), index 10 is dropped.
				if(selected_level < mPage.mCurrentPage * NUM_LVL_BUTTONS_PER_PAGE) return true;
				if(selected_level > (mPage.mCurrentPage + 1) * NUM_LVL_BUTTONS_PER_PAGE) return true;
				
				mnSelectedLevel = nParam - 1;
				getStateManager().pushState(new MnuScrReplayLevel(mnSelectedLevel), true);
				getStateManager().mParent.sendMessage(3, 111, 0, 0);
			}
			if(item == mButtonBack)
			{
				getStateManager().changeState(17);		
				// Message 117 is the one MnuScrPlayMode.processMessages turns into mbGettingBack.
				getStateManager().sendMessage(17, 117, 0, 0);
				mUIManager.sendToChilds(115, 0, 0);
			}
		}
		return true;
	}
	
	@Override
	protected void destroy()
	{
		mUIManager.deleteAllChildItems();
		
		mPage = null;
		mButtonBack = null;
		mUIManager = null;
	}
	
	/**
	 * Empty overrides, so pause and unpause do nothing for this screen.
	 */
	@Override
	public void pause() {}

	@Override
	public void unpause() {}
}
