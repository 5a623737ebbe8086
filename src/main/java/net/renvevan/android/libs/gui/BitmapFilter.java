package net.renvevan.android.libs.gui;

import android.graphics.Bitmap;

// SKELETON: to be implemented
public interface BitmapFilter
{
	Bitmap Filter(Bitmap i_bitmap);

	final class OrientationRotationID
	implements BitmapFilter
	{
		public OrientationRotationID(int i_rotation_id) { throw new UnsupportedOperationException(); }
		public Bitmap Filter(Bitmap i_bitmap) { throw new UnsupportedOperationException(); }
	}
}
