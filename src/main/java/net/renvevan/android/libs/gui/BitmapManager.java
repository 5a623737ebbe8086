package net.renvevan.android.libs.gui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

import net.renvevan.android.libs.geometry.Size2;

/**
 * Loads bitmaps from streams, whole or bounded by a size.
 */
public final class BitmapManager
{
	/**
	 * Opens a new stream on the picture at each call.
	 */
	public interface Input
	{
		InputStream Stream();
	}

	/**
	 * The clockwise quarter turns (0 to 3) that the EXIF orientation of the file asks for; 0 when
	 * the file has none or cannot be read.
	 */
	public static int BitmapRotationID(String i_file_name)
	{
		try {
			switch( new ExifInterface(i_file_name).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED) ){
			case ExifInterface.ORIENTATION_ROTATE_90: return 1;
			case ExifInterface.ORIENTATION_ROTATE_180: return 2;
			case ExifInterface.ORIENTATION_ROTATE_270: return 3;
			default: return 0;
			}
		} catch( IOException e ) {
			return 0;
		}
	}

	/**
	 * The whole picture, through the filter when there is one; null when it cannot be decoded.
	 */
	public static Bitmap LoadBitmap(BitmapFilter i_filter, Input i_input)
	{
		return m_filter(i_filter, m_decode(i_input, null));
	}

	/**
	 * The picture scaled to fit i_max: keeping its aspect ratio or stretched to i_max, and a
	 * picture smaller than i_max is enlarged only when i_enlarge. It is decoded at the smallest
	 * power-of-two sample that is still as large as the result.
	 */
	public static Bitmap LoadBitmap(BitmapFilter i_filter, Input i_input, Size2 i_max, boolean i_keep_aspect, boolean i_enlarge)
	{
		final BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		m_decode(i_input, o);
		if( o.outWidth <= 0 ) return null;
		final double[] s = m_scale(o.outWidth, o.outHeight, i_max, i_keep_aspect, i_enlarge);
		o.inJustDecodeBounds = false;
		o.inSampleSize = 1;
		while( o.inSampleSize * 2 * Math.max(s[0], s[1]) <= 1 ) o.inSampleSize *= 2;
		final Bitmap b = m_filter(i_filter, m_decode(i_input, o));
		if( b == null ) return null;
		final double[] t = m_scale(b.getWidth(), b.getHeight(), i_max, i_keep_aspect, i_enlarge);
		if( t[0] == 1 && t[1] == 1 ) return b;
		return Bitmap.createScaledBitmap(b,
				Math.max(1, (int)Math.round(b.getWidth() * t[0])),
				Math.max(1, (int)Math.round(b.getHeight() * t[1])), true);
	}

	/**
	 * The picture fitted into i_size; see LoadBitmap.
	 */
	public static Bitmap FitBitmap(Input i_input, boolean i_keep_aspect, Size2 i_size, boolean i_enlarge)
	{
		return LoadBitmap(null, i_input, i_size, i_keep_aspect, i_enlarge);
	}

	private static Bitmap m_decode(Input i_input, BitmapFactory.Options o_options)
	{
		final InputStream s = i_input.Stream();
		if( s == null ) return null;
		try {
			return BitmapFactory.decodeStream(s, null, o_options);
		} finally {
			try {
				s.close();
			} catch( IOException e ) {
			}
		}
	}

	private static Bitmap m_filter(BitmapFilter i_filter, Bitmap i_bitmap)
	{
		return i_filter == null || i_bitmap == null ? i_bitmap : i_filter.Filter(i_bitmap);
	}

	/**
	 * The horizontal and vertical scale that fits w x h into i_max.
	 */
	private static double[] m_scale(int i_w, int i_h, Size2 i_max, boolean i_keep_aspect, boolean i_enlarge)
	{
		double sx = (double)i_max.width / i_w, sy = (double)i_max.height / i_h;
		if( i_keep_aspect ) sx = sy = Math.min(sx, sy);
		if( !i_enlarge ){
			sx = Math.min(sx, 1);
			sy = Math.min(sy, 1);
		}
		return new double[] { sx, sy };
	}
}
