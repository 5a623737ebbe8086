package net.renvevan.android.libs.gui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A surface of a layout, handing its holder's events to one listener. It starts as a
 * transparent overlay above the media (camera) surface; SetSurfaceTypeBuffer makes it that
 * media surface.
 */
public class SurfaceItem
extends SurfaceView
implements SurfaceHolder.Callback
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

	private Listener m_listener;

	public SurfaceItem(Context i_context, AttributeSet i_attrs)
	{
		super(i_context, i_attrs);
		getHolder().addCallback(this);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
		setZOrderMediaOverlay(true);
	}

	public void SetListener(Listener i_listener)
	{
		m_listener = i_listener;
	}

	/**
	 * For a camera preview: pushed buffers, below the overlays.
	 */
	@SuppressWarnings("deprecation")
	public SurfaceItem SetSurfaceTypeBuffer()
	{
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setZOrderMediaOverlay(false);
		return this;
	}

	public void surfaceCreated(SurfaceHolder i_holder)
	{
		m_listener.onSurfaceCreated(this);
	}

	public void surfaceChanged(SurfaceHolder i_holder, int i_format, int i_width, int i_height)
	{
		final Listener.Format f = new Listener.Format();
		f.format = i_format;
		f.width = i_width;
		f.height = i_height;
		m_listener.onSurfaceChanged(this, f);
	}

	public void surfaceDestroyed(SurfaceHolder i_holder)
	{
		m_listener.onSurfaceDestroyed(this);
	}
}
