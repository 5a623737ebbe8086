package net.renvevan.android.libs.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical group of views that shows or hides them all.
 */
public class PopupItem
extends LinearLayout
{
	public PopupItem(Context i_context, AttributeSet i_attrs)
	{
		super(i_context, i_attrs);
		setOrientation(VERTICAL);
	}

	public void AddView(View i_view)
	{
		addView(i_view);
	}

	/**
	 * Shows (true) or hides the group; returns it.
	 */
	public PopupItem Popup(boolean i_popup)
	{
		setVisibility(i_popup ? VISIBLE : GONE);
		return this;
	}
}
