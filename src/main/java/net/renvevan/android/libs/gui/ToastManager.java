package net.renvevan.android.libs.gui;

import android.content.Context;
import android.widget.TextView;

// SKELETON: to be implemented
public class ToastManager
{
	public ToastManager(Context i_context, int i_layout) { throw new UnsupportedOperationException(); }
	public TextView TextView(int i_id) { throw new UnsupportedOperationException(); }
	public void FlushModification() { throw new UnsupportedOperationException(); }
}
