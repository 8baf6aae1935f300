/*
 * Shows one level's title and best score over a darkened backdrop, with Replay and Back buttons.
 * The constructor builds both strings once from the zero-based level, and initialize loads two
 * fonts and creates the buttons. render scales the backdrop and text alpha by mTransitionTime, so
 * both fade with the transition counter. Either button pops this state with message 102 and an
 * nParam that MnuScrSelLevel.processMessages acts on: 119 replays and 104 goes back.
 */
package com.obletec.free.menuscreens;

import android.content.Context;

import com.obletec.free.R;
import com.obletec.free.game.GameSettings;
import com.obletec.free.game.uicontrols.Button;
import com.obletec.free.rendering.Color;
import com.obletec.free.rendering.FloatPoint;
import com.obletec.free.rendering.Font;
import com.obletec.free.rendering.RenderManager;
import com.obletec.free.rendering.gui.GuiItem;
import com.obletec.free.rendering.gui.GuiManager;
import com.obletec.free.rendering.gui.GuiNotifier;
import com.obletec.free.resources.ResourceManager;
import com.obletec.free.statemanager.AppState;

public class MnuScrReplayLevel extends AppState implements GuiNotifier
{	
	private static final int H_RADIUS = 60;
	private static final float TRANSITION_TIME = 500.0f;
	private Button mButtonBack;
	private Button mButtonReplay;
	
	private GuiManager mUIManager;
	
	public MnuScrReplayLevel(int level)
	{
		Context context = RenderManager.getContext();

		// The level index is zero-based, so level 0 is shown as 1; getScore takes the same
		// zero-based index.
		mStrLevelTitle = context.getString(R.string.str_level) + String.valueOf(level + 1);
		mStrLevelScore = context.getString(R.string.str_bestscore) + String.valueOf(GameSettings.getInstance().getScore(level));
	}

	private float mTransitionTime;
	@Override
    protected boolean initialize()
    {
    	mUIManager = new GuiManager(this);
    	
    	mTransitionTime = 0.0f;
		// Each font is fetched by id and cast to Font; the cast throws ClassCastException if the
		// resource has another type.
		mFontSmall = (Font) ResourceManager.getInstance().getResource("FONT", 6);
		mFontBig = (Font) ResourceManager.getInstance().getResource("FONT", 5);

		Context context = RenderManager.getContext();
		mButtonReplay 		= new Button(context.getString(R.string.str_replay_game), 3);
		// The buttons sit 60 units on each side of the centre x of 160: Replay at 100 and Back at
		// 220.
		mButtonReplay.setPosition(320.0f/2.f - H_RADIUS, 320.0f, 16);
    	
    	mButtonBack			= new Button(context.getString(R.string.str_back), 13);
    	mButtonBack.setPosition(320.0f/2.f + H_RADIUS, 320.0f, 16);
    	
    	mUIManager.addChildItem(mButtonBack);
    	mUIManager.addChildItem(mButtonReplay);
    		
    	mFadeColor = new Color(0);
    	
    	mUIManager.sendToChilds(114, 0, 0);
		
		return true;
    }
	
	@Override
	protected void destroy()
	{
		mUIManager.deleteAllChildItems();
		
		mFadeColor = null;
		
		mButtonReplay = null;
		mButtonBack = null;
		mUIManager = null;
	}

	@Override
	protected boolean updateTransition(int curr_phase, int next_phase)
	{
		if(curr_phase == 4)
		{
			// With 500, the counter passes the limit at 520, after 26 increments, so phase 4 ends
			// on the 27th call.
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
		// No 30-unit offset here, because render draws without a translation.
		mUIManager.translateTouch(motionEvent, index, pnt);
	}
	
	@Override
	public void render(RenderManager renderer)
	{
		mFadeColor.setARGB(0);
		// Alpha grows linearly with the counter; for example, at 250 of 500 it is 0.4.
		mFadeColor.setAlpha((mTransitionTime / TRANSITION_TIME) * 0.8f);
		renderer.setNormalBlending();
		renderer.fillRect(0.0f, 0.0f, 320.0f, 480.0f, mFadeColor);
		
		// The same Color object is reused for the text, now white with the same alpha.
		mFadeColor.setARGB(0xFFFFFFFF);
		mFadeColor.setAlpha((mTransitionTime / TRANSITION_TIME) * 0.8f);
		renderer.setColor(mFadeColor.getARGB());
		renderer.drawText(mFontBig, mStrLevelTitle, 320.0f/2.f, 160.0f, 16);
		renderer.drawText(mFontSmall, mStrLevelScore, 320.0f/2.f, 240.0f, 16);
		
		mUIManager.childsRender(renderer);
	}
	
	@Override
	public boolean onGetMessage(GuiItem item, int msg, int nParam, Object param) 
	{
		if(msg == 4352)
		{
			if(item == mButtonReplay)
			{
				getStateManager().popState(102, 119, null);
			}
			else if(item == mButtonBack)
			{
				getStateManager().popState(102, 104, null);
			}		
			mUIManager.sendToChilds(115, 0, 0);
		}
		return true;
	}
	
	private String mStrLevelTitle;
	private String mStrLevelScore;
	private Color mFadeColor;
	private Font mFontSmall;
	private Font mFontBig;
}
