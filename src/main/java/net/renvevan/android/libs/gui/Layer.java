package net.renvevan.android.libs.gui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;

/**
 * A drawing on a transparent SurfaceItem, redrawn by DrawLayer and whenever the surface changes.
 */
public abstract class Layer
implements SurfaceItem.Listener
{
	private SurfaceItem.Listener.Format m_format;

	public abstract void onLayer(Canvas o_canvas, SurfaceItem.Listener.Format i_format);

	/**
	 * Does nothing while the item has no surface.
	 */
	public void DrawLayer(LayoutManager.ContextInterface i_views, int i_id)
	{
		m_draw(i_views.SurfaceItem(i_id).getHolder());
	}

	private void m_draw(SurfaceHolder o_holder)
	{
		final Canvas c = o_holder.lockCanvas();
		if( c == null ) return;
		try {
			c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			onLayer(c, m_format);
		} finally {
			o_holder.unlockCanvasAndPost(c);
		}
	}

	public void onSurfaceCreated(SurfaceItem o_item) {}

	public void onSurfaceChanged(SurfaceItem o_item, SurfaceItem.Listener.Format i_format)
	{
		m_format = i_format;
		m_draw(o_item.getHolder());
	}

	public void onSurfaceDestroyed(SurfaceItem o_item) {}
}
