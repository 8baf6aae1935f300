/*
 * A splash menu state that, on initialize, asks the parent to move the title to the point (160,
 * 240), passing the transition time 1600 as an int argument. It then blinks a localized "touch to
 * continue" prompt until any touch, of any type, switches to the main menu screen. The blink
 * counter and the phase-4 transition counter both advance by a fixed 20 per call, not by measured
 * time.
 */
package com.obletec.free.menuscreens;

import com.obletec.free.R;
import com.obletec.free.rendering.FloatPoint;
import com.obletec.free.rendering.Font;
import com.obletec.free.rendering.RenderManager;
import com.obletec.free.resources.ResourceManager;
import com.obletec.free.statemanager.AppState;

public class MnuScrSplash extends AppState
{
    /**
     * The blink period; update keeps the blink counter within it by subtracting it whenever the
     * counter passes it.
     */
    private static final float TIME_TITILING_CICLE = 1000.0f;
    private static final float TRANSITION_TIME = 1600.0f;
    
    private Font mFontSmall;    
    private String mTouchStr;
    private float mfTitilingTime;
    private float mfTransitionTime;    
    
    protected boolean initialize()
    {
        mFontSmall = (Font)ResourceManager.getInstance().getResource("FONT", 4);
        
        FloatPoint pnt = new FloatPoint(160.0f, 240.0f);
        getStateManager().mParent.sendMessage(3, MnuScreen.MSG_MOVE_TITLE, (int)TRANSITION_TIME, pnt);
        
        mTouchStr = RenderManager.getResources().getString(R.string.str_touchtocontinue);        
        
        return true;
    }
    
    protected boolean updateTransition(int curr_phase, int next_phase)
    {
        if (curr_phase == 4)
        {
            // Phase 4 ends only once the counter exceeds 1600, which takes 81 calls of +20 (1620 >
            // 1600).
            if (mfTransitionTime > TRANSITION_TIME)
            {
                return true;
            }
            else
            {
                mfTransitionTime += 20.0f;
                return false;
            }
        }
        else if (curr_phase == 6)
                return true;
                
        return false;
    }
    
    protected void update()
    {
        mfTitilingTime += 20.0f;
        
        if (mfTitilingTime > TIME_TITILING_CICLE)
            mfTitilingTime -= TIME_TITILING_CICLE;
    }
    
    protected void destroy()
    {
        mTouchStr = null;
    }
    
    protected void onTouch(int type, int id, FloatPoint pnt)
    {
        getStateManager().changeState(MnuScreen.MENU_SCREEN_MAIN);
    }
    
    protected void render(RenderManager renderer)
    {
        if (getStatePhase() != 6)
        {
            // The threshold is 375 of each 1000, so the prompt is hidden for the first 375 and
            // shown for the remaining 625, about 62.5% of each cycle.
            if (mfTitilingTime > TIME_TITILING_CICLE*3.0f/8.0f)
            {                    
                renderer.drawText(mFontSmall, mTouchStr, 160.0f, 360.0f, 16);
            }
        }
    }
}
