/*
 * Shows one logo image centred on screen with a black fade in and out and a logo tune, then moves
 * on to a caller-given state. The constructor stores the image resource and next state id;
 * initialize registers the image under resource id 56, and destroy stops the music and deletes it.
 * update requests the next state once the show and fade time has passed.
 */
package com.obletec.free.states;

import com.obletec.free.R;
import com.obletec.free.rendering.Color;
import com.obletec.free.rendering.Image;
import com.obletec.free.rendering.RenderManager;
import com.obletec.free.resources.Fade;
import com.obletec.free.resources.MusicManager;
import com.obletec.free.resources.ResourceManager;
import com.obletec.free.statemanager.AppState;

public class ShowLogo extends AppState {

	private static final float SHOW_TIME = 3000.0f;
	private static final float TRANSITION_TIME = 1600.0f;

	private float mTransitionTime;

	private Image mLogo;

	private Fade mFade;

	private int mNextState;
	private int mImageResId;

	public ShowLogo(int image_res_id, int next_state) {
		mImageResId = image_res_id;
		mNextState = next_state;
	}

	@Override
	protected boolean initialize() {

		final ResourceManager resManager = ResourceManager.getInstance();

		mTransitionTime = 0;

		mFade = new Fade(new Color(0f, 0f, 0f, 1f), null);

		// Splash registers its own image under the same id 56, so each state deletes it in destroy
		// before the other registers it.
		resManager.registerResource(56, "IMAGE", "LOGO", mImageResId);
		mLogo = (Image) resManager.getResource("IMAGE", 56);

		MusicManager.getInstance().play(R.raw.logo, false, -1);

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

			// 20 per call, so the fade in passes 1600 after 81 steps; render draws the fade at 1 -
			// time / 1600.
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

		// The limit 4600 is the show time plus one fade; skipping phase 6 keeps the change from
		// being requested again while the fade out runs.
		if (getStatePhase() != 6 && mStateRuntime > SHOW_TIME + 1600) {
			getStateManager().changeState(mNextState);
		}

	}

	@Override
	public void render(RenderManager render) {

		// Centres on a 320x480 screen: a 200-wide image starts at x = 160 - 100 = 60.
		render.drawImage(mLogo, 160 - mLogo.getWidth() / 2, 240 - mLogo.getHeight() / 2, null);

		mFade.draw(0, 0, 1 - (mTransitionTime / TRANSITION_TIME));
	}

	@Override
	protected void destroy() {
		MusicManager.getInstance().stop(1f);
		ResourceManager.getInstance().deleteResource("IMAGE", 56);
		mLogo = null;
		mFade = null;
	}

}
