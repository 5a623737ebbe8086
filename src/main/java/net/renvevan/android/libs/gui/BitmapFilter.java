package net.renvevan.android.libs.gui;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A step applied to a bitmap as it is loaded.
 */
public interface BitmapFilter
{
	Bitmap Filter(Bitmap i_bitmap);

	/**
	 * Turns the bitmap by a rotation id of BitmapManager.BitmapRotationID: the number of
	 * clockwise quarter turns.
	 */
	final class OrientationRotationID
	implements BitmapFilter
	{
		private final int m_rotation_id;

		public OrientationRotationID(int i_rotation_id)
		{
			m_rotation_id = i_rotation_id;
		}

		public Bitmap Filter(Bitmap i_bitmap)
		{
			if( m_rotation_id == 0 ) return i_bitmap;
			final Matrix m = new Matrix();
			m.postRotate(90 * m_rotation_id);
			return Bitmap.createBitmap(i_bitmap, 0, 0, i_bitmap.getWidth(), i_bitmap.getHeight(), m, true);
		}
	}
}
