/*
 * Shows a help screen: a page container of help pages, previous and next arrows, and a back
 * button, all held by a GuiManager that routes touches, updates and drawing. initialize builds the
 * controls, adds seventeen pages in the order listed and sends the help title to the parent of the
 * state manager. After every GUI message, onGetMessage matches the arrows' visibility to the
 * container's current page. Back switches to state 10 and sends the closing messages.
 */
package com.obletec.free.menuscreens;

import android.content.Context;

import com.obletec.free.R;
import com.obletec.free.game.MainApp;
import com.obletec.free.game.uicontrols.Button;
import com.obletec.free.game.uicontrols.HelpPage;
import com.obletec.free.game.uicontrols.PageContainer;
import com.obletec.free.rendering.FloatPoint;
import com.obletec.free.rendering.RenderManager;
import com.obletec.free.rendering.gui.GuiItem;
import com.obletec.free.rendering.gui.GuiManager;
import com.obletec.free.rendering.gui.GuiNotifier;
import com.obletec.free.statemanager.AppState;

public class MnuScrHelp extends AppState implements GuiNotifier {
	private PageContainer mPage;
	private Button mButtonBack;
	private Button mPagePrev;
	private Button mPageNext;
	private float mTransitionTime;
	private GuiManager mUIManager;
	
	private final static float TRANSITION_TIME = 800.0f;
	
	@Override
	protected boolean initialize() {	
		
		mTransitionTime = 0.0f;
		
		mUIManager = new GuiManager(this);
				
		// Both arrows are disabled and are only shown or hidden. Previous starts hidden and next
		// starts visible, which matches opening on the first page.
		mPagePrev = new Button("", 55);
		mPagePrev.setPosition(40.0f, 185.0f, 16);
		mPagePrev.setEnabled(false);
		mPagePrev.setVisible(false);
		mUIManager.addChildItem(mPagePrev);
		
		mPageNext = new Button("", 57);
		mPageNext.setPosition(280.0f, 185.0f, 16);
		mPageNext.setEnabled(false);
		mPageNext.setVisible(true);
		mUIManager.addChildItem(mPageNext);
		
		Context context = RenderManager.getContext();
		mButtonBack = new Button(context.getString(R.string.str_back), 13);
		mButtonBack.setPosition(160.0f, 400.0f, 16);
		// Back plays MainApp.sRemoveSoundId in place of the button's default sound.
		mButtonBack.setSound(MainApp.sRemoveSoundId);
		mUIManager.addChildItem(mButtonBack);
				
		mPage = new PageContainer();
		mPage.setPosition(160.0f, 244.0f, 16);
		mPage.setSize(260, 330);
		mUIManager.addChildItem(mPage);
		
		// each page shows the block type given by the middle argument
		mPage.addPage( new HelpPage(context.getString(R.string.str_help_title00), 0, context.getString(R.string.str_help_page00)) );
		// Pages are added in this sequence; titles 14 and 15 come between 07 and 08, so the
		// resource numbering does not match the page order.
		mPage.addPage( new HelpPage(context.getString(R.string.str_help_title01), 11, context.getString(R.string.str_help_page01)) );
		mPage.addPage( new HelpPage(context.getString(R.string.str_help_title02), 9, context.getString(R.string.str_help_page02)) );
		mPage.addPage( new HelpPage(context.getString(R.string.str_help_title03), 1, context.getString(R.string.str_help_page03)) );
		mPage.addPage( new HelpPage(context.getString(R.string.str_help_title04), 8, context.getString(R.string.str_help_page04)) );
		mPage.addPage( new HelpPage(context.getString(R.string.str_help_title05), 260, context.getString(R.string.str_help_page05)) );
		mPage.addPage( new HelpPage(context.getString(R.string.str_help_title06), 258, context.getString(R.string.str_help_page06)) );
		mPage.addPage( new HelpPage(context.getString(R.string.str_help_title07), 2, context.getString(R.string.str_help_page07)) );
		mPage.addPage( new HelpPage(context.getString(R.string.str_help_title14), 259, context.getString(R.string.str_help_page14)) );
		mPage.addPage( new HelpPage(context.getString(R.string.str_help_title15), 257, context.getString(R.string.str_help_page15)) );
		mPage.addPage( new HelpPage(context.getString(R.string.str_help_title08), 5, context.getString(R.string.str_help_page08)) );
		mPage.addPage( new HelpPage(context.getString(R.string.str_help_title09), 6, context.getString(R.string.str_help_page09)) );
		mPage.addPage( new HelpPage(context.getString(R.string.str_help_title10), 4, context.getString(R.string.str_help_page10)) );
		mPage.addPage( new HelpPage(context.getString(R.string.str_help_title11), 3, context.getString(R.string.str_help_page11)) );
		mPage.addPage( new HelpPage(context.getString(R.string.str_help_title12), 10, context.getString(R.string.str_help_page12)) );
		mPage.addPage( new HelpPage(context.getString(R.string.str_help_title13), 7, context.getString(R.string.str_help_page13)) );
		mPage.addPage( new HelpPage(context.getString(R.string.str_help_title16), 12, context.getString(R.string.str_help_page16)) );
		
		// Message 114 is broadcast only after every child, including the filled container, has
		// been added.
		mUIManager.sendToChilds(114, 0, 0);
		
		// Message 110 carries the screen title, with 45 as its parameter; the back handler later
		// sends 111.
		getStateManager().mParent.sendMessage(
				3, 110, 45, context.getString( R.string.str_help ) );
		
		return true;
	}
	
	@Override
	protected boolean updateTransition( int curr_phase, int next_phase ) {	
		// With steps of 20, the timer passes 800 on the 41st step of phase 4 and returns to 0
		// after a matching count in phase 6.
		if( (curr_phase == 4) ) {
			if( mTransitionTime > TRANSITION_TIME )
				return true;
			mTransitionTime += 20.0f;
		}
		else if( (curr_phase == 6) ) {
			if( mTransitionTime <= 0.0f )
				return true;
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
		mUIManager.translateTouch(MsgType, nID, Pnt);
	}
	
	@Override
	public void render (RenderManager RendMgr) {
		// Only the children are drawn; mTransitionTime does not affect rendering here.
		mUIManager.childsRender( RendMgr );
	}
	
	@Override
	public boolean onGetMessage( GuiItem Item, int nMsg, int ParamA, Object ParamB ) {
		// Only message 4352 from the back button leaves the screen; messages from the other
		// children fall through.
		if( ( Item == mButtonBack ) && ( nMsg == 4352 )) {
			getStateManager().changeState( 10 );
			mUIManager.sendToChilds( 115, 0, 0 );
			getStateManager().mParent.sendMessage(3, 111, 0, 0);
			
		}
		
		// This runs for every message from any child, so after the container turns a page the
		// arrows are shown or hidden to match: next is hidden on the last page and previous on the
		// first.
		if( mPage.isLastPage() ) {
			mPageNext.setVisible(false);
		}
		else {
			mPageNext.setVisible(true);
		}
		
		if( mPage.isFirstPage() ) {
			mPagePrev.setVisible(false);
		}
		else {
			mPagePrev.setVisible(true);
		}
		return true;
	}
	
	@Override
	protected void destroy() {
		mUIManager.deleteAllChildItems();
		mUIManager = null;
		mPage = null;
		mButtonBack = null;
		mPageNext = null;
		mPagePrev = null;
	}
	
}
