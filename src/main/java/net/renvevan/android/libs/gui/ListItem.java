package net.renvevan.android.libs.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

// SKELETON: to be implemented
public class ListItem
extends ListView
{
	public static class Data {}

	public interface LayoutListener
	{
		View onItemView(Context i_context, AbsListView.LayoutParams i_prm);
		void onItemView(View o_view, int i_pos, Data i_data);
		void onItemScroll(int i_state);
		void onItemScroll(int i_first, int i_visible_count, int i_total);
	}

	public interface DataListener
	{
		int onItemCount();
		Data onItemData(int i_pos, int i_query_data);
	}

	public ListItem(Context i_context, AttributeSet i_attrs)
	{
		super(i_context, i_attrs);
	}

	public void SetListener(LayoutListener i_layout, DataListener i_data) { throw new UnsupportedOperationException(); }
	public void ListItemModified() { throw new UnsupportedOperationException(); }
}
