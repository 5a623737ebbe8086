/*
 * Builds and shows a platform popup menu through an OptionMenu, reusing its inflate, customize and
 * select steps.
 */
package net.renvevan.android.libs.gui;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

/**
 * Shows a menu resource as a popup at a view.
 */
public final class PopupMenu
{
	private final Context m_context;

	public PopupMenu(Context i_context)
	{
		m_context = i_context;
	}

	public android.widget.PopupMenu Popup(
		OptionMenu.Customize i_customize,
		MenuInterface.Selected i_selected,
		View i_anchor,
		int i_menu)
	{
		final OptionMenu om = new OptionMenu(i_customize, i_selected, i_menu);
		final android.widget.PopupMenu p = new android.widget.PopupMenu(m_context, i_anchor);
		om.Inflate(p.getMenuInflater(), p.getMenu());
		// The customizer's boolean result is ignored here, and the popup is shown either way.
		om.Customize(p.getMenu());
		p.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem i_item) {
				return om.Selected(i_item);
			}
		});
		// The popup is returned after show so the caller can dismiss it.
		p.show();
		return p;
	}
}
