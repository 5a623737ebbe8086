/*
 * Adapts ListView to two callback interfaces. DataListener supplies the row count and the data for
 * each row, while LayoutListener makes rows, fills them and hears scroll events. SetListener must
 * run before the list is shown or ListItemModified is called, because it builds the adapter both
 * of them use. Rows are recycled: a new row is made only when ListView has none to reuse, but
 * every row is filled again on each bind.
 */
package net.renvevan.android.libs.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * A list whose rows are made and filled by its listeners.
 */
public class ListItem
extends ListView
{
	/**
	 * Empty base type for row data, passed from onItemData to the row filler.
	 */
	public static class Data {}

	public interface LayoutListener
	{
		/**
		 * Makes a new row.
		 */
		View onItemView(Context i_context, AbsListView.LayoutParams i_prm);
		/**
		 * Fills a row (new or reused) for the position.
		 */
		void onItemView(View o_view, int i_pos, Data i_data);
		/**
		 * Receives the AbsListView scroll state: idle, touch scroll or fling.
		 */
		void onItemScroll(int i_state);
		void onItemScroll(int i_first, int i_visible_count, int i_total);
	}

	public interface DataListener
	{
		int onItemCount();
		/**
		 * The adapter in this class always passes 0 for i_query_data.
		 */
		Data onItemData(int i_pos, int i_query_data);
	}

	/**
	 * Null until SetListener runs, and ListItemModified depends on it.
	 */
	private BaseAdapter m_adapter;

	public ListItem(Context i_context, AttributeSet i_attrs)
	{
		super(i_context, i_attrs);
	}

	public void SetListener(final LayoutListener i_layout, final DataListener i_data)
	{
		m_adapter = new BaseAdapter() {
			@Override
			public int getCount()
			{
				return i_data.onItemCount();
			}

			@Override
			public Object getItem(int i_pos)
			{
				// No item objects are exposed; rows get their data from onItemData instead.
				return null;
			}

			@Override
			public long getItemId(int i_pos)
			{
				// The position also serves as the row id.
				return i_pos;
			}

			@Override
			public View getView(int i_pos, View i_view, ViewGroup i_parent)
			{
				// Reuses the recycled view if there is one; otherwise asks for a new row that is
				// full width and as tall as its content.
				final View v = i_view != null ? i_view : i_layout.onItemView(getContext(),
					new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				// Data is fetched again on every bind, reused rows included, so the filler must
				// overwrite everything a previous position set.
				i_layout.onItemView(v, i_pos, i_data.onItemData(i_pos, 0));
				return v;
			}
		};
		setAdapter(m_adapter);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView i_view, int i_state)
			{
				i_layout.onItemScroll(i_state);
			}

			@Override
			public void onScroll(AbsListView i_view, int i_first, int i_visible_count, int i_total)
			{
				i_layout.onItemScroll(i_first, i_visible_count, i_total);
			}
		});
	}

	/**
	 * Refreshes the rows after the data changed.
	 */
	public void ListItemModified()
	{
		// Makes ListView ask getCount again and rebind the visible rows.
		m_adapter.notifyDataSetChanged();
	}
}
