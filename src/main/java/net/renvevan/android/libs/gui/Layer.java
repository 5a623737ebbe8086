package net.renvevan.android.libs.gui;

import android.graphics.Canvas;

// SKELETON: to be implemented
public abstract class Layer
implements SurfaceItem.Listener
{
	public abstract void onLayer(Canvas o_canvas, SurfaceItem.Listener.Format i_format);

	public void DrawLayer(LayoutManager.ContextInterface i_views, int i_id) { throw new UnsupportedOperationException(); }

	public void onSurfaceCreated(SurfaceItem o_item) { throw new UnsupportedOperationException(); }
	public void onSurfaceChanged(SurfaceItem o_item, SurfaceItem.Listener.Format i_format) { throw new UnsupportedOperationException(); }
	public void onSurfaceDestroyed(SurfaceItem o_item) { throw new UnsupportedOperationException(); }
}
