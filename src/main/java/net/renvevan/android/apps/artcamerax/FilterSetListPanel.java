/*
 * Lists the saved filter sets as a scrolling list of click items plus one trailing "new" row, and
 * previews the chosen set on the last saved thumbnail. The screen closes by asking
 * ArtCameraXService to save the last image as a new file or over the old one, or by discarding it.
 * onResume reapplies the stored last filter set id. The list callbacks reread the ids from m_db on
 * every call. Row clicks open popup menus that apply, edit, delete or export a set. Edits go
 * through FilterSetEditPanel, whose result stores the edited id as the last one. When started by a
 * send intent, the overwrite and delete buttons are hidden and Back just finishes.
 */
package net.renvevan.android.apps.artcamerax;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;

import net.renvevan.android.apps.artcamerax.ImageSaver.SavedImageInfo;
import net.renvevan.android.libs.Java;
import net.renvevan.android.libs.StartAction;
import net.renvevan.android.libs.Variant;
import net.renvevan.android.libs.gui.ClickItem;
import net.renvevan.android.libs.gui.DialogManager;
import net.renvevan.android.libs.gui.LayoutManager;
import net.renvevan.android.libs.gui.ListItem;
import net.renvevan.android.libs.gui.ListenerInfo;
import net.renvevan.android.libs.gui.MenuInterface;
import net.renvevan.android.libs.gui.OptionMenu;
import net.renvevan.android.libs.gui.PopupMenu;
import net.renvevan.android.libs.gui.ViewsActivity;

public final class FilterSetListPanel
	extends ViewsActivity
	implements ListItem.LayoutListener, ListItem.DataListener, ClickItem.Listener
{
	// define:
	private final static int NEW_FILTER_SET_ID = -1;

	private FilterSet.DatabaseConnection m_db;
	/**
	 * One scratch FilterSet that is reloaded with Reset before each use (row binding, export,
	 * save), so its contents are whichever id was loaded last.
	 */
	private FilterSet m_set;
	FilterManager.ApplyFilterSet m_apply_filter;
	private SelectionManager m_selection_manager;
	private PopupMenu m_menu;
	private boolean m_from_shared_button;

	/**
	 * Reads the edited set's id from the returned action, defaulting to 0 when absent, and stores
	 * it as the last filter set id so the next m_apply_filter() previews that set.
	 */
	final StartAction.ActivityResult m_filter_set_edit_panel = new StartAction.ActivityResult(FilterSetEditPanel.class)
	{
		@Override
		public void onActivityResult(int i_result, StartAction i_action)
		{
			Config.Debug("activity result received : " + (i_action != null));

			if( i_action != null ){
				long sid = i_action.ThisInterface().Get(Config.EDIT_FILTER_SET_ID, 0L);
				Config.LastFilterSetID(FilterSetListPanel.this, sid);
			}
		}
	};

	@Override
	public void onCreate(Variant.Interface i_local, Variant.Interface i_ext)
	{
		// Static field, so this highlight colour applies to every ClickItem, not only this list.
		ClickItem.COLOR_HIGHLIGHTED = Color.rgb(80, 80, 80);

		// View 設定
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Registers the edit panel handler; m_call_edit_set starts it through this same object.
		StartActionList(m_filter_set_edit_panel);

		m_menu = new PopupMenu(this);
		m_db = new FilterSet.DatabaseConnection(Scope());
		m_set = new FilterSet();
		// i_ext may be null, so the action is read only when it exists; a null action compares
		// unequal to ACTION_SEND.
		m_from_shared_button = Intent.ACTION_SEND.equals( i_ext == null ? null : i_ext.String(StartAction.ACTION));

		// The shared stream Uri becomes the last saved image info, which m_button_action later
		// reads and saves.
		if( m_from_shared_button )
			Config.LastSavedImageInfo(this, i_ext.Uri(Intent.EXTRA_STREAM));

		Views(R.layout.filter_set_list_panel);

		// The SelectionManager constructor binds the list view, so it must run after Views(layout)
		// has inflated filter_set_list.
		m_selection_manager = new SelectionManager();

		if( m_from_shared_button ){
			Views().Button(R.id.button_save_overwrite).setVisibility(View.GONE);
			Views().Button(R.id.button_delete).setVisibility(View.GONE);
		}

		Views().Button(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_button_action(SavedImageInfo.SaveType.NEW_FILE);
			}
		}, R.id.button_save_new);

		Views().Button(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final Config cfg = new Config(FilterSetListPanel.this);

				// With confirmation enabled the dialog decides; otherwise the overwrite runs at
				// once.
				if( cfg.ShowConfirmProptInSave().Checked() ) {
					m_show_save_prompt(cfg, false);
				}else{
					m_button_action(SavedImageInfo.SaveType.OVERWRITE);
				}
			}
		}, R.id.button_save_overwrite);

		Views().Button(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final Config cfg = new Config(FilterSetListPanel.this);

				if( cfg.ShowConfirmProptInSave().Checked() )
					m_show_save_prompt(cfg, true);
				else
					m_button_action(SavedImageInfo.SaveType.DELETE);
			}
		}, R.id.button_delete);
	}

	/**
	 * Only YES acts. It stores the inverse of the "skip" checkbox as the new confirm setting, then
	 * runs overwrite, or delete when i_delete is true. NO and CANCEL leave both the setting and
	 * the image untouched.
	 */
	void m_show_save_prompt(final Config o_cfg, final boolean i_delete)
	{
		DialogManager.NewDialogYESNOCANCEL(new DialogManager.ListenerYESNOCANCEL()
		{
			@Override
			public void onDialogYESNOCANCEL(
					DialogManager.CommonDialog i_dlg,
					DialogManager.ListenerYESNOCANCEL.Result i_result)
			{
				if( i_result == DialogManager.ListenerYESNOCANCEL.Result.YES ){
					// YES: save action NO: do nothing

					final LayoutManager.ContextInterface ci = i_dlg.Views();

					o_cfg.ShowConfirmProptInSave().Checked(!ci.CheckBox(R.id.dialog_skip_confirm_check).isChecked());

					m_button_action(i_delete ? SavedImageInfo.SaveType.DELETE : SavedImageInfo.SaveType.OVERWRITE);
				}
			}
		}, FilterSetListPanel.this, (i_delete ? R.string.dialog_comfirm_save_delete : R.string.dialog_comfirm_save_overwrite) ).Views(R.layout.dialog_save_confirm).show();
	}

	/**
	 * For DELETE, re-registers the image info and finishes with RESULT_CANCELED without contacting
	 * the service. Otherwise it sends EVENT_SAVE with the image info as a string, adds the
	 * exported filter set when one loads, starts the service and finishes with RESULT_FIRST_USER.
	 */
	void m_button_action(SavedImageInfo.SaveType i_type)
	{
		final SavedImageInfo sii = Config.LastSavedImageInfo(this);
		sii.SaveType(i_type);

		if( i_type == SavedImageInfo.SaveType.DELETE ){
			sii.RegisterNormal(this, null);
			StartAction.ActivityResult.Finish(Activity.RESULT_CANCELED, StartAction());

		}else{
			StartAction sa = new StartAction(this, ArtCameraXService.class);
			sa.Action(ArtCameraXService.EVENT_SAVE);
			sa.PutInterface().Put(ArtCameraXService.EVENT_SAVE_IMAGEINFO, sii.toString()).Finish();

			// An id of 0 after Reset is treated as "not loaded", as in m_filter_set_item; the save
			// is then sent without a filter set.
			m_set.Reset(m_db, Config.LastFilterSetID(this));
			if( m_set.FilterSetID() != 0 ){
				final Variant.PutInterface pi = sa.PutInterface();
				pi.Put(ArtCameraXService.EVENT_SAVE_FILTERSET, m_set.Export(Variant.PutInterface(), FilterSet.Purpose.EDITOR).toString()).Finish();
			}else{
				Config.Debug("!!! filter set is null !!!");
			}

			sa.Start();
			StartAction.ActivityResult.Finish(Activity.RESULT_FIRST_USER, StartAction());
		}
	}

	/**
	 * Stores the id as the last one and creates the ApplyFilterSet lazily on first use. It filters
	 * the last saved thumbnail and shows the result in filtered_thumbnail. The id is cast to int
	 * for the selection, matching the int view ids given to rows.
	 */
	void m_apply_filter(long i_set_id)
	{
		Config.LastFilterSetID(this, i_set_id);

		if( m_apply_filter == null )
			m_apply_filter = new FilterManager.ApplyFilterSet();

		m_apply_filter.ApplyFilter(new FilterManager.ApplyFilterSet.ResultBitmapReceiver()
		{
			@Override
			public void ResultBitmap(FilterManager.FilterResult o_result)
			{
				Views().ImageView(R.id.filtered_thumbnail).setImageBitmap(o_result.bitmap);
			}
		}, this, i_set_id, new FilterManager.Loader()
		{
			@Override
			public Bitmap Bitmap()
			{
				return Config.LastSavedThumbnailBitmap(FilterSetListPanel.this);
			}
		});

		m_selection_manager.SelectionID((int)i_set_id);
	}

	/**
	 * Reapplies the stored id, then refreshes the list so rows rebind and the selection highlight
	 * follows.
	 */
	private void m_apply_filter()
	{
		m_apply_filter(Config.LastFilterSetID(this));
		Views().ListItem(R.id.filter_set_list).ListItemModified();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// filter set の読み込み
		m_apply_filter();
	}

	// CALL edit set
	private void m_call_edit_set(long i_edit_or_new_id)
	{
		StartAction sa = new StartAction(this);
		sa.PutInterface().Put(Config.FILTER_SET_PANEL_ID, i_edit_or_new_id).Finish();

		sa.Start(m_filter_set_edit_panel);
	}

	/**
	 * Creates the new set in the database first, so the editor always receives an existing id.
	 */
	void m_new_filter()
	{
		m_call_edit_set(m_set.Create(m_db).FilterSetID());
	}

	void m_import_filter()
	{
		FilterCoding.DecodingDialog(this, Views(), m_db);
	}

	void m_export_filter(int i_set_id)
	{
		FilterCoding.EncodingDialog(this, m_set.Reset(m_db, i_set_id)).show();
	}

	/**
	 * Stores the id as the last filter set, then opens the editor with the value that setter
	 * returns.
	 */
	void m_edit_filter(int i_set_id)
	{
		m_call_edit_set(Config.LastFilterSetID(this, i_set_id));
	}

	/**
	 * Deletes only after confirmation. If the deleted set was the active one, the preview is
	 * reapplied with id 0, which also moves the selection to 0. The list is refreshed either way.
	 */
	void m_delete_filter(final int i_set_id)
	{
		DialogManager.NewDialogYESNO(new DialogManager.ListenerYESNO()
		{
			@Override
			public void onDialogYESNO(DialogManager.CommonDialog i_dlg, boolean i_cancel)
			{
				if( !i_cancel ) {
					m_db.DeleteFilterSet(i_set_id);

					if (i_set_id == Config.LastFilterSetID(FilterSetListPanel.this))
						m_apply_filter(0); // 新しく適用しなおし

					Views().ListItem(R.id.filter_set_list).ListItemModified();
				}
			}
		}, this, R.string.dialog_confirm, R.string.dialog_delete_filter_set).show();
	}

	@Override
	protected OptionMenu onOptionMenu()
	{
		return new OptionMenu(new OptionMenu.Customize(){

			@Override
			public boolean onOptionMenuCustomize(Menu o_menu)
			{
				// Menu items at positions 2, 3 and 4 are shown only while the selected id has a
				// row in the list, so this depends on the item order in edit_filter_list.
				boolean ext = m_selection_manager.SelectionIDisExist();

				o_menu.getItem(2).setVisible(ext);
				o_menu.getItem(3).setVisible(ext);
				o_menu.getItem(4).setVisible(ext);
				return true;
			}

		}, new MenuInterface.Selected()
		{
			@Override
			public boolean onMenuSelected(MenuInterface.ItemInfo i_info)
			{
				final int mid = i_info.GetID();

				if( mid == R.id.menu_add_filter_set ){
					m_new_filter();
					return true;
				}
				if( mid == R.id.menu_import ){
					m_import_filter();
					return true;
				}

				// The remaining actions all need a selection; without one the event is reported as
				// not handled.
				if( !m_selection_manager.SelectionIDisExist() )
					return false;

				final int sid = m_selection_manager.SelectionID();

				if( mid == R.id.menu_edit_selected_filter ){
					m_edit_filter(sid);
					return true;
				}
				if( mid == R.id.menu_export_selected_filter ){
					m_export_filter(sid);
					return true;
				}
				if( mid == R.id.menu_delete_selected_filter ){
					m_delete_filter(sid);
					return true;
				}

				return false;
			}

		}, R.menu.edit_filter_list);
	}

	@Override
	public void onItemClicked(
			final ClickItem o_item,
			ClickItem.EventType i_type,
			ListenerInfo i_info)
	{
		// Reacts only to user clicks that select, not to programmatic events or unchecks.
		if( i_info.from != ListenerInfo.From.USER )
			return;
		if( i_type == ClickItem.EventType.UNCHECKED )
			return;

		final int filterid = o_item.getId();

		if( filterid == NEW_FILTER_SET_ID ){
			m_menu.Popup(null, new MenuInterface.Selected()
			{
				@Override
				public boolean onMenuSelected(MenuInterface.ItemInfo i_info)
				{
					final int mid = i_info.GetID();

					if( mid == R.id.menu_set_new ){
						m_new_filter();
					}else if( mid == R.id.menu_set_import ){
						m_import_filter();
					}

					return true;
				}
			}, o_item, R.menu.edit_filter_new);
		}else {
			m_menu.Popup(null, new MenuInterface.Selected()
			{
				@Override
				public boolean onMenuSelected(MenuInterface.ItemInfo i_info)
				{
					final int mid = i_info.GetID();

					if (mid == R.id.menu_set_apply) {
						m_apply_filter(filterid);
					} else if (mid == R.id.menu_set_delete) {
						m_delete_filter(filterid);
					} else if (mid == R.id.menu_set_edit) {
						m_edit_filter(filterid);
					} else if (mid == R.id.menu_set_export) {
						m_export_filter(filterid);
					} else {
						return false;
					}

					return true;
				}
			}, o_item, R.menu.edit_filter_set);
		}
	}

	@Override public void onItemScroll(int i_state)
	{
		// no use.
	}
	@Override public void onItemScroll(int i_first, int i_visible_count, int i_total)
	{
		// no use.
	}

	/**
	 * One row per stored set plus the trailing "new" row, e.g. 3 ids give 4 rows. A null id array
	 * gives 0 rows, so there is no "new" row either.
	 */
	@Override
	public int onItemCount()
	{
		final long[] l = m_db.FilterSetIDs();
		return (l == null ? 0 : l.length + 1);
	}

	/**
	 * No row data is prepared in advance; onItemView reads the database directly.
	 */
	@Override
	public ListItem.Data onItemData(int i_pos, int i_query_data)
	{
		return null;
	}

	@Override
	public View onItemView(Context i_context, AbsListView.LayoutParams i_prm)
	{
		final ClickItem v = (ClickItem)LayoutManager.View(this, R.layout.click_item_longtap);
		v.setLayoutParams(i_prm);
		return v;
	}

	/**
	 * Positions past the last id become the "new" row, e.g. with 3 ids position 3 is the new row.
	 * Smaller positions take the id at that index as their view id.
	 */
	@Override
	public void onItemView(View o_view, int i_pos, ListItem.Data i_data)
	{
		final long[] ids = m_db.FilterSetIDs();

		final ClickItem ci = Java.Cast(o_view);

		if( i_pos >= ids.length ){
			ci.setId(NEW_FILTER_SET_ID);
			m_new_filter_set_item(ci);
		}else {
			ci.setId((int)ids[i_pos]);
			m_filter_set_item(ci);
		}

		// Listener and selection manager are attached on every bind, since the list can reuse the
		// same view for another row.
		ci.SetListener(this);
		ci.UpdateSelectionManager(m_selection_manager);
	}

	void m_new_filter_set_item(ClickItem o_item)
	{
		o_item.SetCaption(getString(R.string.filter_set_new_name));
		o_item.SetDescription(getString(R.string.filter_set_new_desc));
	}


	/**
	 * Loads the set named by the row's view id into the shared m_set. A resulting id of 0 means
	 * the load failed, and placeholder text is shown.
	 */
	void m_filter_set_item(ClickItem o_item)
	{
		m_set.Reset(m_db, o_item.getId());

		o_item.SetCaption(m_set.FilterSetID() == 0L ? "inner DB error" : m_set.Name());
		o_item.SetDescription(m_set.FilterSetID() == 0L ? "inner DB error" : m_set.Text());
	}

	/**
	 * Back is consumed here and routed to m_back_button; any other key gets the default handling.
	 */
	@Override
	public boolean onKeyDown(int i_key_code, KeyEvent i_key_event)
	{
		if( i_key_code == KeyEvent.KEYCODE_BACK ){

			m_back_button();

		}else{
			return super.onKeyDown(i_key_code, i_key_event);
		}

		return true;
	}


	/**
	 * Shared launch: finish without saving. Otherwise a four-way dialog maps YES to a new file, NO
	 * to delete and CANCEL to overwrite, matching the button label order. CLOSE leaves the screen
	 * as it is.
	 */
	private void m_back_button()
	{
		if( m_from_shared_button ){
			this.finish();
		}else {
			DialogManager.NewDialogYESNOCANCELCLOSE(new DialogManager.ListenerYESNOCANCELCLOSE() {
				@Override
				public void onDialogYESNOCANCELCLOSE(DialogManager.CommonDialog i_dlg, DialogManager.ListenerYESNOCANCELCLOSE.Result i_result) {
					if( i_result != Result.CLOSE ){
						if( i_result == Result.YES) {
							m_button_action(SavedImageInfo.SaveType.NEW_FILE);
						}
						if( i_result == Result.NO) {
							m_button_action(SavedImageInfo.SaveType.DELETE);
						}
						if( i_result == Result.CANCEL) {
							m_button_action(SavedImageInfo.SaveType.OVERWRITE);
						}
					}
				}
			}, this, R.string.dialog_save_type, 0, R.string.button_save_new, R.string.button_save_overwrite, R.string.button_delete).show();
		}
	}


	/**
	 * Binds filter_set_list with this activity as both the layout and the data listener, starting
	 * with selection -1.
	 */
	private final class SelectionManager
		extends ClickItem.ListItemSelectionManager
	{
		SelectionManager() {
			super(Views().ListItem(FilterSetListPanel.this, FilterSetListPanel.this, R.id.filter_set_list), -1);
		}

		/**
		 * True only when a view with the selected id is currently in the list hierarchy, so a
		 * deleted set, or a row not currently attached, counts as no selection.
		 */
		boolean SelectionIDisExist()
		{
			return Views().ListItem(R.id.filter_set_list).findViewById(SelectionID()) != null;
		}
	}
}
