/*
 * Holds scrollable pages and draws a "current/total" counter above them, fading both and pushing
 * them in depth during screen transitions. Broadcast messages set the transition, and messages
 * from child pages are passed up to the parent. A page change is reported as message 5376 with the
 * new page index.
 */
package com.obletec.free.game.uicontrols;

import com.obletec.free.game.uieffects.TransitionEffect;
import com.obletec.free.rendering.FloatPoint;
import com.obletec.free.rendering.FloatRect;
import com.obletec.free.rendering.Font;
import com.obletec.free.rendering.RenderManager;
import com.obletec.free.rendering.gui.GuiItem;
import com.obletec.free.rendering.gui.GuiPageContainer;
import com.obletec.free.resources.ResourceManager;

import javax.microedition.khronos.opengles.GL10;

public class PageContainer extends GuiPageContainer {

    private String mPageTitle;
    private TransitionEffect mTransfx = new TransitionEffect();
    private Font mDefaultFont = (Font)ResourceManager.getInstance().getResource("FONT", 4);

    @Override
    public boolean onGetMessage(GuiItem item, int msg, int nParam, Object param) {
        // A null sender means a broadcast; messages 112 to 115 map to states 6, 4, 3 and 1, and
        // message 116 is not handled here.
        if (item == null) {
            if (msg == 112)
                mTransfx.setTransitionState(6);
            else if (msg == 113)
                mTransfx.setTransitionState(4);
            else if (msg == 114)
                mTransfx.setTransitionState(3);
            else if (msg == 115)
                mTransfx.setTransitionState(1);
        } else {
            sendToParent (msg, nParam, param);
        }
        return true;
    }
    
    @Override
    public void onPageChanged(int page) {
        sendToParent (5376, page, 0);
    }
    
    @Override
    protected void update() {
        // The transition is updated first, so this frame's pages and title use the new factors.
        mTransfx.updateTransition();
        updatePages();
    }

    @Override
    public void render(RenderManager renderer) {
        FloatRect rcArea = getRect();
        
        // The counter is shown 1-based: page index 0 of 3 gives "1/3".
        mPageTitle = String.valueOf(mCurrentPage + 1) + "/" + String.valueOf(mNumPages);
        FloatPoint pos = new FloatPoint(rcArea.mX + rcArea.mW * 0.5f, rcArea.mY);

        // State 0 draws the title with no tint or depth shift.
        if (mTransfx.mState == 0)
            renderer.drawText(mDefaultFont, mPageTitle, pos, 24);
        else {
            renderer.enableColorMultiply();
                    renderer.setColor(mTransfx.mfAlphaFactor, 0xffa0a0a0);
                    GL10 gl = RenderManager.getGL();
                    // The title and the pages share one pushed matrix, moved by 1.6 times the Z
                    // factor. The early return keeps the pages from being drawn a second time
                    // below.
                    gl.glPushMatrix();
                    gl.glTranslatef(0, 0, mTransfx.mfZFactor * 1.6f);
                    renderer.drawText(mDefaultFont, mPageTitle, pos, 24);
                    renderer.setColor(mTransfx.mfAlphaFactor, 0xffffffff);
                    renderPages(renderer);
            gl.glPopMatrix();
            renderer.disableColorMultiply();
            return;
        }

        renderPages(renderer);
    }
}
