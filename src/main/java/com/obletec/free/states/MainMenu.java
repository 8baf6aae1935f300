/*
 * Runs the main menu as an app state that owns its own StateManager of sub-screens and draws a
 * shared backdrop of stars, a native tunnel, a colour-cycling title and a subtitle bar behind
 * them. initialize registers the sub-screens, opens the one held in mNextSubMenu, loads sprites,
 * font and tunnel image, starts the music and sets up the native tunnel, which destroy later
 * releases. Sub-screens steer the backdrop through processMessages: title and subtitle transition
 * states, the subtitle text and height, the title's target position and the next sub-screen to
 * open. Each update eases the title toward its target and advances the tunnel, stars, sub-screens
 * and effects. render draws all of this back to front and ends with the fade and a bottom tile,
 * whose strip onTouch treats as a link.
 */
package com.obletec.free.states;

import com.obletec.free.R;
import com.obletec.free.Utils;
import com.obletec.free.game.MainApp;
import com.obletec.free.game.uicontrols.StarField;
import com.obletec.free.game.uieffects.TransitionEffect;
import com.obletec.free.menuscreens.MnuScrAbout;
import com.obletec.free.menuscreens.MnuScrFinalLite;
import com.obletec.free.menuscreens.MnuScrHelp;
import com.obletec.free.menuscreens.MnuScrHighscores;
import com.obletec.free.menuscreens.MnuScrMain;
import com.obletec.free.menuscreens.MnuScrPlayMode;
import com.obletec.free.menuscreens.MnuScrSelLevel;
import com.obletec.free.menuscreens.MnuScrSettings;
import com.obletec.free.menuscreens.MnuScrSplash;
import com.obletec.free.rendering.Color;
import com.obletec.free.rendering.FloatPoint;
import com.obletec.free.rendering.Font;
import com.obletec.free.rendering.Image;
import com.obletec.free.rendering.Point3D;
import com.obletec.free.rendering.RenderManager;
import com.obletec.free.rendering.Sprite;
import com.obletec.free.rendering.Transform;
import com.obletec.free.resources.Fade;
import com.obletec.free.resources.MusicManager;
import com.obletec.free.resources.ResourceManager;
import com.obletec.free.statemanager.AppState;
import com.obletec.free.statemanager.StateManager;

import javax.microedition.khronos.opengles.GL10;

public class MainMenu extends AppState {

	/**
	 * Fade length; updateTransition moves mTransitionTime by 20 per call, so a full fade in takes
	 * 81 steps to pass this limit.
	 */
	private static final float TRANSITION_TIME = 1600.0f;

	/**
	 * Title hue in the range 0..1, advanced by 0.001 per rendered frame, so the colour cycles once
	 * every 1000 frames.
	 */
	float gHue = 0;

	private String mStrSubMenuTitle;
	/**
	 * Height of the subtitle bar and text, taken from nParam of message 110.
	 */
	private float mfSubTitlePosY;

	/**
	 * Runs from 0 up to just past 1600; render draws the fade with alpha 1 - mTransitionTime /
	 * TRANSITION_TIME, so 0 is fully black, 800 is half and 1600 is clear.
	 */
	private float mTransitionTime;

	private Image mImageMatrix;

	private Sprite mSpriteGui;
	private Sprite mSpriteTitle;
	private Sprite mSpriteMore;

	private Sprite.Tile mGuiTile;
	private Sprite.Tile mTitleTile;
	private Sprite.Tile mMoreTile;

	private Font mFontBig;

	private Color mTitleColor;
	private Transform mTitleTransform;
	/**
	 * Target that update eases the title toward; message 101 moves it.
	 */
	private Point3D mTitleFinalPos;

	private TransitionEffect mTitleTransEffect;
	private TransitionEffect mSubTitleTransEffect;

	private Fade mFade;
	private FloatPoint mGuiPivot;

	StarField mStars;

	private StateManager mSubStateManager;
	/**
	 * Sub-screen id opened by initialize; message 118 changes it and destroy resets it to 13.
	 */
	private int mNextSubMenu;

	private int mNativeTunnelMesh;
	private int mNativeTunnelUV;
	private int mNativeTunnelColor;

	/**
	 * Native tunnel calls in required order: init once in initialize with the image and texture
	 * sizes, update each frame, render with the texture id, release in destroy.
	 */
	private native void initMMTunnel(float tex_width, float tex_height, float uv_width, float uv_height);
	private native void updateMMTunnel();
	private native void renderMMTunnel(RenderManager renderer, int texture_id);
	private native void releaseMMTunnel();

	public MainMenu() {

		mTitleColor = new Color();
		mTitleTransform = new Transform();
		mTitleTransEffect = new TransitionEffect();
		mSubTitleTransEffect = new TransitionEffect();
		mGuiPivot = new FloatPoint();

		// 13 is the id under which initialize registers the splash sub-screen, so the menu opens
		// there by default.
		mNextSubMenu = 13;
	}

	@Override
	public boolean initialize() {

		mfSubTitlePosY = 45;
		mSubStateManager = new StateManager();
		mSubStateManager.mParent = getStateManager();
		mSubStateManager.add(13, new MnuScrSplash());
		mSubStateManager.add(10, new MnuScrMain());
		mSubStateManager.add(11, new MnuScrSettings());
		mSubStateManager.add(12, new MnuScrAbout());
		mSubStateManager.add(14, new MnuScrHighscores());
		mSubStateManager.add(16, new MnuScrHelp());
		mSubStateManager.add(15, new MnuScrSelLevel());
		mSubStateManager.add(17, new MnuScrPlayMode());
		mSubStateManager.add(18, new MnuScrFinalLite());

		// Must follow every add call, since it opens a sub-screen by its registered id.
		mSubStateManager.changeState(mNextSubMenu);

		mFade = new Fade(new Color(0f, 0f, 0f, 1f), null);

		// Tile 19 of this sprite is the subtitle bar that render draws under the subtitle text.
		mSpriteGui = (Sprite) ResourceManager.getInstance().getResource("SPRITE", 8);
		mGuiTile = mSpriteGui.new Tile();
		mSpriteGui.getTile(mGuiTile, 19);

		mSpriteTitle = (Sprite) ResourceManager.getInstance().getResource("SPRITE", 7);
		mTitleTile = mSpriteTitle.new Tile();
		mSpriteTitle.getTile(mTitleTile, 1);

		mFontBig = (Font) ResourceManager.getInstance().getResource("FONT", 5);

		mImageMatrix = (Image) ResourceManager.getInstance().getResource("IMAGE", 55);

		mSpriteMore = (Sprite) ResourceManager.getInstance().getResource("SPRITE", 17);
		mMoreTile = mSpriteMore.new Tile();
		mSpriteMore.getTile(mMoreTile, 1);

		mStars = new StarField(8, 28);

		mStars.setCurrentNebula(1);

		MusicManager.getInstance().play(R.raw.supernova, false, -1);

		// 160,240 is the centre of the 320x480 layout render uses; the target starts at the same
		// point, so the title stays put until message 101 moves the target.
		mTitleTransform.mTranslate.mX = 160;
		mTitleTransform.mTranslate.mY = 240;
		mTitleFinalPos = new Point3D(mTitleTransform.mTranslate.mX, mTitleTransform.mTranslate.mY, 0);
		mTitleTransform.setPivot(mTitleTile.mCenterX, mTitleTile.mCenterY);
		// State 0 is also the only title state in which onTouch accepts taps on the link strip.
		mTitleTransEffect.setTransitionState(0);

		// Needs mImageMatrix loaded above; pairs with releaseMMTunnel in destroy.
		initMMTunnel(mImageMatrix.getWidth(), mImageMatrix.getHeight(), mImageMatrix.getTextureWidth(), mImageMatrix.getTextureHeight());

		return true;
	}

	@Override
	public void pause() {

	}

	@Override
	public void unpause() {

	}

	@Override
	public boolean updateTransition(int curr_phase, int next_phase) {

		// Phase 4 raises the time and phase 6 lowers it, returning true once the limit is passed;
		// any other phase changes nothing and returns false. From 0, phase 4 returns true on the
		// 82nd call, at 1620.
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

		// Closes 4% of the remaining distance per update, so the title glides and slows: moving
		// from 160 toward 60, x becomes 156, then 152.16, and so on.
		mTitleTransform.mTranslate.mX += (mTitleFinalPos.mX - mTitleTransform.mTranslate.mX) * 0.04f;
		mTitleTransform.mTranslate.mY += (mTitleFinalPos.mY - mTitleTransform.mTranslate.mY) * 0.04f;

		updateMMTunnel();
		mStars.update();
		
		mSubStateManager.update();
		
		mTitleTransEffect.updateTransition();
		mSubTitleTransEffect.updateTransition();
		// The Z from the title effect gives depth motion; the flag is set each frame so the
		// transform applies its translation.
		mTitleTransform.mHasTranslation = true;
		mTitleTransform.mTranslate.mZ = mTitleTransEffect.mfZFactor;
	}

	@Override
	protected void onTouch(int type, int id, FloatPoint pnt) {

		// The 475 - height boundary equals the link tile's top y in render, 480 - (height + 5), so
		// a type 2 touch in that strip while the title is in state 0 opens the link; every other
		// touch goes to the sub-screens.
		if (mTitleTransEffect.mState == 0 && type == 2 && pnt.mY > 475 - mMoreTile.mHeight) {
			// Add the link to the full version on the android market
			Utils.openUrl(RenderManager.getResources().getString(R.string.link_url_get_full_version), RenderManager.getContext());
		} else
			mSubStateManager.translateTouch(type, id, pnt);

	}

	@Override
	protected int processMessages(int msg, int nParam, Object pParam) {

		// These two chains are checked independently, and every message returns 0.
		if (msg == 108)
			mTitleTransEffect.setTransitionState(6);
		else if (msg == 109)
			mTitleTransEffect.setTransitionState(4);

		if (msg == 110) {
			// pParam must be a String; null hides the text but the bar is still drawn.
			mStrSubMenuTitle = (String) pParam;
			mfSubTitlePosY = nParam;
			mSubTitleTransEffect.setTransitionState(6);
		} else if (msg == 111)
			mSubTitleTransEffect.setTransitionState(4);
		else if (msg == 101) {

			// pParam must be a FloatPoint; only the target changes, and update moves the title
			// there over many frames.
			FloatPoint pnt = (FloatPoint) pParam;
			mTitleFinalPos.mX = pnt.mX;
			mTitleFinalPos.mY = pnt.mY;

		} else if (msg == 118)
			mNextSubMenu = nParam;

		return 0;
	}

	@Override
	protected void render(RenderManager renderer) {
		
		// When set, only the sub-screens are drawn: no backdrop, fade or link tile.
		if(MainApp.mbEntireScreenCovered)
			mSubStateManager.render(renderer);
		else
		{
			final GL10 gl = RenderManager.getGL();
	
			mStars.render(renderer, 3);
	
			// Let's render the title
			renderer.glInitFrustrum(320, 480, 0.4f);
			renderMMTunnel(renderer, mImageMatrix.getTextureId());
	
			gl.glScalef(2f, 2f, 1f);
			gl.glTranslatef(-160, 240, -280);
			gl.glRotatef(180, 1, 0, 0);
	
			gHue += 0.001f;
			if (gHue > 1)
				gHue -= 1;
			// Hue cycles while saturation and lightness stay fixed; the channel factors below then
			// tint the colour toward blue and red.
			mTitleColor.setHSL(gHue, 0.80f, 0.5f);
			mTitleColor.setAlpha(0.8f * mTitleTransEffect.mfAlphaFactor);
			mTitleColor.mRed *= 1.2f;
			mTitleColor.mBlue *= 1.7f;
			mTitleColor.mGreen *= 0.8f;
			// Add the blur title
			renderer.setColor(mTitleColor.getARGB());
			renderer.enableColorMultiply();
			renderer.drawTileTransform(mSpriteTitle, 1, mTitleTransform);
	
			// Add the foreground title
			renderer.setColor(mTitleTransEffect.mfAlphaFactor, 0xFFFFFFFF);
			renderer.drawTileTransform(mSpriteTitle, 2, mTitleTransform);
	
			// A copy is offset so mTitleTransform itself stays unchanged; tile 5 of the link
			// sprite sits at (tile width - 85, tile height) from the title.
			Transform tt = new Transform();
			tt.copy(mTitleTransform);
			tt.translate(mTitleTile.mWidth - 85, mTitleTile.mHeight, 0);
			renderer.drawTileTransform(mSpriteMore, 5, tt);
	
			renderer.disableColorMultiply();
	
			// Add the title text, if any...
			if (mSubTitleTransEffect.mState != 5) {
				renderer.enableColorMultiply();
				renderer.setColor(mSubTitleTransEffect.mfAlphaFactor, 0xFFFFFFFF);
				mGuiPivot.mX = mGuiTile.mCenterX;
				mGuiPivot.mY = mGuiTile.mCenterY;
				renderer.drawTile(mSpriteGui, 19, 160, mfSubTitlePosY, mGuiPivot);
	
				if (mStrSubMenuTitle != null)
					renderer.drawText(mFontBig, mStrSubMenuTitle, 160, mfSubTitlePosY, 16);
	
				renderer.disableColorMultiply();
			}
	
			// Sub-screens draw above the title and subtitle but under the fade and the link tile.
			mSubStateManager.render(renderer);
	
			// Do the fade in& out...
			if (getStatePhase() != 5) {
				renderer.setNormalBlending();
				mFade.draw(0, 0, 1 - mTransitionTime / TRANSITION_TIME);
			}
	
			renderer.enableColorMultiply();
			Color d = new Color();
			d.setARGB(0xFFFFFFFF);
			d.setAlpha(mTitleTransEffect.mfAlphaFactor);
			renderer.setColor(d.getARGB()); 
			// Centred horizontally plus 2 and 5 above the bottom: a 100x40 tile lands at (112,
			// 435), the same 435 boundary onTouch tests.
			FloatPoint point = new FloatPoint((320 - mMoreTile.mWidth) / 2 + 2, 480 - (mMoreTile.mHeight + 5));
			FloatPoint pivot = new FloatPoint(mMoreTile.mOffX, mMoreTile.mOffY + 1);
			renderer.drawTile(mSpriteMore, 1, point, pivot);
			renderer.disableColorMultiply();
		}
	}

	@Override
	protected void destroy() {

		// Reset so the next initialize opens the splash sub-screen again.
		mNextSubMenu = 13;

		MusicManager.getInstance().stop(-1);

		// Sub-screens are removed before the native tunnel is released.
		mSubStateManager.removeAll(true); // Delete all sub states

		releaseMMTunnel();
		
		mSpriteGui = null;
		mFontBig = null;
		mSpriteTitle = null;
		mSubStateManager = null;
		mStars = null;
	}
}
