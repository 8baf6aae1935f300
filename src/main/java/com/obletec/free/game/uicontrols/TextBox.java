/*
 * Shows wrapped text that the user can drag vertically, clipped to the item's rectangle, with
 * lines fading over two line heights at the top and bottom edges. The text is stored whole and
 * re-wrapped into lines on each addText. Touch moves shift a scroll offset that is clamped to
 * limits set by the caller. Render can tilt the text plane back for a receding look and restores
 * the matrix afterwards.
 */
package com.obletec.free.game.uicontrols;

import com.obletec.free.Utils;
import com.obletec.free.rendering.FloatPoint;
import com.obletec.free.rendering.FloatRect;
import com.obletec.free.rendering.Font;
import com.obletec.free.rendering.RenderManager;
import com.obletec.free.rendering.gui.GuiItem;
import com.obletec.free.resources.ResourceManager;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class TextBox extends GuiItem {
    
    private Vector<String> mvTextLines = new Vector<String>();
    private Font mDefaultFont;
    /**
     * Scroll offset added to the area top, kept within mfTopLimit and mfBottomLimit by
     * setScrollPosition.
     */
    private float mfPosY;
    private float mfBottomLimit;
    private float mfTopLimit ;
    private FloatPoint mLastFingerPos;
    private int mAlign;
    private String mstrHoleText;
    private boolean mbStarWarsEffect;
    
    public class Align {
        public static final int LEFT = 0;
        public static final int CENTER = 1;
        public static final int RIGHT = 2;
    }
    
    public TextBox(int fontResID, String strText, int align, boolean starWarsEffect) {
        super("TextBox");
        mDefaultFont = (Font)ResourceManager.getInstance().getResource("FONT", fontResID);
        mfPosY = 0;
        mAlign = align;
        mstrHoleText = strText;
        // Wrapped at width 100 here; addText re-wraps at the rectangle's width.
        Utils.recalculateTextLines(mDefaultFont, mstrHoleText, 100, mvTextLines);
        mbStarWarsEffect = starWarsEffect;
    }
    
    public int getLinesCount() {
        return mvTextLines.size();
    }
    
    public void addText(String strText) {
        FloatRect rcArea = getRect();
        mstrHoleText += strText;
        // The list is cleared first because the whole text is wrapped again, not only the new
        // part.
        mvTextLines.clear();
        Utils.recalculateTextLines(mDefaultFont, mstrHoleText, (int)rcArea.mW, mvTextLines);
    }
    
    @Override
    protected void onTouchBegin(FloatPoint pnt) {
        mLastFingerPos = pnt;
    }
    
    @Override
    protected void onTouchMove(FloatPoint pnt) {
        if (getEnabled()) {
            // Message 105 tells the parent that a drag is in progress.
            sendToParent (105, 0, 0);
            // The text scrolls 0.8 units per unit of finger travel, so a 10-unit drag moves it 8.
            setScrollPosition(mfPosY + (pnt.mY - mLastFingerPos.mY) * 0.8f);
            mLastFingerPos = pnt;
        }
    }
    
    public float getScrollPosition() {
        return mfPosY;
    }

    public void setScrollPosition(float pos) {
        mfPosY = pos;
        // The top limit is applied first, so if the limits cross, the bottom limit wins.
        if (mfPosY < mfTopLimit)
            mfPosY = mfTopLimit;
        
        if (mfPosY > mfBottomLimit)
            mfPosY = mfBottomLimit;
    }

    public void setScrollLimits(float fTopLimit, float fBottomLimit) {
        mfTopLimit = fTopLimit;
        mfBottomLimit = fBottomLimit;
    }

    public float getScrollPercent() {
        // The result is 1 at the top limit and 0 at the bottom: with top -200, bottom 0 and
        // position -50, it gives 50/200 = 0.25. Equal limits make the divisor 0, which gives an
        // infinite or NaN float.
        float fTotal = mfBottomLimit - mfTopLimit;
        float fSet =  mfBottomLimit - mfPosY;
        return fSet / fTotal;
    }

    public float getTextHeight() {
        return mvTextLines.size() * mDefaultFont.mAscent;
    }
    
    @Override
    protected void update() {
    }
    
    @Override
    public void render(RenderManager renderer) {
        if (mvTextLines.isEmpty())
            return;
        
        FloatRect area = getRect();
        FloatPoint textPos = new FloatPoint();
        // 1, 16 and 2 are the left, centre and right flags passed to drawText.
        int align;

        if (mAlign == Align.LEFT) {
            textPos.mX = area.mX;
            align = 1;
        } else if (mAlign == Align.CENTER) {
            textPos.mX = area.mX + area.mW / 2f;
            align = 16;
        } else {
            textPos.mX = area.mX + area.mW;
            align = 2;
        }
        
        textPos.mY = area.mY + mfPosY;
        
        renderer.enableColorMultiply();
        GL10 gl = RenderManager.getGL();
        if (mbStarWarsEffect) {
            // Tilts the view back by 40 degrees about x. The calls after the loop undo the
            // offset, then the angle.
            gl.glRotatef(-40, 1, 0, 0);
            gl.glTranslatef(0, -30, 120);
        }
        
        for (int i = 0; i < mvTextLines.size(); i++) {
            // Lines outside the area are skipped but still advance the baseline, which keeps later
            // lines in place.
            if (textPos.mY < area.mY ||
                textPos.mY > area.mY + area.mH) 
            {
                textPos.mY += mDefaultFont.mAscent;
                continue;
            }
            
            // Fade lines near the top and bottom edges
            if ( textPos.mY < area.mY + 2f * mDefaultFont.mAscent) {
                float alpha = (textPos.mY - area.mY) / (2f * mDefaultFont.mAscent);
                renderer.setColor(alpha, 0xffffffff);
            } else if (textPos.mY > area.mY + area.mH - 2f * mDefaultFont.mAscent) {
                float alpha = (area.mY + area.mH - textPos.mY) / (2f * mDefaultFont.mAscent);
                renderer.setColor(alpha, 0xffffffff);
            } else
                renderer.setColor(0xffffffff);

            renderer.drawText(mDefaultFont, mvTextLines.elementAt(i), textPos.mX, textPos.mY, align);
            textPos.mY += mDefaultFont.mAscent;
        }
        
        // Undoes the tilt in reverse order: the offset first, then the angle.
        if (mbStarWarsEffect) {
            gl.glTranslatef(0, 30, -120);
            gl.glRotatef(40, 1, 0, 0);
        }
        
        renderer.disableColorMultiply();
    }
    
}
