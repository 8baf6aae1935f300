package com.obletec.free;

/**
 * STAND-IN: what the stand-in drawing natives (stubs/jni/draw_natives.cpp) were asked to draw as
 * text, in order; the host's only view of the screen.
 */
public class DrawLog {

	public static native String[] texts();

	public static native void clear();
}
