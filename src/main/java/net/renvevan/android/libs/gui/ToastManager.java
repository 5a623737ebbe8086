package net.renvevan.android.libs.gui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast that shows a layout.
 */
public class ToastManager
{
	private final Toast m_toast;
	private final View m_view;

	public ToastManager(Context i_context, int i_layout)
	{
		m_view = LayoutManager.View(i_context, i_layout);
		m_toast = new Toast(i_context);
		m_toast.setView(m_view);
	}

	/**
	 * The text view with the id in the layout; the layout's root counts too.
	 */
	public TextView TextView(int i_id)
	{
		return m_view.findViewById(i_id);
	}

	public void FlushModification()
	{
		m_toast.show();
	}
}
