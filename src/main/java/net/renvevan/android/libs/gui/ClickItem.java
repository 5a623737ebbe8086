package net.renvevan.android.libs.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.renvevan.android.libs.props.CheckProperty;
import net.renvevan.android.libs.props.SelectionProperty;

// SKELETON: to be implemented
public class ClickItem
extends LinearLayout
{
	public static int COLOR_HIGHLIGHTED = 0;

	public enum EventType { CLICKED, CHECKED, UNCHECKED }

	public interface Listener
	{
		void onItemClicked(ClickItem o_item, EventType i_type, ListenerInfo i_info);
	}

	public ClickItem(Context i_context, AttributeSet i_attrs)
	{
		super(i_context, i_attrs);
	}

	public ClickItem SetDefaultBackgroundColor(int i_color) { throw new UnsupportedOperationException(); }
	public ClickItem SetCaption(String i_caption) { throw new UnsupportedOperationException(); }
	public ClickItem SetDescription(String i_description) { throw new UnsupportedOperationException(); }
	public void SetListener(Listener i_listener) { throw new UnsupportedOperationException(); }
	public void UpdateSelectionManager(ListItemSelectionManager i_manager) { throw new UnsupportedOperationException(); }

	public static void SetProperty(Listener i_listener, LayoutManager.ContextInterface i_views, SelectionProperty<?> i_property) { throw new UnsupportedOperationException(); }
	public static void SetProperty(Listener i_listener, LayoutManager.ContextInterface i_views, CheckProperty<?> i_property) { throw new UnsupportedOperationException(); }
	public static boolean UpdateProperty(LayoutManager.ContextInterface i_views, SelectionProperty<?> i_property, int i_id) { throw new UnsupportedOperationException(); }
	public static boolean UpdateProperty(LayoutManager.ContextInterface i_views, CheckProperty<?> i_property, int i_id) { throw new UnsupportedOperationException(); }

	public static class ListItemSelectionManager
	{
		public ListItemSelectionManager(ListItem i_list, int i_selection_id) { throw new UnsupportedOperationException(); }
		public int SelectionID() { throw new UnsupportedOperationException(); }
		public void SelectionID(int i_id) { throw new UnsupportedOperationException(); }
	}
}
