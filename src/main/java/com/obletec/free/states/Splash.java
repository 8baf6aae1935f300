/*
 * Shows a tutorial image centred with a black fade in and out, then switches to state 4 either
 * after a fixed run time or at the first touch. initialize registers the image under resource id
 * 56 and destroy deletes it again.
 */
package com.obletec.free.states;

import com.obletec.free.R;
import com.obletec.free.rendering.Color;
import com.obletec.free.rendering.FloatPoint;
import com.obletec.free.rendering.Image;
import com.obletec.free.rendering.RenderManager;
import com.obletec.free.resources.Fade;
import com.obletec.free.resources.ResourceManager;
import com.obletec.free.statemanager.AppState;

public class Splash extends AppState {

	/**
	 * 2000 / 20 gives 100 steps for a full fade, slightly longer than in the other states.
	 */
	private static final float TRANSITION_TIME = 2000.0f;
	private static final float SHOW_TIME = 12000.0f;

	private float mTransitionTime;
	private float mRunTime;
	private Image mBack;
	private Fade mFade;

	@Override
	protected boolean initialize() {

		mTransitionTime = 0;
		mRunTime = 0;

		ResourceManager.getInstance().registerResource(56, "IMAGE", "TUTO", R.drawable.tutorial);
		mBack = (Image) ResourceManager.getInstance().getResource("IMAGE", 56);

		mFade = new Fade(new Color(0f, 0f, 0f, 1f), null);

		return true;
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

		// Counted per update, not from mStateRuntime: 14000 is first passed on the 701st update,
		// at 14020.
		mRunTime += 20;
		if (mRunTime > SHOW_TIME + 2000) {
			getStateManager().changeState(4);
		}
	}

	@Override
	protected void destroy() {
		ResourceManager.getInstance().deleteResource("IMAGE", 56);
		mBack = null;
		mFade = null;
	}

	@Override
	protected void onTouch(int type, int id, FloatPoint pnt) {

		// Any touch type or id skips the rest of the run time.
		getStateManager().changeState(4);
	}

	@Override
	public void render(RenderManager renderer) {

		// Add the title page
		renderer.drawImage(mBack, 160 - mBack.getWidth() / 2, 240 - mBack.getHeight() / 2, null);

		// Normal blending is set before the fade is drawn over the image.
		renderer.setNormalBlending();
		mFade.draw(0, 0, 1 - (mTransitionTime / TRANSITION_TIME));

	}
}
