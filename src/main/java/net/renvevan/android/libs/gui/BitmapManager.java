package net.renvevan.android.libs.gui;

import android.graphics.Bitmap;

import java.io.InputStream;

import net.renvevan.android.libs.geometry.Size2;

// SKELETON: to be implemented
public final class BitmapManager
{
	public interface Input
	{
		InputStream Stream();
	}

	public static int BitmapRotationID(String i_file_name) { throw new UnsupportedOperationException(); }
	public static Bitmap LoadBitmap(BitmapFilter i_filter, Input i_input) { throw new UnsupportedOperationException(); }
	public static Bitmap LoadBitmap(BitmapFilter i_filter, Input i_input, Size2 i_max, boolean i_a, boolean i_b) { throw new UnsupportedOperationException(); }
	public static Bitmap FitBitmap(Input i_input, boolean i_a, Size2 i_size, boolean i_b) { throw new UnsupportedOperationException(); }
}
