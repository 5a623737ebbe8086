package org.opencv.android;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Stand-in for OpenCV's Android Utils, which no registry serves in these forms: copies a
 * bitmap's pixels into a CV_8UC4 Mat (RGBA) and back, on the desktop OpenCV of
 * org.openpnp:opencv, whose natives it loads once.
 */
public final class Utils
{
	static {
		nu.pattern.OpenCV.loadLocally();
	}

	public static Mat bitmapToMat(Bitmap i_bitmap)
	{
		final int w = i_bitmap.getWidth(), h = i_bitmap.getHeight();
		final ByteBuffer b = ByteBuffer.allocate(w * h * 4);
		i_bitmap.copy(Bitmap.Config.ARGB_8888, false).copyPixelsToBuffer(b);
		final Mat m = new Mat(h, w, CvType.CV_8UC4);
		m.put(0, 0, b.array());
		return m;
	}

	/**
	 * The Mat must have four 8-bit channels and the bitmap's size and ARGB_8888 config.
	 */
	public static void matToBitmap(Mat i_mat, Bitmap o_bitmap)
	{
		final byte[] d = new byte[(int)(i_mat.total() * i_mat.channels())];
		i_mat.get(0, 0, d);
		o_bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(d));
	}
}
