/*
 * Builds a solid-colour quad once and draws it with a caller-chosen opacity. The constructor fills
 * a direct vertex buffer with the rectangle's corners at the origin and a colour buffer with one
 * RGBA entry per corner. draw() rewrites only the alpha values, then renders the quad with
 * texturing off at the given offset.
 */
package com.obletec.free.resources;

import com.obletec.free.Utils;
import com.obletec.free.rendering.Color;
import com.obletec.free.rendering.FloatRect;
import com.obletec.free.rendering.RenderManager;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Fade
{
	private FloatBuffer mVertex;
	private FloatBuffer mColors;

	/**
	 * Null arguments fall back to a 320x480 rectangle and a default Color; only the rectangle's
	 * width and height are used.
	 */
	public Fade(Color clr, FloatRect rect)
	{
		if(rect==null)rect=new FloatRect(0,0,320,480);
		if(clr==null)clr=new Color();
		this.mVertex=Utils.allocateDirectFB(8);
		this.mColors=Utils.allocateDirectFB(16);

		// Corners go (0,0), (w,0), (w,h), (0,h), so a four-vertex triangle fan covers the whole
		// rectangle.
		mVertex.put(0);
		mVertex.put(0);
		mVertex.put(rect.mW);
		mVertex.put(0);
		mVertex.put(rect.mW);
		mVertex.put(rect.mH);
		mVertex.put(0);
		mVertex.put(rect.mH);

		for(int i=0;i<16;i+=4)
		{
			mColors.put(clr.mRed);
			mColors.put(clr.mGreen);
			mColors.put(clr.mBlue);
			mColors.put(clr.mAlpha);
		}
		// Rewind both buffers so GL reads them from the first float.
		mVertex.position(0);
		mColors.position(0);
	}

	public void draw(float x, float y,float fade)
	{
		// overwrite the alpha component of every vertex color
		for(int i=3;i<16;i+=4)
		{
			mColors.position(i);
			mColors.put(fade);
		}
		mColors.position(0);

		GL10 gl=RenderManager.getGL();
		// Texturing is off while drawing so the quad's colour comes from the colour array alone,
		// and it is turned back on at the end.
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mVertex);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, mColors);
		// The translate is undone right after drawing, so the caller's modelview matrix is left as
		// it was.
		gl.glTranslatef(x, y, 0.0f);
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
		gl.glTranslatef(-x, -y, 0.0f);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}
}
