/*
 * Shows a scrollable list of scores for each unlocked level, under a total score line. initialize
 * reads the unlocked-level count, adds those scores into a label, creates the back button and
 * reuses its sprite for the scroll indicators. onTouch turns vertical drags that start inside the
 * band from y 120 to 360 into a scroll offset, clamped to how far the list overflows that band.
 * render lays rows out 25 apart from that offset, fades rows near the band edges, skips rows
 * outside it and draws up or down indicators when rows were skipped. With no unlocked levels, a
 * wrapped "locked" message is drawn instead.
 */
package com.obletec.free.menuscreens;

import android.content.Context;

import com.obletec.free.R;
import com.obletec.free.Utils;
import com.obletec.free.game.GameSettings;
import com.obletec.free.game.MainApp;
import com.obletec.free.game.uicontrols.Button;
import com.obletec.free.game.uieffects.TransitionEffect;
import com.obletec.free.rendering.FloatPoint;
import com.obletec.free.rendering.Font;
import com.obletec.free.rendering.RenderManager;
import com.obletec.free.rendering.Sprite;
import com.obletec.free.rendering.Transform;
import com.obletec.free.rendering.gui.GuiItem;
import com.obletec.free.rendering.gui.GuiManager;
import com.obletec.free.rendering.gui.GuiNotifier;
import com.obletec.free.resources.ResourceManager;
import com.obletec.free.statemanager.AppState;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class MnuScrHighscores extends AppState implements GuiNotifier {
	private GuiManager mUIManager;
	private TransitionEffect	mTransfx;
	private Button mButtonBack;
	private float mTransitionTime;
	
	private final static float TRANSITION_TIME = 600.0f;
	private final static float TEXT_V_SEPARATION = 25.0f;
	
	private Font mFontSmall;
	private Sprite	mSprite;
	
	/**
	 * The row count is copied from the unlocked-level count in initialize; a later unlock is not
	 * shown until initialize runs again.
	 */
	private int mnNumLines;
	private Transform mBufTransform;
	private float mfScrollOffset;
	private float mfScrollTopLimit;
	private float mfSavedTouchPosY;
	private float mfScrollBottomLimit;
	private String mTotalScore;
	
	public MnuScrHighscores() {
		mTransfx = new TransitionEffect();
		mBufTransform = new Transform();
		// These limits mark the top and bottom screen y of the visible list band, a band 240 high.
		mfScrollTopLimit = 120;
		mfScrollBottomLimit = 360;
	}
	
	@Override
	protected boolean initialize() {
		mnNumLines = GameSettings.getInstance().mNumUnlockedLevels;
		mfScrollOffset = 0.0f;
		
		mTransitionTime = 0.0f;
		mFontSmall = 	(Font) ResourceManager.getInstance().getResource("FONT", 4 );
				
		Context context = RenderManager.getContext();
		
		mButtonBack = new Button(context.getString(R.string.str_back), 13);
		mButtonBack.setPosition(160.0f, 400.0f, 16);
		mButtonBack.setSound(MainApp.sRemoveSoundId);
		
		// The back button's sprite also supplies tiles 55 and 57 for the scroll indicators.
		mSprite = mButtonBack.mSprite;
		
		mUIManager = new GuiManager(this);
		mUIManager.addChildItem(mButtonBack);
		mUIManager.sendToChilds(114, 0, 0);
		getStateManager().mParent.sendMessage(3, 110, 80, context.getString(R.string.str_highscores));
		
		// State 3 is set on entry and state 1 on back. update advances the effect each frame, and
		// render uses its Z and alpha factors.
		mTransfx.setTransitionState(3);
		GameSettings settings = GameSettings.getInstance();
		
		int totalScore = 0;
		// Adds the scores for indices 0 through mnNumLines - 1, the same rows render lists.
		for(int i=0;i<mnNumLines;i++) {
			totalScore += settings.getScore(i);
		}
		
		mTotalScore = "Total Score: " + String.valueOf(totalScore);
		
		return true;
	}
	
	@Override
	protected boolean updateTransition( int curr_phase, int next_phase ) {	
		if( (curr_phase == 4) ) {
			// The timer is clamped on finishing, so it stays between 0 and 600.
			if( mTransitionTime > TRANSITION_TIME ) {
				mTransitionTime = TRANSITION_TIME;
				return true;
			}
			mTransitionTime += 20.0f;
		}
		else if( (curr_phase == 6) ) {
			if( mTransitionTime <= 0.0f ) {
				mTransitionTime = 0.0f;
				return true;
			}
			mTransitionTime -= 20.0f;
		}
		return false;
	}
	
	@Override
	protected void update() {
		mTransfx.updateTransition();
		mUIManager.childsUpdate();
	}

	@Override
	protected void onTouch( int MsgType, int nID, FloatPoint Pnt ) {
		// dragging inside the list area scrolls the scores
		if( (MsgType == 0) && Pnt.mY > mfScrollTopLimit && Pnt.mY < mfScrollBottomLimit ) {
			// A press of type 0 records the start only inside the band; move events of type 1
			// always scroll, measured from the last saved y.
			mfSavedTouchPosY = Pnt.mY;
		}
		else if( MsgType == 1 ){
			// The maximum offset is 25 × (rows + 1) - 240, floored at 0. With 12 rows it is 325 -
			// 240 = 85; with 8 rows, 225 - 240 is negative, so the list cannot scroll.
			float limit = ((TEXT_V_SEPARATION * (mnNumLines+1)) - (mfScrollBottomLimit - mfScrollTopLimit));
			if( limit < 0.0f )
				limit = 0.0f;
			
			// Dragging upward lowers y, which raises the offset and moves the rows up.
			mfScrollOffset += (mfSavedTouchPosY - Pnt.mY);
			mfSavedTouchPosY = Pnt.mY;
			
			if( mfScrollOffset < 0.0f )
				mfScrollOffset = 0.0f;
			
			if( mfScrollOffset > limit )
				mfScrollOffset = limit;
		}
		
		// Touches are also passed to the GUI, so the back button still works alongside scrolling.
		mUIManager.translateTouch(MsgType, nID, Pnt);
		
	}
	
	@Override
	public void render( RenderManager renderer ) {
		GameSettings	settings = GameSettings.getInstance();		
		mUIManager.childsRender(renderer);
		GL10 gl = RenderManager.getGL();
		
		gl.glPushMatrix();
		gl.glTranslatef(0.0f, 0.0f, mTransfx.mfZFactor);
		
		// Alpha multiplication from the transition effect is applied in every phase except 5.
		if( getStatePhase() != 5 )
			renderer.setColor( mTransfx.mfAlphaFactor, 0xFFFFFFFF );
		
		if( mnNumLines == 0 ) {
			// The locked message is wrapped again on every frame it is shown.
			Vector<String> mvStrInfo = new Vector<String>();
			String strInfoText = RenderManager.getContext().getString( R.string.str_scores_locked );
			Utils.recalculateTextLines(mFontSmall, strInfoText, 260, mvStrInfo);
			float fPosY = mfScrollTopLimit;
			
			for(int i=0;i<mvStrInfo.size();i++) {
				renderer.drawText(mFontSmall, mvStrInfo.elementAt(i), 160.0f, fPosY, 16 );
				fPosY += mFontSmall.mAscent;
			}
			
			// The matrix is popped and colour multiplication turned off before the early return.
			gl.glPopMatrix();
			renderer.disableColorMultiply();
			return;
		}
				
		// Each row adds 25 before it is drawn, so with offset 0 the first row lands at y 145.
		int posY = (int) (mfScrollTopLimit - mfScrollOffset);
		boolean bTopHornVisible = false;
		boolean bBottomHornVisible = false;
		
		renderer.setColor( 0xFFFFFF00 );
		renderer.drawText(mFontSmall, mTotalScore, 160.0f, 100.0f, 16);
		renderer.setColor( 0xFFFFFFFF );
		
		for(int i=0;i<mnNumLines;i++) {			
			posY += TEXT_V_SEPARATION;
			
			// Rows outside the band are skipped but set the matching indicator flag. With offset
			// 0, rows fall at 145, 170, … 345: the row at 145 fades to (145 - 120) / 25 = 1.0, the
			// row at 345 to (360 - 345) / 25 = 0.6, and the row at 370 is skipped.
			if( posY < mfScrollTopLimit ) {
				bTopHornVisible = true;
				continue;
			}
			else if( posY > mfScrollBottomLimit ) {
				bBottomHornVisible = true;
				continue;
			}
			
			// fade lines near the edges of the list area
			if( posY < mfScrollTopLimit + TEXT_V_SEPARATION )
				renderer.setColor((posY - mfScrollTopLimit) / TEXT_V_SEPARATION, 0xFFFFFFFF);
			else if( posY > mfScrollBottomLimit - TEXT_V_SEPARATION )
				renderer.setColor((mfScrollBottomLimit - posY) / TEXT_V_SEPARATION, 0xFFFFFFFF);
			else
				renderer.setColor( 0xFFFFFFFF );
			
			String strScore;
			
			// Single-digit level numbers are zero-padded, so index 6 becomes "Level 07:".
			if( i + 1 < 10 ) {
				strScore = "Level 0" + String.valueOf(i+1)+":";
			}
			else {
				strScore = "Level " + String.valueOf(i+1)+":";
			}
			
			// The level label is drawn at x 60 and its score at x 260, on the same row.
			renderer.drawText(mFontSmall, strScore, 60.0f, posY, 17);
			strScore = String.valueOf( settings.getScore(i) );
			renderer.drawText(mFontSmall, strScore, 260.0f, posY, 18);
		}
		
		renderer.setColor( 0xFFFFFFFF );
		
		// Tile 55 rotated 90 degrees at (305, 100) marks rows above the band; tile 57 at (305,
		// 370) marks rows below it.
		if( bTopHornVisible ) {
			mBufTransform.reset();
			mBufTransform.scale(1.0f, 1.0f);
			mBufTransform.rotate(0.0f, 0.0f, 90.0f );
			mBufTransform.translate( 305.0f, 100.0f, 0 );
			renderer.drawTileTransform(mSprite, 55, mBufTransform);
		}
		
		if( bBottomHornVisible ) {
			mBufTransform.reset();
			mBufTransform.scale(1.0f, 1.0f);
			mBufTransform.rotate(0.0f, 0.0f, 90.0f );
			mBufTransform.translate( 305.0f, 370.0f, 0 );
			renderer.drawTileTransform(mSprite, 57, mBufTransform);
		}
		
		gl.glPopMatrix();
		
	}
	
	@Override
	public boolean onGetMessage( GuiItem Item, int nMsg, int ParamA, Object ParamB ) {
		if( ( Item == mButtonBack ) && ( nMsg == 4352 )) {
			// Only message 4352 from the back button leaves; it also starts transition state 1 and
			// sends 111 to the parent.
			getStateManager().changeState( 10 );
			mUIManager.sendToChilds( 115, 0, 0 );
			mTransfx.setTransitionState( 1 );
			getStateManager().mParent.sendMessage(3, 111, 0, 0);
		}
		
		return true;
	}
	
	@Override
	protected void destroy() {
		mUIManager.deleteAllChildItems();
		mButtonBack = null;
		mUIManager = null;
	}
	
}
