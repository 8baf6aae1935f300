package com.obletec.free;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;

class KeySurfaceView extends GLSurfaceView {

	public KeySurfaceView(Context context) {
		super(context);
	}

	/**
	 * Checks whether back button is pressed or not. Shows Exit dialog if pressed
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is always consumed and opens dialog 1. getContext() must be a MainWindow or the
		// cast throws.
		boolean result = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			((MainWindow) getContext()).showDialog(1);
			break;
		}
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
