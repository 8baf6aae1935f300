/*
 * Shows a full-screen prompt made of two sprite tiles stacked vertically, and opens the
 * full-version link when a touch of type 2 arrives. initialize loads sprite 17, reads tile 1's
 * geometry and sends 3, 101, 1600 and the screen centre to the parent of the state manager. The
 * entry transition counts up by 20 per call until it passes 1600; the exit transition ends at
 * once.
 */
package com.obletec.free.menuscreens;

import com.obletec.free.R;
import com.obletec.free.Utils;
import com.obletec.free.game.uieffects.TransitionEffect;
import com.obletec.free.rendering.FloatPoint;
import com.obletec.free.rendering.RenderManager;
import com.obletec.free.rendering.Sprite;
import com.obletec.free.resources.ResourceManager;
import com.obletec.free.statemanager.AppState;

public class MnuScrFinalLite extends AppState {
	
	private TransitionEffect	mTitleTransEffect;
	
	private float mfTransitionTime;
	private Sprite mSpriteMore;
	private Sprite.Tile mMoreTile;
	
	private final static float TRANSITION_TIME = 1600.0f;
	
	public MnuScrFinalLite() {
		mTitleTransEffect = new TransitionEffect();
	}

	@Override
	protected boolean initialize() {
		mfTransitionTime = 0.0f;
		
		mSpriteMore = (Sprite) ResourceManager.getInstance().getResource("SPRITE", 17);
		// Both draws in render use tile 1's geometry for their position and pivot, even though
		// they draw tiles 3 and 4.
		mMoreTile = mSpriteMore.new Tile();
		mSpriteMore.getTile(mMoreTile, 1);
		
		mTitleTransEffect.setTransitionState(0);
		
		FloatPoint pnt = new FloatPoint(160.0f, 240.0f);
		getStateManager().mParent.sendMessage(3, 101, 1600, pnt);
		
		return true;
	}
		
	@Override
	protected boolean updateTransition( int curr_phase, int next_phase ) {	
		if( (curr_phase == 4) ) {
			if( mfTransitionTime > TRANSITION_TIME )
				return true;
			mfTransitionTime += 20.0f;
		}
		else if( (curr_phase == 6) ) {
			// The exit phase finishes on its first call, with no animation.
			return true;
		}
		return false;
	}
	
	@Override
	protected void update() {

	}

	@Override
	protected void destroy() {
		mSpriteMore = null;
	}

	@Override
	protected void onTouch( int MsgType, int nID, FloatPoint Pnt ) {
		// Touch types other than 2 are ignored.
		if( MsgType == 2 ) {
			Utils.openUrl(RenderManager.getResources().getString(R.string.link_url_get_full_version), RenderManager.getContext());
		}
	}

	@Override
	protected void render(RenderManager renderer) {
		FloatPoint point = new FloatPoint(mMoreTile.mCenterX, mMoreTile.mCenterY);	
		FloatPoint pivot = new FloatPoint(mMoreTile.mOffX, mMoreTile.mOffY);
		
		renderer.drawTile(mSpriteMore, 3, point, pivot );

		// Moving the point down by the tile's height places tile 4 directly under tile 3.
		point.mY += mMoreTile.mHeight;
		
		renderer.drawTile(mSpriteMore, 4, point, pivot );

	}
}
