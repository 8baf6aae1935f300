/*
 * A selectable button whose tile grows while selected and shrinks back when deselected, with its
 * title drawn below. A click only reports the button to the parent as message 5122; the state
 * changes only through select and deselect. Update steps an animation counter toward 500 or 0 and
 * tells the parent when it rests at either end.
 */
package com.obletec.free.game.uicontrols;

import com.obletec.free.rendering.Color;
import com.obletec.free.rendering.FloatPoint;
import com.obletec.free.rendering.Font;
import com.obletec.free.rendering.RenderManager;
import com.obletec.free.rendering.Sprite;
import com.obletec.free.rendering.Transform;
import com.obletec.free.rendering.gui.GuiButton;
import com.obletec.free.resources.ResourceManager;

public class RadioButton extends GuiButton {

    private static final int STATE_DESELECTED = 0;
    private static final int STATE_SELECTED = 1;
    private static final float TIME_TO_ANIM = 500f;
    private int state;
    protected float mfAnimTime;
    protected float mfScale;
    private Sprite.Tile mTile;
    private int mnTile;
    private Sprite mSprite;
    private FloatPoint pivot;
    private Font mDefaultFont;
    private int mTextOffsetY;
    
    public RadioButton(String btnName, Sprite sprite, int nTile, Color btnColor) {
        setTitle(btnName);
        mSprite = sprite;
        mTile = mSprite.new Tile();
        mSprite.getTile(mTile, nTile);
        mnTile = nTile;
        state = STATE_DESELECTED;
        pivot = new FloatPoint(mTile.mWidth/2, mTile.mHeight/2);
        setSize(mTile.mWidth, mTile.mHeight);
        mDefaultFont = (Font) ResourceManager.getInstance().getResource("FONT", 4);
        // The title sits one tile height below the button position.
        mTextOffsetY = mTile.mHeight;
    }
    public void select() {
        state = STATE_SELECTED;
    }
    public void deselect() {
        state = STATE_DESELECTED;
    }
    
    @Override
    public void onClick(FloatPoint pnt) {
        sendToParent (5122, 0, this);
    }

    @Override
    protected void update() {
        if(state == STATE_SELECTED) mfAnimTime += 20f;
        if(state == STATE_DESELECTED) mfAnimTime -= 20f;
        // At rest, each update steps past the limit and is clamped back. So 5120 (selected) or
        // 5121 (deselected) is sent on every update, not just once.
        if (mfAnimTime > TIME_TO_ANIM) {
            mfAnimTime = TIME_TO_ANIM;
            sendToParent (5120, 0, null);
        }        
        if (mfAnimTime < 0) {
            mfAnimTime = 0;
            sendToParent (5121, 0, null);
        }
        
        // Scale runs from 1 at time 0 to 1.4 at time 500; at 250 it is 1.2.
        mfScale = 1 + (mfAnimTime / TIME_TO_ANIM) * 0.4f;
    }
    
    @Override
    public void render(RenderManager renderer) {
        Transform transf = new Transform();
        transf.setPivot(pivot);
        transf.scale(mfScale, mfScale);
        transf.translate(getPosition().mX, getPosition().mY, 0f);
        renderer.drawTileTransform(mSprite, mnTile, transf);

        FloatPoint textPos = getPosition();
        textPos.mY += mTextOffsetY;
        
        renderer.drawText(mDefaultFont, getTitle(), textPos, 16);
    }
}
