/*
 * Runs the game's OpenGL ES loop and its touch input. Surface creation sets fixed GL state, then
 * either initialises the app or reloads its textures and restarts music. A surface change fits a
 * 2:3 viewport into the screen and stores its size, shift and scale in Utils. Each frame runs one
 * to three fixed-step updates and then one render. Touch points are mapped back to the 320x480
 * space through the same Utils values, so touch mapping depends on what onSurfaceChanged last
 * stored.
 */
package com.obletec.free;

import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.obletec.free.game.MainApp;
import com.obletec.free.rendering.FloatPoint;
import com.obletec.free.rendering.Image;
import com.obletec.free.rendering.RenderManager;
import com.obletec.free.resources.MusicManager;
import com.obletec.free.states.ShowLogo;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlRenderer implements GLSurfaceView.Renderer, View.OnTouchListener {

	private MainWindow mMainWindow;
	/**
	 * Set through ReloadTextures and read once by onSurfaceCreated, which clears it; a later
	 * surface creation runs full initialisation unless the flag is set again.
	 */
	private boolean mReloadTextures;

	ShowLogo		mLogo;
	Image mpBack;
	int mtr;

	public GlRenderer(MainWindow main_window) {

		mMainWindow = main_window;
		mReloadTextures = false;
	}

	public static void RestartApp() {
	}

	public void ReloadTextures(boolean reload) {

		mReloadTextures = reload;
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		RenderManager.setGL(gl);
		setDefault3DEnv(gl);

		RenderManager.initialize(mMainWindow.getApplicationContext());

		RenderManager.getInstance();
		MainApp app = MainApp.getInstance();
		// The flag is cleared before the reload, so only one surface creation takes the
		// reload-and-restart-music path.
		if (mReloadTextures) {
			mReloadTextures = false;
			app.ReloadTextures();

			MusicManager.getInstance().start();
		} else {
			app.initialize();
		}

	}

	public void onSurfaceChanged(GL10 gl, int w, int h) {

		RenderManager.setGL(gl);
		Utils.asWidth = w;
		// Height is 1.5 times width to keep the 320:480 shape; a 720x1280 surface gives asHeight
		// 1080 and yShift (1280-1080)/2 = 100, while 800x1000 gives 1200, which is clamped to 1000
		// with no shift.
		Utils.asHeight = (int) (w * 1.5);

		if (Utils.asHeight > h) {
			Utils.asHeight = h;
			Utils.yShift = 0;
		} else {
			Utils.yShift = (h - Utils.asHeight) / 2;
		}

		// These scales map device pixels back to logical units; with asHeight 1080, yScale is
		// 480/1080, about 0.444.
		Utils.yScale = (float) 480.0f / (float) Utils.asHeight;
		Utils.xScale = (float) 320.0f / (float) Utils.asWidth;

		gl.glViewport(Utils.xShift, Utils.yShift, Utils.asWidth, Utils.asHeight);

		/*
		 * Set view-port & viewVolume
		 */
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		// Top is 0 and bottom is 480, so y grows downward, matching the touch coordinates.
		gl.glOrthof(0, 320, 480, 0, -100, 100);

		/*
		 * Set current matrix mode (model-view)
		 */
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		gl.glScissor(0, 0, w, h);
	}

	private void setDefault3DEnv(GL10 gl) {

		/*
		 * Enable InternalFuctions - Scissoring - Texturing - Lighting -
		 * Culling - Blending
		 */
		gl.glEnable(GL10.GL_SCISSOR_TEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glDisable(GL10.GL_CULL_FACE);

		gl.glEnable(GL10.GL_BLEND);
		gl.glEnable(GL10.GL_ALPHA_TEST);

		/*
		 * Texture properties
		 */
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	long mTimer;
	long mDeltaTime;

	private void render() {

		long time = System.currentTimeMillis();
		// mTimer starts at 0, so the first delta is the whole epoch time; a zero delta makes mFPS
		// infinite under float division.
		mDeltaTime = time - mTimer;

		mTimer = time;

		MainApp.getInstance().mFPS = 1000.0f / mDeltaTime;

		/* Fixed Timestep for all time critical updates */
		float updatePerSecond = Utils.MAX_FPS;
		// In ms, like mDeltaTime: 20 ms an update.
		double ideal_ticks = 1000.0f / updatePerSecond;

		int skip_count = 0;
		// Runs at least one update, subtracting 20 ms each time, and stops once the remaining
		// delta is not positive or skip_count passes MAX_FRAMESKIP; a 45 ms delta gives 25, 5,
		// -15, so three updates, the most possible, and any leftover is dropped.
		do {
			MainApp.getInstance().updating();
			mDeltaTime -= ideal_ticks;
			skip_count++;
		} while (skip_count > Utils.MAX_FRAMESKIP ? false : mDeltaTime > 0);

		MainApp.getInstance().rendering();
	}

	public void onDrawFrame(GL10 gl) {

		RenderManager.setGL(gl);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT); 

		render();

		// GL errors are only logged; the frame is not retried.
		int gl_error = gl.glGetError();
		if (gl_error != 0) {
			Log.e(Utils.LOG_HEADER, "glError: " + String.valueOf(gl_error));
		}

	}

	/*
	 * Touch event receiver
	 */
	public boolean onTouch(View v, MotionEvent event) {

		boolean result = false;
		MainApp app = MainApp.getInstance();
		FloatPoint point = new FloatPoint(event.getX(), event.getY());

		point.mX = point.mX * Utils.xScale + Utils.xShift;
		// The shift is removed before scaling, and points in the top band are clamped to 0; with
		// yShift 100 and yScale 0.444, a touch at y 640 becomes 540 and then 240.
		point.mY -= Utils.yShift;
		if (point.mY < 0.0f) {
			point.mY = 0.0f;
		}
		point.mY *= Utils.yScale;

		// Every event is sent as pointer 0; other actions return false.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			app.touchBegan(0, point, null);
			result = true;
			break;

		case MotionEvent.ACTION_MOVE:
			app.touchMoved(0, point, null);
			result = true;
			break;

		case MotionEvent.ACTION_UP:
			app.touchEnded(0, point, null);
			result = true;
			break;

		case MotionEvent.ACTION_CANCEL:
			app.touchCancelled(0, point, null);
			result = true;
			break;
		}

		return result;
	}

}
