/*
 * Wraps OpenGL ES 1.0 (GL10) drawing in a singleton that also serves as the resource manager for
 * fonts, images and sprites. initialize and setGL must supply the Android context and GL object
 * before the first getInstance, because the constructor already pushes a base render state and
 * issues GL calls. A stack of RenderState entries holds the current colour, tint switch, blending
 * mode and offset, and every change to the top entry is sent to GL at once. Image, tile and text
 * calls fill a shared Transform and hand it, with native handles, to native methods that do the
 * drawing.
 */
package com.obletec.free.rendering;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLUtils;
import android.util.Log;

import com.obletec.free.Utils;
import com.obletec.free.resources.ResManagerBase;
import com.obletec.free.resources.Resource;

import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class RenderManager extends ResManagerBase {

	private final static String LOGTAG = "RenderManager: ";
	/**
	 * Single instance, created lazily by getInstance and dropped by Reset.
	 */
	private static RenderManager spInstance = null;
	private static Context mContext;
	private static Resources mResources;
	private static GL10 mGL;

	private int mNativeLinesColors;
	private int mNativeLinesColors2;
	private int mNativeLinesVertexes;
	private int mNativeLinesVertexes2;
	/**
	 * Always the last element of mRenderState; every setter and update acts on it.
	 */
	protected RenderState mTopRenderState;
	/**
	 * Stack of saved render states; it is never left empty, since popRenderState replaces a popped
	 * base entry.
	 */
	private Vector<RenderState> mRenderState;
	/**
	 * Scratch transform shared by drawImage, drawTile and drawText, each of which resets it first,
	 * so its contents hold only for one call.
	 */
	private Transform mTransform = new Transform();
	/**
	 * Starts at 0, the GL default texture name.
	 */
	public int mLastBoundTexture;
	/**
	 * Room for 4 vertices of (x, y) for fillRect, refilled on every call.
	 */
	private FloatBuffer mRect_vertex_points = Utils.allocateDirectFB(8);
	/**
	 * Receives the alignment offset during text drawing; transformDrawableText then installs it as
	 * the transform's pivot.
	 */
	private FloatPoint mTextOffset = new FloatPoint();
	private String constFpsString = new String("Fps: 0.00");

	@Override
	protected Resource createResource(String strResourceType) {
		// Returns a new Font, Image or Sprite for one of the three types registered in the
		// constructor, otherwise null.
		return strResourceType == "FONT" ? new Font(mResources)
				: strResourceType == "IMAGE" ? new Image(mResources)
						: strResourceType == "SPRITE" ? new Sprite(mResources) : null;
	}

	public static void initialize(Context ctx) {
		mContext = ctx;
		mResources = ctx.getResources();
	}

	public static Context getContext() {
		return mContext;
	}

	public static Resources getResources() {
		return mResources;
	}

	public static void setGL(GL10 gl) {
		mGL = gl;
	}

	public static GL10 getGL() {
		return mGL;
	}

	public static RenderManager getInstance() {
		// Only logs, with a stack trace, when initialize has not run; the instance is still
		// created.
		if (mResources == null) {
			Log.e("LightUp", LOGTAG + "not initialized", new RuntimeException());
		}
		if (spInstance == null) {
			spInstance = new RenderManager();
		}
		return spInstance;
	}

	public static void Reset() {
		// The next getInstance builds a fresh manager, which runs native init again and pushes a
		// new base state.
		spInstance = null;
	}

	private RenderManager() {

		// supported resource types
		addResourceType("FONT");
		addResourceType("IMAGE");
		addResourceType("SPRITE");

		mRenderState = new Vector<RenderState>();
		mLastBoundTexture = 0;

		// Seeds the stack with a default state and applies its blending and white colour to GL, so
		// mGL must already be set.
		pushRenderState();
		init();
	}

	private native void init();

	private native void free();

	@Override
	protected void finalize() throws Throwable {
		// Releases the native data set up by init.
		free();
	}

	// create a buffered texture
	public static int loadTexture(int res_id, TextureSize size) {
		int texture[] = {0};

		// get an empty texture id
		mGL.glGenTextures(1, texture, 0);
		// Binding right after generation makes the later parameter and upload calls act on this
		// new texture, which stays bound on return.
		mGL.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);

		Bitmap bitmap = null;
		InputStream is = mResources.openRawResource(res_id);

		try {
			// Records the decoded size, then pads the image into a power-of-two bitmap, drawn at
			// the top-left so the padding lies to the right and below.
			bitmap = BitmapFactory.decodeStream(is);

			int bitmap_w = bitmap.getWidth();
			size.mWidth = bitmap_w;
			int bitmap_h = bitmap.getHeight();
			size.mHeight = bitmap_h;

			// calculating the next higher power of two
			size.mTextureWidth = ((bitmap_w - 1) | bitmap_w >> 10 | bitmap_w >> 9 | bitmap_w >> 8 | bitmap_w >> 7
					| bitmap_w >> 6 | bitmap_w >> 5 | bitmap_w >> 4 | bitmap_w >> 3 | bitmap_w >> 2 | bitmap_w >> 1) + 1;

			// As for the width, OR-ing h - 1 with h shifted right by 1 to 10 sets every bit below
			// the top bit, and adding 1 gives the smallest power of two not below h for sizes 1 to
			// 2048: 100 gives 99|50|25|12|6|3|1 = 127, so 128, while 64 gives 63, so 64 stays.
			size.mTextureHeight = ((bitmap_h - 1) | bitmap_h >> 10 | bitmap_h >> 9 | bitmap_h >> 8 | bitmap_h >> 7
					| bitmap_h >> 6 | bitmap_h >> 5 | bitmap_h >> 4 | bitmap_h >> 3 | bitmap_h >> 2 | bitmap_h >> 1) + 1;

			// enlarge and draw the bitmap
			Bitmap buffer_bitmap = Bitmap.createBitmap((int) size.mTextureWidth, (int) size.mTextureHeight, Bitmap.Config.ARGB_4444);
			Canvas cnv = new Canvas(buffer_bitmap);
			cnv.drawBitmap(bitmap, 0, 0, new Paint());
			// The decoded bitmap is no longer needed once it has been copied into the padded one.
			bitmap.recycle();

			bitmap = buffer_bitmap;
		} finally {
			try {
				// The stream is closed whether or not decoding throws, and a failing close is
				// ignored.
				is.close();
			} catch (IOException e) {
			}
		}

		// set linear filtering and upload the bitmap to the bound texture
		mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// Uploads mip level 0 only; GL keeps its own copy of the pixels, so the bitmap can be
		// recycled right after.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

		// cleanup
		bitmap.recycle();

		return texture[0];
	}

	// ---------------------------- RENDER STATE -------------------------------

	protected native void bindTextureToRes(int resourceType, int texture_id);

	public native void resetTextureBinds();

	public void pushRenderState() {
		// The first entry starts from defaults; later ones copy the current top, so a push saves
		// the state and the matching pop undoes any changes made after it.
		if (mRenderState.size() == 0) {
			mRenderState.add(new RenderState());
			mTopRenderState = mRenderState.firstElement();
		} else {
			mRenderState.add(new RenderState(mTopRenderState));
			mTopRenderState = mRenderState.lastElement();
		}
		// Re-applies blending and colour so GL matches the new top.
		updateBlendingMode();
		updateColorMultiply();
	}

	public void popRenderState() {
		// With only the base left, the unmatched pop is logged and the base is swapped for a fresh
		// default, resetting colour, blending and offset rather than emptying the stack.
		if (mRenderState.size() == 1) {
			Log.e("LightUp", LOGTAG + "popRenderState() called without corresponding pushRenderState()");
			mRenderState.removeElementAt(mRenderState.size() - 1);
			pushRenderState();
		} else {
			mRenderState.removeElementAt(mRenderState.size() - 1);
			mTopRenderState = mRenderState.lastElement();
			// Sends the restored top state's blending and colour back to GL.
			updateBlendingMode();
			updateColorMultiply();
		}
	}

	public void setColor(int color_arg) {
		mTopRenderState.mColor.setARGB(color_arg);
		updateColorMultiply();
	}

	public void setColor(float alpha, int color) {
		mTopRenderState.mColor.setARGB(color);
		mTopRenderState.mColor.setAlpha(alpha);
		updateColorMultiply();
	}

	public final Color getColor() {
		return mTopRenderState.mColor;
	}

	public void multiplyColor(float red, float green, float blue, float alpha) {
		Color c = mTopRenderState.mColor;
		// Scales each channel of the current colour, with setARGB taking alpha first; e.g. red 1.0
		// and alpha 0.8 multiplied by (0.5, 1, 1, 0.5) become red 0.5 and alpha 0.4.
		c.setARGB(c.mAlpha * alpha, c.mRed * red, c.mGreen * green, c.mBlue * blue);
		updateColorMultiply();
	}

	public void setAdditiveBlending() {
		mTopRenderState.mBlendingMode = RenderState.BLENDING_ADDITIVE;
		updateBlendingMode();
	}

	public void setNormalBlending() {
		mTopRenderState.mBlendingMode = RenderState.BLENDING_NORMAL;
		updateBlendingMode();
	}

	public void setBlendingMode(int mode) {
		mTopRenderState.mBlendingMode = mode;
		updateBlendingMode();
	}

	public void enableColorMultiply() {
		mTopRenderState.mColorMultiplyEnabled = true;
		updateColorMultiply();
	}

	public void disableColorMultiply() {
		mTopRenderState.mColorMultiplyEnabled = false;
		updateColorMultiply();
	}

	private void updateBlendingMode() {
		// Normal mode blends by source alpha over the destination, additive adds the alpha-scaled
		// source to it; any other mode value leaves the GL blend function unchanged.
		switch (mTopRenderState.mBlendingMode) {
		case RenderState.BLENDING_NORMAL:
			mGL.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			break;
		case RenderState.BLENDING_ADDITIVE:
			mGL.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			break;
		case RenderState.BLENDING_SATURATE:
			mGL.glBlendFunc(GL10.GL_SRC_ALPHA_SATURATE, GL10.GL_ONE);
			break;
		}
	}

	private void updateColorMultiply() {
		// When tinting is off, the GL colour is forced to opaque white so textures draw untinted,
		// while the stored colour is kept for when tinting is turned back on.
		if (mTopRenderState.mColorMultiplyEnabled) {
			mGL.glColor4f(mTopRenderState.mColor.mRed, mTopRenderState.mColor.mGreen, mTopRenderState.mColor.mBlue, mTopRenderState.mColor.mAlpha);
		} else {
			mGL.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		}
	}

	// ---------------------------- RENDER SPRITE -------------------------------

	private native void drawImageTransform(int imz_spr_id, Transform transform);

	private native void drawImageTransform2(int imz_spr_id, Transform transform, FloatBuffer vertex, FloatBuffer textureUV);

	private native void nativeDrawTileTransform(int sprite_id, int tile_number, Transform transform);

	public void fillRect(float x, float y, float w, float h, Color color) {
		// fill the vertex buffer
		mRect_vertex_points.clear();
		// Corners go (x, y+h), (x, y), (x+w, y), (x+w, y+h) in order around the rectangle, as
		// GL_TRIANGLE_FAN needs.
		mRect_vertex_points.put(x);
		mRect_vertex_points.put(y + h);

		mRect_vertex_points.put(x);
		mRect_vertex_points.put(y);

		mRect_vertex_points.put(x + w);
		mRect_vertex_points.put(y);

		mRect_vertex_points.put(x + w);
		mRect_vertex_points.put(y + h);

		// Rewinds so GL reads from the first vertex.
		mRect_vertex_points.position(0);

		// Sets the given colour directly, not through the render state, and draws with texturing
		// off so the fill is solid; texturing is switched back on afterwards.
		mGL.glColor4f(color.mRed, color.mGreen, color.mBlue, color.mAlpha);
		mGL.glDisable(GL10.GL_TEXTURE_2D);
		mGL.glVertexPointer(2, GL10.GL_FLOAT, 0, mRect_vertex_points);
		mGL.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
		mGL.glEnable(GL10.GL_TEXTURE_2D);
	}

	public void drawImage(Sprite sprite, float x, float y, FloatPoint pivot) {
		drawImage(sprite.getImage(), x, y, pivot);
	}

	public void drawImage(Sprite sprite, FloatPoint point, FloatPoint pivot) {
		drawImage(sprite, point.mX, point.mY, pivot);
	}

	public void drawImage(Image image, float x, float y, FloatPoint pivot) {
		drawImage(image, x, y, image.getQuad(), pivot);
	}

	public void drawImage(Image image, FloatPoint point, FloatPoint pivot) {
		drawImage(image, point.mX, point.mY, pivot);
	}

	public void drawImage(Image image, FloatPoint point, Quad quad, FloatPoint pivot) {
		drawImage(image, point.mX, point.mY, quad, pivot);
	}

	public void drawImage(Image image, float x, float y, Quad quad, FloatPoint pivot) {
		// Resetting clears any rotation, scale or translation left by an earlier call.
		mTransform.reset();
		// A null pivot becomes (0, 0), which setPivot ignores, so no pivot offset applies; a given
		// pivot is stored by reference.
		if (pivot == null) {
			mTransform.setPivot(0, 0);
		} else {
			mTransform.setPivot(pivot);
		}
		mTransform.translate(x, y, 0);

		// The render-state offset is applied inside a pushed matrix, so the modelview matrix is
		// unchanged after the draw.
		mGL.glPushMatrix();
		mGL.glTranslatef(mTopRenderState.mTranslate.mX, mTopRenderState.mTranslate.mY, mTopRenderState.mTranslate.mZ);

		// Without a quad the native side draws the whole image; otherwise the quad's vertex and UV
		// fans are passed along.
		if (quad == null) {
			drawImageTransform(image.getNativeData(), mTransform);
		} else {
			drawImageTransform2(image.getNativeData(), mTransform, quad.mVertexFan, quad.mTextureUVFan);
		}
		mGL.glPopMatrix();
	}

	public void drawTileTransform(Sprite sprite, int tile_number, Transform transform) {
		nativeDrawTileTransform(sprite.getNativeData(), tile_number, transform);
	}

	public void drawTile(Sprite sprite, int tile_number, float x, float y, FloatPoint pivot) {
		mTransform.reset();
		if (pivot == null) {
			mTransform.setPivot(0, 0);
		} else {
			mTransform.setPivot(pivot);
		}
		mTransform.translate(x, y, 0);

		// Unlike drawImage, this path applies no render-state offset and no matrix push.
		drawTileTransform(sprite, tile_number, mTransform);
	}

	public void drawTile(Sprite sprite, int tile_number, FloatPoint point, FloatPoint pivot) {
		drawTile(sprite, tile_number, point.mX, point.mY, pivot);
	}

	public void drawTilePivotIMGZ(Sprite sprite, int tile_number, float x, float y) {
		drawTile(sprite, tile_number, x, y, null);
	}

	private void transformDrawableText(Transform transform) {
		// Steps are issued as translate, rotate (Z, Y, X), scale, pivot; because GL multiplies
		// each onto the matrix, vertices are first shifted by the negative pivot, then scaled,
		// rotated and translated.
		if (transform.mHasTranslation) {
			mGL.glTranslatef(transform.mTranslate.mX, transform.mTranslate.mY, transform.mTranslate.mZ);
		}
		if (transform.mHasRotation) {
			mGL.glRotatef(transform.mAngle.mZ, 0, 0, 1);
			mGL.glRotatef(transform.mAngle.mY, 0, 1, 0);
			mGL.glRotatef(transform.mAngle.mX, 1, 0, 0);
		}
		if (transform.mHasScaling) {
			mGL.glScalef(transform.mScale.mX, transform.mScale.mY, 0);
		}

		// Replaces the caller's pivot with the alignment offset; setPivot(FloatPoint) always sets
		// mHasPivot, so the alignment shift below is always applied.
		transform.setPivot(mTextOffset);
		if (transform.mHasPivot) {
			mGL.glTranslatef(-transform.mPivot.mX, -transform.mPivot.mY, 0);
		}
	}

	public void drawCharBufTransform(Font font, char[] text, Transform transform, int align) {
		Utils.getAlignOffset(font.getStringWidth(constFpsString), font.mAscent, align, mTextOffset);

		// Matrix and render state are both pushed so the font tint and the text transform are
		// undone before returning.
		mGL.glPushMatrix();

		pushRenderState();
		// tint only when the font colour is not plain white
		if (font.mColor.mARGB != 0xFFFFFFFF) {
			enableColorMultiply();
			multiplyColor(font.mColor.mRed, font.mColor.mGreen, font.mColor.mBlue, font.mColor.mAlpha);
		}

		transformDrawableText(transform);

		mGL.glTranslatef(mTopRenderState.mTranslate.mX, mTopRenderState.mTranslate.mY, mTopRenderState.mTranslate.mZ);

		// Placement and alignment are already in the matrix, and the native call receives 0 for
		// both trailing arguments.
		drawCharBuf(font, font.getImage().getTextureId(), text, 0, 0);

		popRenderState();

		mGL.glPopMatrix();
	}

	public void drawTextTransform(Font font, String str, Transform transform, int align) {
		// Passes the string's width, the font ascent and align to Utils.getAlignOffset together
		// with mTextOffset, which becomes the pivot in transformDrawableText.
		Utils.getAlignOffset(font.getStringWidth(str), font.mAscent, align, mTextOffset);

		mGL.glPushMatrix();

		pushRenderState();
		// tint only when the font colour is not plain white
		if (font.mColor.mARGB != 0xFFFFFFFF) {
			enableColorMultiply();
			multiplyColor(font.mColor.mRed, font.mColor.mGreen, font.mColor.mBlue, font.mColor.mAlpha);
		}

		transformDrawableText(transform);

		// Issued after the text transform, so the render-state offset is scaled and rotated along
		// with the text.
		mGL.glTranslatef(mTopRenderState.mTranslate.mX, mTopRenderState.mTranslate.mY, mTopRenderState.mTranslate.mZ);

		drawText(font, font.getImage().getTextureId(), str, 0, 0);

		popRenderState();

		mGL.glPopMatrix();
	}

	public void drawCharBuf(Font font, char[] text, float x, float y, int align) {

		// Only a translation is set, so text drawn this way is never rotated or scaled.
		mTransform.reset();
		mTransform.translate(x, y, 0);

		drawCharBufTransform(font, text, mTransform, align);
	}

	public void drawText(Font font, String str, float x, float y, int align) {

		mTransform.reset();
		mTransform.translate(x, y, 0);

		drawTextTransform(font, str, mTransform, align);
	}

	// overload method for convenience
	public void drawText(Font font, String str, FloatPoint point, int align) {
		drawText(font, str, point.mX, point.mY, align);
	}

	public native void drawBackground(int texture_id, FloatBuffer quadBuf, FloatBuffer quadUV);

	private native void drawCharBuf(Font font, int id_image, char[] chs, int count, int align);

	private native void drawText(Font font, int id_image, String str, int count, int align);

	public native void drawAnim(int anim_index, int x, int y, int flip, int frame);

	// ---------------------------- HELPER FUNCTIONS ---------------------------

	public void glInitFrustrum(int width, int height, float eye_z) {
		// Standard openGL camera setup.
		float aspectRatio = (float) width / (float) height;
		// Half-height is eye_z times tan 22.5°, and the width follows the aspect ratio; e.g.
		// 480×320 with eye_z 1 gives dist ≈ 0.414 and left/right ≈ ∓0.621; height must be
		// non-zero.
		float dist = (float) (eye_z * Math.tan(22.5 * Math.PI / 180));
		float d_l = -dist * aspectRatio;
		float d_r = dist * aspectRatio;
		float d_b = -dist;
		float d_t = dist;
		float d_nearZ = 0.1f;
		float d_farZ = 1000f; // distance to far plane
		// Leaves the modelview matrix selected and at identity, ready for drawing.
		mGL.glMatrixMode(GL10.GL_PROJECTION);
		mGL.glLoadIdentity();
		mGL.glFrustumf(d_l, d_r, d_b, d_t, d_nearZ, d_farZ);
		mGL.glMatrixMode(GL10.GL_MODELVIEW);
		mGL.glLoadIdentity();
	}

}
