package net.renvevan.android.apps.artcamerax;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Collections;
import java.util.List;

import net.renvevan.android.libs.StartAction;
import net.renvevan.android.libs.Variant;
import net.renvevan.android.libs.gui.ClickItem;
import net.renvevan.android.libs.gui.DialogManager;
import net.renvevan.android.libs.gui.LayoutManager;
import net.renvevan.android.libs.gui.ListenerInfo;
import net.renvevan.android.libs.gui.MenuInterface;
import net.renvevan.android.libs.gui.OptionMenu;
import net.renvevan.android.libs.gui.PopupMenu;
import net.renvevan.android.libs.gui.ViewsActivity;

/**
 * Edits one stored filter set: its name, its text and its filters in order, with a preview of
 * the set on the last saved thumbnail. Nothing is stored until OK.
 */
public final class FilterSetEditPanel
extends ViewsActivity
implements ClickItem.Listener
{
	private FilterSet.DatabaseConnection m_db;
	private FilterSet m_set;
	private FilterManager m_filters;
	private PopupMenu m_menu;
	private final FilterManager.ApplyFilterSet m_apply_filter = new FilterManager.ApplyFilterSet();

	/**
	 * NewFilterPanel answers a pick with data (the filter type and the index it was started
	 * with); its back key answers without data.
	 */
	final StartAction.ActivityResult m_new_filter_panel = new StartAction.ActivityResult(NewFilterPanel.class)
	{
		@Override
		public void onActivityResult(int i_result, StartAction i_action)
		{
			if( i_action == null ) return;

			final List<FilterSet.Item> l = m_set.FilterList();
			final int index = i_action.ThisInterface().Get(Config.EDIT_FILTER_INDEX_ID, l.size());
			final FilterSet.Item item = new FilterSet.Item();
			item.type = i_action.ThisInterface().Get(Config.NEW_FILTER_TYPE, ImageFilter.PixelFilter.TYPE_NONE);

			// An index past the last item adds the filter, any other replaces that item.
			if( index < l.size() ) l.set(index, item);
			else l.add(item);

			m_items_changed();
		}
	};

	@Override
	public void onCreate(Variant.Interface i_local, Variant.Interface i_ext)
	{
		StartActionList(m_new_filter_panel);

		m_db = new FilterSet.DatabaseConnection(Scope());
		m_set = new FilterSet(m_db, i_ext.Get(Config.FILTER_SET_PANEL_ID, 0L));
		m_filters = new FilterManager(this);
		m_menu = new PopupMenu(this);

		Views(R.layout.filter_set_edit_panel);

		Views().EditText(R.id.filter_set_name).setText(m_set.Name());
		Views().EditText(R.id.filter_set_text).setText(m_set.Text());

		final ClickItem ni = Views().ClickItem(R.id.filter_item_new);
		ni.SetCaption(getString(R.string.filter_item_new_name));
		ni.SetDescription(getString(R.string.filter_item_new_desc));
		ni.SetListener(this);

		Views().Button(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_set.Name(Views().EditText(R.id.filter_set_name).getText().toString());
				m_set.Text(Views().EditText(R.id.filter_set_text).getText().toString());
				m_set.Update(m_db);

				final StartAction sa = new StartAction(FilterSetEditPanel.this);
				sa.PutInterface().Put(Config.EDIT_FILTER_SET_ID, m_set.FilterSetID()).Finish();
				StartAction.ActivityResult.Finish(Activity.RESULT_OK, sa);
			}
		}, R.id.button_ok);

		m_items_changed();
	}

	/**
	 * Rebuilds the item rows from the set and previews the set.
	 */
	private void m_items_changed()
	{
		final LinearLayout list = Views().LinearLayout(R.id.filter_set_item_list);
		list.removeAllViews();

		for( final FilterSet.Item item: m_set.FilterList() ){
			final ClickItem ci = LayoutManager.Activity.Views.ClickItem(this, R.layout.click_item);
			m_filter_item(ci, item.type);
			ci.SetListener(this);
			list.addView(ci);
		}

		m_preview();
	}

	private void m_filter_item(ClickItem o_item, int i_type)
	{
		final ImageFilter.PixelFilter f = m_filters.LoadFilterFromID(i_type);
		if( f == null ) return;
		o_item.SetCaption(getString(f.FilterName()));
		o_item.SetDescription(getString(f.FilterDesc()));
	}

	private void m_preview()
	{
		// The run shows a modal wait dialog, so the set does not change while it is filtered.
		m_apply_filter.ApplyFilter(new FilterManager.ApplyFilterSet.ResultBitmapReceiver()
		{
			@Override
			public void ResultBitmap(FilterManager.FilterResult o_result)
			{
				Views().ImageView(R.id.filtered_thumbnail).setImageBitmap(o_result.bitmap);
			}
		}, this, m_set, new FilterManager.Loader()
		{
			@Override
			public Bitmap Bitmap()
			{
				return Config.LastSavedThumbnailBitmap(FilterSetEditPanel.this);
			}
		});
	}

	/**
	 * Starts the picker for the item at i_index; the size of the list adds a new item.
	 */
	private void m_pick_filter(int i_index)
	{
		final StartAction sa = new StartAction(this);
		sa.PutInterface().Put(Config.EDIT_FILTER_INDEX_ID, i_index).Finish();
		sa.Start(m_new_filter_panel);
	}

	private void m_delete_item(final int i_index)
	{
		DialogManager.NewDialogYESNO(new DialogManager.ListenerYESNO()
		{
			@Override
			public void onDialogYESNO(DialogManager.CommonDialog i_dlg, boolean i_cancel)
			{
				if( !i_cancel ){
					m_set.FilterList().remove(i_index);
					m_items_changed();
				}
			}
		}, this, R.string.dialog_confirm, R.string.dialog_delete_filter_item).show();
	}

	@Override
	public void onItemClicked(ClickItem o_item, ClickItem.EventType i_type, ListenerInfo i_info)
	{
		// Only a user tap counts, as in the set list.
		if( i_info.from != ListenerInfo.From.USER || i_type == ClickItem.EventType.UNCHECKED )
			return;

		final List<FilterSet.Item> l = m_set.FilterList();

		if( o_item.getId() == R.id.filter_item_new ){
			m_pick_filter(l.size());
			return;
		}

		final int index = Views().LinearLayout(R.id.filter_set_item_list).indexOfChild(o_item);

		m_menu.Popup(new OptionMenu.Customize()
		{
			@Override
			public boolean onOptionMenuCustomize(Menu o_menu)
			{
				o_menu.findItem(R.id.menu_filter_1up).setVisible(index > 0);
				o_menu.findItem(R.id.menu_filter_1down).setVisible(index < l.size() - 1);
				return true;
			}
		}, new MenuInterface.Selected()
		{
			@Override
			public boolean onMenuSelected(MenuInterface.ItemInfo i_info)
			{
				final int mid = i_info.GetID();

				if( mid == R.id.menu_filter_edit ){
					m_pick_filter(index);
				}else if( mid == R.id.menu_filter_delete ){
					m_delete_item(index);
				}else if( mid == R.id.menu_filter_1up ){
					Collections.swap(l, index, index - 1);
					m_items_changed();
				}else if( mid == R.id.menu_filter_1down ){
					Collections.swap(l, index, index + 1);
					m_items_changed();
				}else{
					return false;
				}

				return true;
			}
		}, o_item, R.menu.edit_filter_item);
	}

	@Override
	public boolean onKeyDown(int i_key_code, KeyEvent i_key_event)
	{
		if( i_key_code != KeyEvent.KEYCODE_BACK )
			return super.onKeyDown(i_key_code, i_key_event);

		// Leaving without OK stores nothing and answers without data, so the list keeps its
		// applied set.
		DialogManager.NewDialogYESNO(new DialogManager.ListenerYESNO()
		{
			@Override
			public void onDialogYESNO(DialogManager.CommonDialog i_dlg, boolean i_cancel)
			{
				if( !i_cancel ) finish();
			}
		}, this, R.string.dialog_confirm, R.string.dialog_confirm_cancel_filter).show();

		return true;
	}
}
