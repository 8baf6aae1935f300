/*
 * Shows a modal confirmation dialog with a wrapped title, a one-line message and one to three
 * buttons chosen by a button-set code given to the constructor. initialize builds the buttons for
 * that code and gives each a result value. render dims the screen in step with the transition
 * timer and fades the text in faster than the backdrop. When any button reports message 4352,
 * onGetMessage pops this state and passes on the pressed button's result value.
 */
package com.obletec.free.menuscreens;

import android.content.Context;

import com.obletec.free.R;
import com.obletec.free.Utils;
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

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class MnuScrAreYouSure extends AppState implements GuiNotifier {

	private String 		mStrTitle;
	private String		mStrMessage;
	private Font		mFontBig;
	private Font		mFontSmall;
	/**
	 * Only the codes 1, 3, 12 and 14 create buttons; any other value leaves the dialog with no
	 * buttons at all.
	 */
	private int			mBtnsType;
	private GuiManager	mUIManager;
	private Button		mButtonLeft;
	private Button		mButtonRight;
	private Button		mButtonCenter;
	private Color		mFadeColor;
	private Color		mColor;
	private float		mTransitionTime;
	/**
	 * Result values handed to popState for each button slot: ok is 1, cancel 2, yes 4 and no 8, as
	 * set in initialize; the middle slot is set only for code 14.
	 */
	private int			mBtnMiddle;
	private int			mBtnLeft;
	private int			mBtnRight;
	private Vector<String> mvStrTitle; 
	
	/**
	 * The timer moves by 20 per updateTransition call, so the fade-in ends on the 27th call, once
	 * it has passed 500 at 520.
	 */
	private final static float TRANSITION_TIME = 500.0f;
	
	public MnuScrAreYouSure( String strTitle, String strMessage, int buttons ) {
		mFadeColor = new Color(0);
		mColor = new Color(1.0f, 1.0f, 1.0f, 1.0f);
		mvStrTitle = new Vector<String>();
		mStrTitle = strTitle;
		mStrMessage = strMessage;
		mBtnsType = buttons;
	}
	
	@Override
	protected boolean initialize() {
		mTransitionTime = 0.0f;
		
		mFontSmall = 	(Font) ResourceManager.getInstance().getResource("FONT", 6);
		mFontBig = 		(Font) ResourceManager.getInstance().getResource("FONT", 5);
		mUIManager = new GuiManager(this);
		Context context = RenderManager.getContext();
		
		// All three slots are cleared first, so the null checks below skip any position the chosen
		// button set does not fill.
		mButtonCenter = 	null;
		mButtonRight 		= null;
		mButtonLeft 		= null;
		
		// button set: 1 = ok, 3 = ok/cancel, 12 = yes/no, 14 = yes/no/cancel
		if( mBtnsType == 1 ) {
			mButtonLeft = new Button(context.getString(R.string.str_ok), 22);
			mBtnLeft = 1;
		}
		else if( mBtnsType == 3 ) {
			mButtonLeft = new Button(context.getString(R.string.str_ok), 22);
			mButtonRight = new Button(context.getString(R.string.str_cancel), 24);
			mBtnLeft = 1;
			mBtnRight = 2;
		}
		else if( mBtnsType == 12 ) {
			mButtonLeft = new Button(context.getString(R.string.str_yes), 22);
			mButtonRight = new Button(context.getString(R.string.str_no), 24);
			mBtnLeft = 4;
			mBtnRight = 8;
		}
		else if( mBtnsType == 14 ) {
			mButtonLeft = new Button(context.getString(R.string.str_yes), 22);
			mButtonCenter = new Button(context.getString(R.string.str_no), 24);
			mButtonRight = new Button(context.getString(R.string.str_cancel), 24);
			mBtnLeft = 4;
			mBtnMiddle = 8;
			mBtnRight = 2;
		}
		
		if( mButtonLeft != null ) {
			// Buttons sit at x 100, 160 and 220, each 60 apart around the centre of the 320-wide
			// area that render fills.
			mButtonLeft.setPosition( 100.0f, 300.0f, 16 );
			mUIManager.addChildItem(mButtonLeft);
		}
		
		if( mButtonCenter != null ) {
			mButtonCenter.setPosition( 160.0f, 300.0f, 16 );
			mUIManager.addChildItem(mButtonCenter);
		}
				
		if( mButtonRight != null ) {
			mButtonRight.setPosition( 220.0f, 300.0f, 16 );
			mUIManager.addChildItem(mButtonRight);		
		}
		
		// Splits the title into lines no wider than 260 and stores them in mvStrTitle; render
		// draws one row per stored line.
		Utils.recalculateTextLines(mFontBig, mStrTitle, 260, mvStrTitle);
		
		mFadeColor = new Color ( 0 );	
		
		// Message 114 goes to every button only after all of them are added; message 115 is
		// broadcast when the dialog closes.
		mUIManager.sendToChilds(114, 0, 0);
		
		return true;
	}
	
	@Override
	protected boolean updateTransition( int curr_phase, int next_phase ) {	
		// Phase 4 counts the timer up and phase 6 counts it down; returning true ends the phase,
		// and any other phase returns false.
		if( (curr_phase == 4) ) {
			if( mTransitionTime > TRANSITION_TIME )
				return true;
			mTransitionTime += 20.0f;
		}
		else if( (curr_phase == 6) ) {
			if( mTransitionTime <= 0.0f ) {
				return true;
			}
			mTransitionTime -= 20.0f;
		}
		return false;
	}


	@Override 
	protected void update() {
		mUIManager.childsUpdate();
	}

	@Override
	protected void onTouch( int MsgType, int nID, FloatPoint Pnt ) {	
		mUIManager.translateTouch( MsgType, nID, Pnt );
	}
	
	@Override
	public void render( RenderManager RendMgr ) {
		GL10 gl = RenderManager.getGL(); 
		
		// The backdrop alpha is the timer fraction times 0.8, so a timer of 250 gives 0.5 × 0.8 =
		// 0.4.
		mFadeColor.setAlpha( mTransitionTime/TRANSITION_TIME * 0.8f );
		RendMgr.setNormalBlending();
		RendMgr.fillRect(0, 0, 320, 480, mFadeColor);
		
		// Text alpha is three times the backdrop alpha, capped at 1: a backdrop of 0.2 gives 0.6,
		// and the text is fully opaque from about 42% of the transition onward.
		float alpha = mFadeColor.mAlpha * 3.0f;
		if( alpha > 1.0f )
			alpha = 1.0f;
		
		mColor.mAlpha = alpha;
		
		// The GL colour tints the title and message text. It is reset to opaque white below so the
		// buttons are not drawn faded.
		gl.glColor4f(mColor.mRed, mColor.mGreen, mColor.mBlue, mColor.mAlpha);
		
		// Title rows start at y 180 and each row moves down by the font's ascent; the message
		// stays fixed at y 240.
		float fPosY = 180.0f;
		
		for(int i=0;i<mvStrTitle.size();i++) {
			RendMgr.drawText(mFontBig, mvStrTitle.elementAt(i), 160.0f, fPosY, 16 );
			fPosY += mFontBig.mAscent;
		}
		
		RendMgr.drawText(mFontSmall, mStrMessage, 160.0f, 240.0f, 16 );
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		
		mUIManager.childsRender( RendMgr );
	}
	
	@Override
	public boolean onGetMessage( GuiItem Item, int nMsg, int ParamA, Object ParamB ) {
		
		// Only message 4352 is acted on; every other message is ignored but still returns true.
		if( nMsg == 4352 ) {
			int btn_id = 0;
			
			if( Item == mButtonLeft ) {
				btn_id = mBtnLeft;
			}
			else if( Item == mButtonRight ) {
				btn_id = mBtnRight;
			}
			else if( Item == mButtonCenter ) {
				btn_id = mBtnMiddle;
			} 

			// btn_id stays 0 if Item is none of the three buttons.
			getStateManager().popState( 102, btn_id, 0 );
			mUIManager.sendToChilds( 115, 0, 0 );
		}
		
		return true;
	}
	
	@Override
	protected void destroy() {
		mUIManager.deleteAllChildItems();
		mButtonLeft = null;
		mButtonCenter = null;
		mButtonRight = null;
		mUIManager = null;
	}

}
