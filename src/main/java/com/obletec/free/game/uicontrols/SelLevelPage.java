/*
 * A page of level buttons laid out in a 4 by 4 grid, each one enabled if its level is at most one
 * past the last unlocked level. Button messages are passed straight to the parent. setPage must
 * run before setPagePosition, because setPagePosition uses the stored area to place the grid
 * around the page centre, shifted by page index and scroll.
 */
package com.obletec.free.game.uicontrols;

import com.obletec.free.rendering.FloatPoint;
import com.obletec.free.rendering.FloatRect;
import com.obletec.free.rendering.RenderManager;
import com.obletec.free.rendering.gui.GuiItem;
import com.obletec.free.rendering.gui.GuiPage;

import java.util.Vector;

public class SelLevelPage extends GuiPage {
    
    public static final int NUM_COLS_PER_PAGE = 4;
    public static final int NUM_ROWS_PER_PAGE = 4;
    public static final int NUM_LVL_BUTTONS_PER_PAGE = NUM_COLS_PER_PAGE * NUM_ROWS_PER_PAGE;
    public static final int BTN_RADIUS = 60;
    
    private FloatPoint mScrollPos;
    private int mnPage;
    private FloatRect mrcArea;

    Vector<LvlButton> mLvlButtons = new Vector<LvlButton>();
    
    public SelLevelPage(int numButtons, int startIndex, int lastUnlocked) {
        super();
        
        for (int j = 0; j < numButtons; j++) {
            String name = String.valueOf(startIndex + j);
            LvlButton lvlbtn = new LvlButton(name, 26, 0xff05a9c4, false);
            // With lastUnlocked 5, levels up to 6 are enabled.
            lvlbtn.setEnabled(startIndex + j <= lastUnlocked + 1);
            lvlbtn.mLevel = startIndex + j;
            addChildItem(lvlbtn);
            mLvlButtons.add(lvlbtn);
        }
        // Broadcast 114 puts every button in transition state 3.
        sendToChilds(114, 0, 0);
    }

    @Override
    public void setPage(int page_num, FloatRect area) {
        mnPage = page_num;
        mrcArea = area;
    }
    
    @Override
    protected void update() {
        childsUpdate();
    }
    
    @Override
    public boolean onGetMessage(GuiItem item, int msg, int nParam, Object param) {
        sendToParent (msg, nParam, param);

        return true;
    }
    @Override
    public void setPagePosition(FloatPoint scrollPos) {
        mScrollPos = scrollPos;
        
        // The grid starts 90 units left of and above the centre, so the four columns, 60 apart,
        // fall at -90, -30, 30 and 90.
        float fPosX = mrcArea.mX + mrcArea.mW * 0.5f - BTN_RADIUS * 1.5f;
        float fPosY = mrcArea.mY + mrcArea.mH * 0.5f - BTN_RADIUS * 1.5f;
        
        fPosX += mnPage * mrcArea.mW - mScrollPos.mX;
        
        if (mLvlButtons == null) return;
        
        int sz = mLvlButtons.size();
        // Index 5 gives column 1, row 1, which is 30 units left of and above the centre.
        for (int i = 0; i < sz; i++)
            mLvlButtons.elementAt(i).setPosition(fPosX + (i % NUM_COLS_PER_PAGE) * BTN_RADIUS, 
                                                 fPosY + (i / NUM_COLS_PER_PAGE) * BTN_RADIUS,
                                                 16);
        
        // Message 116 sets each button back to transition state 0 after repositioning.
        sendToChilds(116, 0, 0);
    }
    
    @Override
    public void render (RenderManager renderer) {
        childsRender(renderer);
    }

}
