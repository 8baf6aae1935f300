/*
 * Decides from the clock in initialize whether a fixed expiry moment has passed. If not, the first
 * update hands control to the next state given to the constructor and nothing is drawn. If it has,
 * the state stays and render draws a five-line notice in a small font.
 */
package com.obletec.free.states;

import com.obletec.free.rendering.Font;
import com.obletec.free.rendering.RenderManager;
import com.obletec.free.resources.ResourceManager;
import com.obletec.free.statemanager.AppState;

import java.util.Calendar;

public class TimeBomb extends AppState {

	private static final float SHOW_TIME = 3000.0f;
	private static final float TRANSITION_TIME = 1600.0f;

	private float mTransitionTime;

	private Font gpFontSmall;

	private boolean isOutOfDate = false;
	private int mNextState;

	public TimeBomb(int next_state) {
		mNextState = next_state;
	}

	@Override
	protected boolean initialize() {

		Calendar expirationDate = Calendar.getInstance();
		// Calendar.set with year, month and day keeps the current time of day, so the expiry
		// moment is that day at the time initialize runs; isOutOfDate is set only when now is
		// later.
		expirationDate.set(2010, Calendar.JUNE, 10);
		Calendar t = Calendar.getInstance();
		if (t.compareTo(expirationDate) == 1)
			isOutOfDate = true;

		mTransitionTime = 0;

		gpFontSmall = (Font)ResourceManager.getInstance().getResource("FONT", 6);
		// Font spacing for the notice: padding -2 and ascent lowered by 4.
		gpFontSmall.mHPadding = -2;
		gpFontSmall.mAscent -= 4;
		
		return true;
	}

	@Override
	public void pause() {

	}

	@Override
	public void unpause() {

	}

	@Override
	protected boolean updateTransition(int curr_phase, int next_phase) {

		if (curr_phase == 4) {
			if (mTransitionTime > TRANSITION_TIME)
				return true;

			mTransitionTime += 20.0f;
		} else if (curr_phase == 6) {
			if (mTransitionTime <= 0)
				return true;

			mTransitionTime -= 20.0f;
		}

		return false;
	}

	@Override
	protected void update() {

		if (!isOutOfDate) {// Not expired yet: go on to the next state
			getStateManager().changeState(mNextState);
		} else {
			if (getStatePhase() != 6 && mStateRuntime > SHOW_TIME + 1600) {
				// Add the code here to react when someone is out of time..
			}
		}
	}

	@Override
	public void render(RenderManager render) {
		if (isOutOfDate) {
			String charBuf = "We hope you enjoyed LightUp. ";
			// Five lines at x 150, starting at y 220 and 16 apart: 220, 236, 252, 268 and 284.
			RenderManager.getInstance().drawText(gpFontSmall, charBuf, 150, 440 / 2, 16);
			charBuf = "This time limited version has now ";
			RenderManager.getInstance().drawText(gpFontSmall, charBuf, 150, 472 / 2, 16);
			charBuf = "expired. Please visit the Android";
			RenderManager.getInstance().drawText(gpFontSmall, charBuf, 150, 504/ 2, 16);
			charBuf = "Market for the free or full";
			RenderManager.getInstance().drawText(gpFontSmall, charBuf, 150, 536 / 2, 16);
			charBuf = "version of the game.";
			RenderManager.getInstance().drawText(gpFontSmall, charBuf, 150, 568 / 2, 16);
		}
	}

	@Override
	protected void destroy() {
	}

}
