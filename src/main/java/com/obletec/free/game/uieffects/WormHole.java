/*
 * Wraps a native effect built from a resource id at construction; finalize calls native free, then
 * the superclass finalize.
 */
package com.obletec.free.game.uieffects;

public class WormHole {
 
	
	public WormHole(int ResId) {
		init(ResId);
	}
	
	@Override
	protected void finalize() throws Throwable {
		free();
		super.finalize();
	}

	private native void init(int ResId);
	
	public native void free();
	
	public native void update(float fSpeed);
	
	public native void render();
	
	public native float getTravelRatio();
	
	public native void reset();
}
