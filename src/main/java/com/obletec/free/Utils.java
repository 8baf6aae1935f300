package com.obletec.free;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obletec.free.rendering.FloatPoint;
import com.obletec.free.rendering.FloatRect;
import com.obletec.free.rendering.Font;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Vector;

public class Utils {

	public class AlignParams {

		public static final int ALIGN_LEFT = 1 << 0;
		public static final int ALIGN_RIGHT = 1 << 1;
		public static final int ALIGN_TOP = 1 << 2;
		public static final int ALIGN_BOTTOM = 1 << 3;
		public static final int ALIGN_CENTER = 1 << 4;
	}

	public static final String LOG_HEADER = "LightUp";

	/**
	 * 20 ms is 1000 / MAX_FPS (50).
	 */
	public static final float DELTA_TIME = 20; // 20 = 50fps
	public static final float MAX_FPS = 50;
	/**
	 * This allows up to 3 update steps per rendered frame in GlRenderer.
	 */
	public static final float MAX_FRAMESKIP = 2;

	/* Version check */
	public static final boolean LIGHT_VERSION = true;
	public static final int MAX_NUM_LEVELS_LIGHT = 10;
	public static final int MAX_NUM_LEVELS = 48;

	/* Debug flags */
	public static final boolean DEBUG = false;
	public static final boolean PROFILING = false;

	/* Scaling factor for HD screens */
	public static float xScale = 1.0f;
	public static float yScale = 1.0f;
	public static int xShift = 0;
	public static int yShift = 0;
	public static int asWidth = 320; // allowed screen width
	public static int asHeight = 480;

	/**
	 * Compares an array of bytes with the characters of a string
	 * 
	 * @param value
	 *            array of bytes
	 * @param value2
	 *            string to compare with
	 * @return true if every byte of the array equals the character of the
	 *         string at the same position
	 */
	public static boolean equals(byte[] value, String value2) {

		// Only value.length characters are checked, so a longer string matching as a prefix still
		// returns true. An empty array always returns true. Negative bytes never equal a char.
		for (int i = 0; i < value.length; i++) {

			if (i >= value2.length() || value2.charAt(i) != value[i]) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Return offset from anchor point based on given alignment parameters and
	 * width and height of the object.
	 * 
	 * @param width
	 * @param height
	 * @param alignParam
	 * @param offset
	 * @return
	 */
	public static FloatPoint getAlignOffset(float width, float height, int alignParam, FloatPoint offset) {

		// Centre is applied first, and then RIGHT/BOTTOM and TOP/LEFT override it. For example,
		// CENTER|LEFT with width 100 gives x=0, y=height/2. Axes with no flag keep the offset's
		// incoming values.
		if ((alignParam & Utils.AlignParams.ALIGN_CENTER) != 0) {
			offset.mX = width / 2;
			offset.mY = height / 2;
		}
		if ((alignParam & Utils.AlignParams.ALIGN_RIGHT) != 0) {
			offset.mX = width;
		}
		if ((alignParam & Utils.AlignParams.ALIGN_BOTTOM) != 0) {
			offset.mY = height;
		}
		if ((alignParam & Utils.AlignParams.ALIGN_TOP) != 0) {
			offset.mY = 0;
		}
		if ((alignParam & Utils.AlignParams.ALIGN_LEFT) != 0) {
			offset.mX = 0;
		}
		return offset;
	}

	public static boolean checkCollision(FloatPoint touchLoc, FloatRect boxRect) {

		// Hits within 10 units outside the rect count. For a rect at 0,0 sized 20x20, x from -10
		// to 30 passes.
		if (touchLoc.mX < boxRect.mX - 10) {
			return false;
		} else if (touchLoc.mX > boxRect.mX + boxRect.mW + 10) {
			return false;
		}

		if (touchLoc.mY < boxRect.mY - 10) {
			return false;
		} else if (touchLoc.mY > boxRect.mY + boxRect.mH + 10) {
			return false;
		}

		return true;
	}

	public static FloatBuffer allocateDirectFB(int size) {

		// a float has 4 bytes so we have to multiply by 4
		ByteBuffer vbb = ByteBuffer.allocateDirect(size * 4);
		vbb.order(ByteOrder.nativeOrder());

		return vbb.asFloatBuffer();
	}

	static public void openUrl(String url, Context ctx) {

		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(myIntent);
	}

	/**
	 * Splits the text into lines that fit into the given width and appends
	 * them to vTextLines.
	 */
	public static void recalculateTextLines(Font mFont, String strText, int width, Vector<String> vTextLines) {

		if (strText.length() == 0) {
			return;
		}
		// a closing newline flushes the last word and line
		if (strText.charAt(strText.length() - 1) != '\n') {
			strText += '\n';
		}

		String strNewLine = "";
		String strNewWord = "";
		String strWordSeparator = "";
		int line_width = 0;

		for (int i = 0; i < strText.length(); i++) {
			char ch = strText.charAt(i);

			if (ch != ' ' && ch != '\n') {
				strNewWord += ch;
			} else if (ch != '\n' && strNewWord.length() == 0) {
				// collect spaces standing before the next word
				strWordSeparator += ch;
			} else {
				int sep_width = mFont.getStringWidth(strWordSeparator);
				int word_width = mFont.getStringWidth(strNewWord);

				// The separator's width counts toward fitting. When the word wraps, the separator
				// is dropped and the word starts the new line.
				if (line_width + word_width + sep_width > width) {
					// word doesn't fit, it starts the next line
					vTextLines.add(strNewLine);
					strNewLine = strNewWord;
					line_width = word_width;
				} else {
					strNewLine += strWordSeparator;
					strNewLine += strNewWord;
					line_width += sep_width + word_width;
					if (ch != '\n') {
						strWordSeparator = String.valueOf(ch);
						mFont.getStringWidth(strWordSeparator);
					} else {
						strWordSeparator = "";
					}
				}
				strNewWord = "";

				if (ch == '\n') {
					vTextLines.add(strNewLine);
					strNewLine = "";
					line_width = 0;
				}
			}
		}
	}

	static native public int getDist(int x1, int y1, int x2, int y2);

	static native public float getDistFloat(float x1, float y1, float x2, float y2);

}
