package net.renvevan.android.libs.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.renvevan.android.libs.props.CheckProperty;
import net.renvevan.android.libs.props.SelectionProperty;

/**
 * A row to tap: caption and description on the left, the value or a check box on the right.
 * A tap toggles the check of a check item, then tells the listener.
 */
public class ClickItem
extends LinearLayout
{
	/**
	 * Background of the selected row.
	 */
	public static int COLOR_HIGHLIGHTED = Color.GRAY;

	public enum EventType { CLICKED, CHECKED, UNCHECKED }

	public interface Listener
	{
		void onItemClicked(ClickItem o_item, EventType i_type, ListenerInfo i_info);
	}

	private final TextView m_caption;
	private final TextView m_description;
	private final TextView m_value;
	private final CheckBox m_check;
	private int m_default_color = Color.TRANSPARENT;
	private Listener m_listener;

	public ClickItem(Context i_context, AttributeSet i_attrs)
	{
		super(i_context, i_attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		final int pad = (int)(8 * getResources().getDisplayMetrics().density);
		setPadding(pad * 2, pad, pad * 2, pad);

		final LinearLayout texts = new LinearLayout(i_context);
		texts.setOrientation(VERTICAL);
		m_caption = m_text(texts, 18);
		m_description = m_text(texts, 14);
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		m_value = m_text(this, 14);
		m_check = new CheckBox(i_context);
		// The row takes the taps.
		m_check.setClickable(false);
		m_check.setFocusable(false);
		m_check.setVisibility(GONE);
		addView(m_check);

		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View i_view)
			{
				m_click();
			}
		});
	}

	private TextView m_text(LinearLayout o_parent, int i_sp)
	{
		final TextView t = new TextView(getContext());
		t.setTextSize(TypedValue.COMPLEX_UNIT_SP, i_sp);
		t.setVisibility(GONE);
		o_parent.addView(t);
		return t;
	}

	/**
	 * Shows the text, or hides the view when it is null or empty.
	 */
	private static void m_show(TextView o_view, String i_text)
	{
		o_view.setText(i_text);
		o_view.setVisibility(i_text == null || i_text.isEmpty() ? GONE : VISIBLE);
	}

	private void m_click()
	{
		EventType t = EventType.CLICKED;
		if( m_check.getVisibility() == VISIBLE ){
			m_check.toggle();
			t = m_check.isChecked() ? EventType.CHECKED : EventType.UNCHECKED;
		}
		if( m_listener != null ) m_listener.onItemClicked(this, t, new ListenerInfo(ListenerInfo.From.USER));
	}

	public ClickItem SetDefaultBackgroundColor(int i_color)
	{
		m_default_color = i_color;
		setBackgroundColor(i_color);
		return this;
	}

	public ClickItem SetCaption(String i_caption)
	{
		m_show(m_caption, i_caption);
		return this;
	}

	public ClickItem SetDescription(String i_description)
	{
		m_show(m_description, i_description);
		return this;
	}

	public void SetListener(Listener i_listener)
	{
		m_listener = i_listener;
	}

	/**
	 * Highlights the item when it is the manager's selection.
	 */
	public void UpdateSelectionManager(ListItemSelectionManager i_manager)
	{
		setBackgroundColor(getId() == i_manager.SelectionID() ? COLOR_HIGHLIGHTED : m_default_color);
	}

	private static void m_set_caption(ClickItem o_item, String i_caption)
	{
		if( i_caption != null ) o_item.SetCaption(i_caption);
	}

	/**
	 * Shows the property's caption and value on its item and sets the listener.
	 */
	public static void SetProperty(Listener i_listener, LayoutManager.ContextInterface i_views, SelectionProperty<?> i_property)
	{
		final ClickItem ci = i_views.ClickItem(i_property.ItemID());
		m_set_caption(ci, i_property.Caption());
		m_show(ci.m_value, i_property.ValueText());
		ci.SetListener(i_listener);
	}

	/**
	 * Shows the property's caption and check on its item and sets the listener.
	 */
	public static void SetProperty(Listener i_listener, LayoutManager.ContextInterface i_views, CheckProperty<?> i_property)
	{
		final ClickItem ci = i_views.ClickItem(i_property.ItemID());
		m_set_caption(ci, i_property.Caption());
		ci.m_check.setVisibility(VISIBLE);
		ci.m_check.setChecked(i_property.Checked());
		ci.SetListener(i_listener);
	}

	/**
	 * When i_id is the property's item: offers its names in a dialog, stores the pick and shows
	 * it; returns whether i_id is the property's item.
	 */
	public static boolean UpdateProperty(LayoutManager.ContextInterface i_views, final SelectionProperty<?> i_property, int i_id)
	{
		if( i_id != i_property.ItemID() ) return false;
		final ClickItem ci = i_views.ClickItem(i_id);
		new AlertDialog.Builder(ci.getContext())
			.setTitle(i_property.Caption())
			.setSingleChoiceItems(i_property.ItemNameList(), i_property.Index(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface o_dialog, int i_which)
				{
					i_property.Index(i_which);
					m_show(ci.m_value, i_property.ValueText());
					o_dialog.dismiss();
				}
			})
			.show();
		return true;
	}

	/**
	 * When i_id is the property's item, stores the item's check; returns whether it is.
	 */
	public static boolean UpdateProperty(LayoutManager.ContextInterface i_views, CheckProperty<?> i_property, int i_id)
	{
		if( i_id != i_property.ItemID() ) return false;
		i_property.Checked(i_views.ClickItem(i_id).m_check.isChecked());
		return true;
	}

	/**
	 * The selected row of a list; a new selection redraws the rows.
	 */
	public static class ListItemSelectionManager
	{
		private final ListItem m_list;
		private int m_selection_id;

		public ListItemSelectionManager(ListItem i_list, int i_selection_id)
		{
			m_list = i_list;
			m_selection_id = i_selection_id;
		}

		public int SelectionID()
		{
			return m_selection_id;
		}

		public void SelectionID(int i_id)
		{
			m_selection_id = i_id;
			m_list.ListItemModified();
		}
	}
}
