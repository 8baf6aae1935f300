/*
 * Lazily created single instance over native text effects: the two creators return an int id that
 * deleteTextEffect accepts, and update and render are native.
 */
package com.obletec.free.game.uieffects;

import com.obletec.free.rendering.Font;
import com.obletec.free.rendering.RenderManager;

public class TextEffectManager {
	private static TextEffectManager spInstance = null;
	private int mNativeData;
	
	public static TextEffectManager getInstance() {
		if (spInstance == null) {
			spInstance = new TextEffectManager();
		}
		return spInstance;
	}
	
	public static void reset() {
		// Unlike ParticleSystem there is no finalize here, so dropping the instance triggers no
		// native free.
		spInstance = null;
	}
	
	public native void update();
	public native void render(RenderManager renderer);
	public native int  createTextTypewriter(Font font, int color, String text, float x, float y, int alpha, float trajectory);
	public native int createTextZoomIn(Font font, int color, String text, float x, float y, int alpha);
	public native void deleteTextEffect(int id);
	public native void deleteAllEffects();

}
