/*
 * Holds one level of the render-state stack kept by RenderManager: colour, tint switch, blending
 * mode, offset and a clipping rectangle. The copy constructor builds new objects for each field,
 * so changes on a pushed level never reach the level below. The blending constants are the values
 * RenderManager's blending switch handles.
 */
package com.obletec.free.rendering;

public class RenderState {

	public static final int BLENDING_NORMAL = 0;
	public static final int BLENDING_ADDITIVE = 1;
	public static final int BLENDING_SATURATE = 2;
	public FloatRect mClipping;
	public Color mColor;
	public Point3D mTranslate;
	public boolean mColorMultiplyEnabled;
	public int mBlendingMode;

	public RenderState() {
		mClipping = new FloatRect(0, 0, 0, 0);
		mColor = new Color(1.0f, 1.0f, 1.0f, 1.0f);
		mTranslate = new Point3D(0, 0, 0);
		mColorMultiplyEnabled = false;
		mBlendingMode = BLENDING_NORMAL;
	}

	public RenderState(RenderState rs) {
		mClipping = new FloatRect(rs.mClipping.mX, rs.mClipping.mY, rs.mClipping.mW, rs.mClipping.mH);
		mColor = new Color(rs.mColor.mARGB);
		mTranslate = new Point3D(rs.mTranslate.mX, rs.mTranslate.mY, rs.mTranslate.mZ);
		mColorMultiplyEnabled = rs.mColorMultiplyEnabled;
		mBlendingMode = rs.mBlendingMode;
	}

}
