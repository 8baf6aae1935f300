/*
 * Help screen that fills a PageContainer with HelpPage entries chosen by an optional 0/1 flag
 * array. Previous and next page buttons show or hide according to the container's first or last
 * page. A continue button pops the state. Background fade timing is the same as in the pause
 * screen: up by 20 in phase 4, down by 20 in phase 6.
 */
package com.obletec.free.menuscreens;

import android.content.Context;

import com.obletec.free.R;
import com.obletec.free.game.uicontrols.Button;
import com.obletec.free.game.uicontrols.HelpPage;
import com.obletec.free.game.uicontrols.PageContainer;
import com.obletec.free.rendering.Color;
import com.obletec.free.rendering.FloatPoint;
import com.obletec.free.rendering.Font;
import com.obletec.free.rendering.RenderManager;
import com.obletec.free.rendering.gui.GuiItem;
import com.obletec.free.rendering.gui.GuiManager;
import com.obletec.free.rendering.gui.GuiNotifier;
import com.obletec.free.resources.ResourceManager;
import com.obletec.free.statemanager.AppState;
import com.obletec.free.states.Game;

public class MnuInGameHelp extends AppState implements GuiNotifier {
	
	private static final float TRANSITION_TIME = 200.0f*4;
	
	private GuiManager mUIManager;
	private Font mpFontBig;
	private Color mFadeColor;
	private float mTransitionTime;
	private String mStrTips;
	private boolean mStartTips;
	private Button mButtonContinue, mPageNext, mPagePrev;
	private PageContainer mPage;
	/**
	 * Null means every help page; otherwise entry 1 at an index selects that page.
	 */
	private int[] mHelpItemStates = null;
	
	/**
	 * startTips only picks the label and id of the leaving button; states is kept as given.
	 */
	public MnuInGameHelp(int[] states, boolean startTips) {
		mHelpItemStates = states;
		this.mStartTips = startTips;
	}


	@Override
	protected boolean initialize() {
		
		mUIManager = new GuiManager(this);
		mTransitionTime = 0.0f;
		int index = 0;
		int i = 0;
		Context context = RenderManager.getContext();
		mpFontBig = (Font)(ResourceManager.getInstance().getResource("FONT", 5));
		// With startTips the button shows the play string with 3; otherwise the back string with
		// 13.
		if (mStartTips)																	   
			mButtonContinue = new Button(context.getString(R.string.str_play), 3);
		else
		mButtonContinue = new Button(context.getString(R.string.str_back), 13);
		mButtonContinue.setPosition(160, 400, 16);
		mButtonContinue.setEnabled(true);
		mUIManager.addChildItem(mButtonContinue);
		mPagePrev = new Button("", 55);
		mPagePrev.setPosition(40, 185, 16);
		// Hidden at start because the container begins on its first page.
		mPagePrev.setEnabled(false);
		mPagePrev.setVisible(false);
		mUIManager.addChildItem(mPagePrev);
		mPageNext = new Button("", 57);
		mPageNext.setPosition(280, 185, 16);
		// Never enabled here; only its visibility changes, following the page count and page
		// messages.
		mPageNext.setEnabled(false);
		mUIManager.addChildItem(mPageNext);
		mPage = new PageContainer();
		mPage.setPosition(160, 235, 16);
		mPage.setSize(260, 280);
		mUIManager.addChildItem(mPage);
		
		// i counts the pages that were added
		for (index=0; index<17; index++) {
			// A non-null array needs at least 17 entries, or indexing throws. Pages are appended
			// in index order, not title number: index 0 adds title03, index 1 title01. For
			// example, flags set only at 2 and 5 give title04 then title14.
			if (mHelpItemStates == null || mHelpItemStates[index] == 1) {
				i++;
				switch (index) {
				case 0:
					mPage.addPage(new HelpPage(context.getString(R.string.str_help_title03),
							                      0x01, context.getString(R.string.str_help_page03)));
					break;	
				case 1:
					mPage.addPage(new HelpPage(context.getString(R.string.str_help_title01),
											   11, 
											   context.getString(R.string.str_help_page01)));
					break;
				case 2:
					mPage.addPage(new HelpPage(context.getString(R.string.str_help_title04),
											   8, 
											   context.getString(R.string.str_help_page04)));
					break;
				case 3:
					mPage.addPage(new HelpPage(context.getString(R.string.str_help_title05),
											   260, 
											   context.getString(R.string.str_help_page05)));
					break;
				case 4:
					mPage.addPage(new HelpPage(context.getString(R.string.str_help_title07),
											   2, 
											   context.getString(R.string.str_help_page07)));
					break;
				case 5:
					mPage.addPage(new HelpPage(context.getString(R.string.str_help_title14),
											   259, 
											   context.getString(R.string.str_help_page14)));
					break;
				case 6:
					mPage.addPage(new HelpPage(context.getString(R.string.str_help_title12),
											   10, 
											   context.getString(R.string.str_help_page12)));
					break;	
				case 7:
					mPage.addPage(new HelpPage(context.getString(R.string.str_help_title10),
											   4, 
											   context.getString(R.string.str_help_page10)));
					break;
				case 8:
					mPage.addPage(new HelpPage(context.getString(R.string.str_help_title11),
											   3, 
											   context.getString(R.string.str_help_page11)));
					break;
				case 9:
					mPage.addPage(new HelpPage(context.getString(R.string.str_help_title08),
											   5, 
											   context.getString(R.string.str_help_page08)));
					break;
				case 10:
					mPage.addPage(new HelpPage(context.getString(R.string.str_help_title09),
											   6, 
											   context.getString(R.string.str_help_page09)));
					break;	
				// Written before cases 11 to 13, but the switch matches by value, so this page
				// still follows them in index order.
				case 14:
					mPage.addPage(new HelpPage(context.getString(R.string.str_help_title15),
											   257, 
											   context.getString(R.string.str_help_page15)));
					break;
				case 11:
					mPage.addPage(new HelpPage(context.getString(R.string.str_help_title06),
											   258, 
											   context.getString(R.string.str_help_page06)));
					break;
				case 12:
					mPage.addPage(new HelpPage(context.getString(R.string.str_help_title02),
											   9, 
											   context.getString(R.string.str_help_page02)));
					break;
				case 13:
					mPage.addPage(new HelpPage(context.getString(R.string.str_help_title13),
											   7, 
											   context.getString(R.string.str_help_page13)));
					break;
				default:
					break;
				}
			}
		}
		mStrTips = context.getString(R.string.str_tips);
		// Appended after the loop, so this extra page always comes last. It is added on level 4 of
		// the static Game.mLevelCurrent, or whenever no flag array was given.
		if (Game.mLevelCurrent == 4 || mHelpItemStates == null) {
			i++;
			mPage.addPage(new HelpPage(context.getString(R.string.str_help_title16),
				     12, 
					 context.getString(R.string.str_help_page16)));
		}
		mPageNext.setVisible((i > 1));
		 
		mFadeColor = new Color(0x00000000);
		mUIManager.sendToChilds(114, 0, 0);
		// Calls its own handler as if mPage had sent 5376, so both page buttons match the current
		// page before the first frame.
		onGetMessage(mPage, 5376, 0, 0);
		return true;
	}
	
	@Override
	protected boolean updateTransition(int currentstatephase,
									   int destinationstatephase) {
		
		boolean bResult = false;
		 
		if (currentstatephase == 4) {
			if (mTransitionTime > TRANSITION_TIME)
				bResult = true;
			else {
				mTransitionTime += 20.0f;
			}
		} else if (currentstatephase == 6) {
			if (mTransitionTime <= 0.0f)
				bResult = true;
			else {
				mTransitionTime -= 20.0f;
			}
		}
		
		return bResult;
	}
	
	@Override
	protected void update() {
		if (getStatePhase() == 5) {
			mUIManager.childsUpdate();
		}
	}
	
	@Override
	public void render(RenderManager renderer) {
		// Alpha changes only outside phase 5, so in phase 5 the fill keeps the level the fade-in
		// reached.
		if (getStatePhase() != 5)
			mFadeColor.setAlpha((mTransitionTime / TRANSITION_TIME) * 0.8f);
		renderer.setNormalBlending(); 
		renderer.fillRect(0, 0, 320, 480, mFadeColor);
		// Resets the draw color to opaque white after the fill, before the GUI and title draw.
		renderer.setColor(0xFFFFFFFF);
		if (getStatePhase() == 5) {
			mUIManager.childsRender(renderer);
			renderer.drawText(mpFontBig, mStrTips, 160, 40, 16);
		}
	}
	
	@Override
	protected void destroy() {
		mUIManager.deleteAllChildItems();
		mUIManager = null;
		mFadeColor = null;
		mPage = null;
		mButtonContinue = null;
		mPageNext = null;
		mPagePrev = null;
		mStrTips = null;
	}
	
	
	@Override
	protected void onTouch(int action, int id, FloatPoint location) {
		// Unlike the pause screen, touches reach the GUI in every phase.
		mUIManager.translateTouch(action, id, location);
	}

	 
	@Override
	protected int processMessages(int msg, int intPart, Object ptrPart) {
		// This state ignores all state-manager messages.
		return 0;
	}

	@Override
	public boolean onGetMessage(GuiItem sender, int msg, int param1,
			Object param2) {
		if (msg == 4352) {
			if (sender == mButtonContinue) {
				// Pops with 102 and 119; the pause screen reactivates on any 102.
				getStateManager().popState(102, 119, null);
			}
		}
		// Keeps next hidden on the last page and previous hidden on the first, so a one-page set
		// shows neither.
		if (msg == 5376) {
			if (mPage.isLastPage())
				mPageNext.setVisible(false);
			else mPageNext.setVisible(true);
			if (mPage.isFirstPage())
				mPagePrev.setVisible(false);
			else mPagePrev.setVisible(true); 
		}
		return true;
	} 
}
