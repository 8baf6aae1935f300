/*
 * Credits screen. A text box of about strings scrolls upward a little on each update. The screen
 * leaves on its own once the scroll percent reaches 0.93, or when the back button sends 4352. Both
 * exits change to state 10 and send 111 to the state manager's parent; initialize sends 110 with
 * the credits string and 109 to that parent. mTransitionTime counts as in the other menus, but
 * render uses only the GUI.
 */
package com.obletec.free.menuscreens;

import android.content.Context;

import com.obletec.free.R;
import com.obletec.free.game.MainApp;
import com.obletec.free.game.uicontrols.Button;
import com.obletec.free.game.uicontrols.TextBox;
import com.obletec.free.rendering.FloatPoint;
import com.obletec.free.rendering.RenderManager;
import com.obletec.free.rendering.gui.GuiItem;
import com.obletec.free.rendering.gui.GuiManager;
import com.obletec.free.rendering.gui.GuiNotifier;
import com.obletec.free.statemanager.AppState;

import javax.microedition.khronos.opengles.GL10;

public class MnuScrAbout extends AppState implements GuiNotifier {
	
	private static final float TRANSITION_TIME = 200.0f*4;
	
	private Button mButtonBack;
	private GuiManager mUIManager;
	
	private TextBox mAboutText;
	
	private float mTransitionTime;

	
	@Override
	protected boolean initialize() {
		
		mTransitionTime = 0.0f;
		
		mUIManager = new GuiManager(this);
		Context context = RenderManager.getContext();
		mButtonBack = new Button(context.getString(R.string.str_back), 13);
		mButtonBack.setPosition(160, 400, 16);
		mButtonBack.setSound(MainApp.sRemoveSoundId);
		mUIManager.addChildItem(mButtonBack);
		
		mAboutText = new TextBox(6, "", 1, true);
		mAboutText.setPosition(160, 30, 20);
		mAboutText.setSize(260, 300);
		mUIManager.addChildItem(mAboutText);
		mAboutText.addText(context.getString(R.string.str_about00));
		mAboutText.addText(context.getString(R.string.str_version));
		mAboutText.addText(context.getString(R.string.str_about01));
		mAboutText.addText(context.getString(R.string.str_about02));
		mAboutText.addText(context.getString(R.string.str_about03));
		mAboutText.addText(context.getString(R.string.str_about04));
		mAboutText.addText(context.getString(R.string.str_about05));
		mAboutText.addText(context.getString(R.string.str_about06));
		mAboutText.addText(context.getString(R.string.str_about07));
		mAboutText.addText(context.getString(R.string.str_about08));
		mAboutText.addText(context.getString(R.string.str_about09));
		mAboutText.addText(context.getString(R.string.str_about10));
		mAboutText.addText(context.getString(R.string.str_about11));
		mAboutText.addText(context.getString(R.string.str_themes));
		mAboutText.addText(context.getString(R.string.str_theme01));
		mAboutText.addText(context.getString(R.string.str_theme02));
		mAboutText.addText(context.getString(R.string.str_theme03));
		
		float textheight = mAboutText.getTextHeight();
		// The range runs from -textheight up to 300. Starting at 300 places the text at the upper
		// end of the range, and update then lowers the position.
		mAboutText.setScrollLimits(-textheight, 300);
		mAboutText.setScrollPosition(300);

		mUIManager.sendToChilds(114, 0, 0);
		
		// Sent only after the children are built and have received 114.
		getStateManager().mParent.sendMessage(3, 110, 80, context.getString(R.string.str_credits));
		getStateManager().mParent.sendMessage(3, 109, 0, 0);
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
		// scroll the credits slowly upwards
		float position = mAboutText.getScrollPosition() - 0.19999999f;
		mAboutText.setScrollPosition(position);
		
		mUIManager.childsUpdate();
		
		// Checked after childsUpdate, so the percent reflects this frame's new position.
		if (mAboutText.getScrollPercent() >= 0.93f) {
			getStateManager().changeState(10);
			getStateManager().mParent.sendMessage(3, 111, 0, 0);
			
		}
	}
	
	@Override
	protected void onTouch(int action, int id, FloatPoint location) {
		
		mUIManager.translateTouch(action, id, location);
	}
	
	@Override
	public void render(RenderManager renderer) {
		GL10 gl = RenderManager.getGL();
		// Restores the GL matrix after the children draw, so any transform they leave set does not
		// reach later drawing.
		gl.glPushMatrix();
		mUIManager.childsRender(renderer);
		gl.glPopMatrix();
	}
	
	@Override
	protected void destroy() {
		
		mUIManager.deleteAllChildItems();
		
		mButtonBack = null;
		mUIManager = null;
		mAboutText = null;
	}
	
	@Override
	public boolean onGetMessage(GuiItem sender, int msg, int param1, Object param2) {
		if (sender == mButtonBack &&
			msg == 4352) {
			// Same exit path as the automatic end in update: change to state 10, then send 111 to
			// the parent.
			getStateManager().changeState(10);
			getStateManager().mParent.sendMessage(3, 111, 0, 0);
		}
		
		return true;
	}
}
