/*
 * Shows one help page: a centred title, a help image tile under it, and the help text wrapped into
 * lines below that. The constructor picks the sprite and tile once. setPage stores the page index
 * and area and re-wraps the text, and setPagePosition stores the scroll offset. Render needs both,
 * because it places the page horizontally from its index, its width and the scroll position.
 */
package com.obletec.free.game.uicontrols;

import com.obletec.free.Utils;
import com.obletec.free.rendering.FloatPoint;
import com.obletec.free.rendering.FloatRect;
import com.obletec.free.rendering.Font;
import com.obletec.free.rendering.RenderManager;
import com.obletec.free.rendering.Sprite;
import com.obletec.free.rendering.Transform;
import com.obletec.free.rendering.gui.GuiPage;
import com.obletec.free.resources.ResourceManager;

import java.util.Vector;

public class HelpPage extends GuiPage {
    
    private int mnPage;
    /**
     * Page area, replaced by setPage; render reads its x, y and width.
     */
    private FloatRect rcArea = new FloatRect();
    /**
     * Wrapped text lines, filled by setPage and drawn one font ascent apart.
     */
    private Vector<String> mvStrInfo = new Vector<String>();
    private FloatPoint mScrollPos = new FloatPoint();
    private Transform mTransform = new Transform();
    private Font mFontTitle = (Font)ResourceManager.getInstance().getResource("FONT", 6);
    private Sprite mHlp1Sprite = (Sprite)ResourceManager.getInstance().getResource("SPRITE", 13);
    private Sprite mHlp2Sprite = (Sprite)ResourceManager.getInstance().getResource("SPRITE", 14);
    private Sprite.Tile mTile = mHlp1Sprite.new Tile();
    private int mTileID;
    private Sprite mCurSprite;
    private String mStrTitle;
    private String mStrInfo;
    
    public HelpPage(String title, int tileID, String info) {
        super();
        
        mTileID = tileID;
        
        // Bit 0x100 selects the second help sprite, the low byte is the tile index
        int isHlp2 = mTileID & 0x100;
        mTileID &= 0xff;
        mCurSprite = mHlp1Sprite;
        if (isHlp2 > 0)
            mCurSprite = mHlp2Sprite;
        
        mCurSprite.getTile(mTile, mTileID);
        mStrTitle = title;
        mStrInfo = info;
    }
    
    @Override
    public void setPagePosition(FloatPoint scrollPos) {
        mScrollPos = scrollPos;
    }
    
    @Override
    public void setPage(int page_num, FloatRect area) {
        mnPage = page_num;
        rcArea = area;
        // Text wraps 60 units narrower than the page, so a 480-wide page gives 420.
        Utils.recalculateTextLines(mFontTitle, mStrInfo, (int)area.mW - 60, mvStrInfo);
    }
    
    @Override
    public void render (RenderManager renderer) {
        // Centre of this page relative to the scroll: with x 0, width 480, page 2 and scroll x
        // 960, 0 + 960 - 960 + 240 gives 240, the middle of the area.
        float fPosX = rcArea.mX + (float)(mnPage) * rcArea.mW - mScrollPos.mX + rcArea.mW / 2f;
        float fPosY = rcArea.mY + mFontTitle.mAscent;
        // Flag 16 is the one TextBox passes for centred text, which matches the centred x here.
        renderer.drawText(mFontTitle, mStrTitle, fPosX, fPosY, 16);
        
        fPosY += mFontTitle.mAscent * 0.7f;
        mTransform.reset();
        mTransform.translate(fPosX, fPosY, 0);
        mTransform.setPivot((float)mTile.mCenterX, (float)mTile.mCenterY);
        renderer.drawTileTransform(mCurSprite, mTileID, mTransform);
        
        // Text starts half an ascent below the tile's full height.
        fPosY += mTile.mHeight + 0.5f * mFontTitle.mAscent;
        for (int i = 0; i < mvStrInfo.size(); i++) {
            renderer.drawText(mFontTitle, mvStrInfo.elementAt(i), fPosX, fPosY, 16);
            fPosY += mFontTitle.mAscent;
        }
    }

    @Override
    protected void update() {}
}
