/*
 * Java face of a native particle engine, kept as one lazily created instance. getInstance builds
 * it on first use, and reset drops the static reference so that the next call builds a fresh one.
 * Every effect call is native, and finalize hands the old object's native state to free when the
 * collector reclaims it.
 */
package com.obletec.free.game.uieffects;

import com.obletec.free.rendering.RenderManager;

public class ParticleSystem {
	private static ParticleSystem spInstance = null;
	/**
	 * No Java code here reads or writes this field; only the native methods can use it.
	 */
	private int mNativeData;
	
	public static int ECSTATIC_RIGHT = 0;
	public static int ECSTATIC_DOWN = 1;
	public static int ECSTATIC_LEFT = 2;
	public static int ECSTATIC_UP = 3;
	
	public static ParticleSystem getInstance() {
		if (spInstance == null) {
			spInstance = new ParticleSystem();
		}
		return spInstance;
	}
	
	public static void reset() {
		// Only the reference is cleared; the old instance's native state is released later, by
		// finalize.
		spInstance = null;
	}
	
	@Override
	protected void finalize() throws Throwable {
		free();
	}
	
	private native void free();
	public  native void update();
	public  native void render(RenderManager renderer, boolean useTexture);
	public  native void createShockwave(int x, int y, int millis, float maxscale, int life, int alpha);
	public  native void createParticles(int x, int y, int color, int life);
	public  native void createBeat(int x, int y, int width, int height);
	public  native void createEcstatic(int x, int y, int direction, int color, int life);

}
