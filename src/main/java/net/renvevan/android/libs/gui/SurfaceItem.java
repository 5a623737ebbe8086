package net.renvevan.android.libs.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

// SKELETON: to be implemented
public class SurfaceItem
extends SurfaceView
{
	public interface Listener
	{
		final class Format
		{
			public int format;
			public int width;
			public int height;
		}

		void onSurfaceCreated(SurfaceItem o_item);
		void onSurfaceChanged(SurfaceItem o_item, Format i_format);
		void onSurfaceDestroyed(SurfaceItem o_item);
	}

	public SurfaceItem(Context i_context, AttributeSet i_attrs)
	{
		super(i_context, i_attrs);
	}

	public void SetListener(Listener i_listener) { throw new UnsupportedOperationException(); }
	public SurfaceItem SetSurfaceTypeBuffer() { throw new UnsupportedOperationException(); }
}
