/*
 * Describes a placement by rotation angles, pivot, scale, translation and mirror flags, each part
 * paired with a flag so drawing code can skip parts that are identity. translate, scale and rotate
 * add onto the current values and set their flag only for a non-identity argument, while reset
 * returns to identity.
 */
package com.obletec.free.rendering;

public class Transform {
	public boolean mHasRotation;
	public boolean mHasPivot;
	public boolean mHasScaling;
	public boolean mHasTranslation;
	public boolean mMirrorH;
	public boolean mMirrorV;
	public Point3D mAngle = new Point3D(); // rotation Angle
	public FloatPoint mPivot = new FloatPoint(); // Pivot point
	public FloatPoint mScale = new FloatPoint(1, 1); // Scale
	public Point3D mTranslate = new Point3D(); // Translate

	/**
	 * Copies values into this object's own points rather than sharing the source's objects.
	 */
	public void copy(Transform from) {
		mAngle.mX = from.mAngle.mX;
		mAngle.mY = from.mAngle.mY;
		mAngle.mZ = from.mAngle.mZ;
		mHasRotation = from.mHasRotation;

		mPivot.mX = from.mPivot.mX;
		mPivot.mY = from.mPivot.mY;
		mHasPivot = from.mHasPivot;

		mScale.mX = from.mScale.mX;
		mScale.mY = from.mScale.mY;
		mHasScaling = from.mHasScaling;

		mTranslate.mX = from.mTranslate.mX;
		mTranslate.mY = from.mTranslate.mY;
		mTranslate.mZ = from.mTranslate.mZ;
		mHasTranslation = from.mHasTranslation;

		mMirrorH = from.mMirrorH;
		mMirrorV = from.mMirrorV;
	}

	public void reset() {
		mAngle.mX = 0;
		mAngle.mY = 0;
		mAngle.mZ = 0;
		mHasRotation = false;

		// The pivot values are left as they are; only the flag is cleared.
		mHasPivot = false;

		mScale.mX = 1;
		mScale.mY = 1;
		mHasScaling = false;

		mTranslate.mX = 0;
		mTranslate.mY = 0;
		mTranslate.mZ = 0;
		mHasTranslation = false;

		mMirrorH = false;
		mMirrorV = false;
	}

	public void setPivot(float x, float y) {
		// (0, 0) is ignored and leaves any earlier pivot in place.
		if (x != 0 || y != 0) {
			mPivot.mX = x;
			mPivot.mY = y;
			mHasPivot = true;
		}
	}

	public void setPivot(FloatPoint point) {
		// Keeps the caller's point itself, so later changes to it move this pivot; the flag is set
		// even for (0, 0).
		mPivot = point;
		mHasPivot = true;
	}

	public void scale(float x, float y) {
		// Factors multiply: scale(2, 1) then scale(0.5, 1) gives 1 again, yet mHasScaling stays
		// true.
		if (x != 1 || y != 1) {
			mHasScaling = true;
			mScale.mX *= x;
			mScale.mY *= y;
		}
	}

	public void translate(float x, float y, float z) {
		if (x != 0 || y != 0 || z != 0) {
			mHasTranslation = true;
			mTranslate.mX += x;
			mTranslate.mY += y;
			mTranslate.mZ += z;
		}
	}

	public void rotate(float x, float y, float z) {
		if (!(x == 0 && y == 0 && z == 0)) {
			mAngle.mX += x;
			mAngle.mY += y;
			mAngle.mZ += z;
			mHasRotation = true;
		}
	}
}
