/*
 * Draws a level-select button from three neighbouring tiles of one sprite: the base tile when
 * enabled, the next one when disabled, and the one after that as a coloured backlight. Broadcast
 * messages with no sender set the fade and depth transition, and update copies its Z and alpha
 * factors into the transform and colour on each frame. A click on an enabled, idle button reports
 * the level to the parent and starts a pulse, in which an enlarged copy of the tile grows and
 * fades out.
 */
package com.obletec.free.game.uicontrols;

import com.obletec.free.game.uieffects.TransitionEffect;
import com.obletec.free.rendering.Color;
import com.obletec.free.rendering.FloatPoint;
import com.obletec.free.rendering.Font;
import com.obletec.free.rendering.RenderManager;
import com.obletec.free.rendering.Sprite;
import com.obletec.free.rendering.Transform;
import com.obletec.free.rendering.gui.GuiButton;
import com.obletec.free.rendering.gui.GuiItem;
import com.obletec.free.resources.ResourceManager;

public class LvlButton extends GuiButton {
    
    /**
     * Pulse length in time units; update adds 20 per call, so a pulse lasts 35 updates.
     */
    private static final float TIME_TO_ANIM = 700f;
    
    public int mLevel;
    private float mfScale;
    private Color mColor;
    private Color mColor2 = new Color(0.7f, 0.7f, 0.7f, 1f);
    private Transform mBufTransform = new Transform();
    private TransitionEffect mTransfx = new TransitionEffect();
    private Sprite mSprite;
    private Font mDefaultFont;
    private int mnTile;
    private Sprite.Tile mTile;
    
    /**
     * When true, the backlight shows only while mbCurrentState is set, and each click toggles that
     * state.
     */
    private boolean mbTwoStates;
    private boolean mbCurrentState;
    private float mfAnimTime;
    private float mfAlpha;
    
    public LvlButton(String btnName, int nTile, int btnColor, boolean bTwoStates) {
        mSprite = (Sprite)ResourceManager.getInstance().getResource("SPRITE", 8);
        mDefaultFont = (Font)ResourceManager.getInstance().getResource("FONT", 5);
        mnTile = nTile;
        mTile = mSprite.new Tile();
        mSprite.getTile(mTile, nTile);
        setSize(mTile.mWidth, mTile.mHeight);
        setTitle(btnName);        
        mbTwoStates = bTwoStates;
        mbCurrentState = false;
        mfAnimTime = 0;
        mfAlpha = 1f;
        mColor = new Color(btnColor);
        mTransform.mTranslate.mZ = -80f;
        mColor.mAlpha = 0.1f;
        mTransform.mHasTranslation = true;
    }
    
    @Override
    public boolean onGetMessage(GuiItem item, int msg, int nParam, Object param) {
        // A null sender marks a broadcast; messages 112 to 116 map to transition states 6, 4, 3, 1
        // and 0, and other messages are ignored.
        if (item == null) {
            if (msg == 112)
                mTransfx.setTransitionState(6);
            else if (msg == 113)
                mTransfx.setTransitionState(4);
            else if (msg == 114)
                mTransfx.setTransitionState(3);
            else if (msg == 115)
                mTransfx.setTransitionState(1);
            else if (msg == 116)
                mTransfx.setTransitionState(0);
        }

        return true;
    }

    @Override
    public void onClick(FloatPoint pnt) {
        // Ignored while a pulse runs, so the level message is sent at most once per pulse.
        if (mfAnimTime == 0 && getEnabled()) {
            sendToParent (4352, mLevel, 0);
            mfAnimTime = 1;
            mbCurrentState = !mbCurrentState;
        }
    }

    @Override
    protected void update() {
        mTransfx.updateTransition();
        mTransform.mTranslate.mZ = mTransfx.mfZFactor;
        mColor.mAlpha = mTransfx.mfAlphaFactor;
        
        // The counter runs 1, 21, ... 681, 701 and resets to 0 at 701, which gives alpha 1 and
        // scale 1. Render then stops drawing the pulse because it checks for a positive time. At
        // 681 the scale is about 2.46 and the alpha about 0.03.
        if (mfAnimTime > 0 && mfAnimTime < TIME_TO_ANIM) {
            mfAnimTime += 20f;
            if (mfAnimTime > TIME_TO_ANIM)
                mfAnimTime = 0;
            
            mfAlpha = 1f - mfAnimTime / TIME_TO_ANIM;
            mfScale = 1f + (mfAnimTime / TIME_TO_ANIM) * 1.5f;
        }
    }    
    
    public void setImageTile(int nNewTile) {
        // Only the tile index changes; size and pivot still come from the tile read in the
        // constructor.
        mnTile = nNewTile;
    }
    
    private void renderTransform(RenderManager renderer, int nTile, float fScale, float fAngle) {
        // Works on a copy so the shared transform keeps its transition values; the transition Z is
        // added as a separate translation after the position.
        mBufTransform.copy(mTransform);
        mBufTransform.setPivot(mTile.mCenterX, mTile.mCenterY);
        mBufTransform.scale(fScale, fScale);
        mBufTransform.translate(getPosition().mX, getPosition().mY, 0f);
        mBufTransform.translate(0, 0, mTransform.mTranslate.mZ);

        renderer.drawTileTransform(mSprite, nTile, mBufTransform);
    }
    
    @Override
    public void render(RenderManager renderer) {
        boolean enabled = getEnabled();
        
        if (getVisible()) {
            
            if (enabled) {
                // Draw backlight
                renderer.setColor(mColor.getARGB());
                // One-state buttons always show the backlight.
                if (!mbTwoStates || mbCurrentState)
                    renderTransform(renderer, mnTile + 2, 0.8f, 0f);

            } else {
                mColor2.mAlpha = mColor.mAlpha;
                renderer.setColor(mColor2.getARGB());
            }
            
            renderTransform(renderer, mnTile + ((enabled) ? 0 : 1), 0.8f, 0f);
                        
            if (mfAnimTime > 0) {
                // Overwrites the transition alpha in mColor; update sets it again on the next
                // frame.
                mColor.mAlpha = mfAlpha;
                renderer.setColor(mColor.getARGB());
                renderTransform(renderer, mnTile, mfScale, 0f);
            }
            
            // Resets colour, blending and colour multiply so that later drawing is not tinted.
            renderer.setColor(0xffffffff);
            renderer.setNormalBlending();
            renderer.disableColorMultiply();

            if (enabled) {
                FloatPoint textPos = getPosition();
                renderer.drawText(mDefaultFont, getTitle(), textPos, 16);
            }
        }
    }
}
