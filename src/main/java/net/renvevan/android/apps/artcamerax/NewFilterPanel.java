/*
 * Shows a list of filter groups and returns the user's chosen filter to the screen that opened it.
 * onCreate asks FilterManager for the groups and builds, for each one, a clickable header, a popup
 * holding one ClickItem per filter, and a divider. A user click on a header flips that group's
 * open state, saves it through Config and applies it to the popup. A click on a filter item lands
 * in onItemClicked, which finishes with the item's id and the index received at start.
 */
package net.renvevan.android.apps.artcamerax;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import net.renvevan.android.libs.StartAction;
import net.renvevan.android.libs.Variant;
import net.renvevan.android.libs.gui.ClickItem;
import net.renvevan.android.libs.gui.LayoutManager;
import net.renvevan.android.libs.gui.ListenerInfo;
import net.renvevan.android.libs.gui.PopupItem;
import net.renvevan.android.libs.gui.ViewsActivity;

public class NewFilterPanel extends ViewsActivity implements ClickItem.Listener {
	/**
	 * Read from the caller's extras in onCreate, with 0 as the default, and sent back unchanged in
	 * the result.
	 */
	int		m_item_index;

	@Override
	public void onCreate(Variant.Interface i_local, Variant.Interface i_ext) {
		m_item_index	= i_ext.Get(Config.EDIT_FILTER_INDEX_ID, 0);
		Config.Debug("filter index : "+m_item_index);
		Views(R.layout.new_filter_panel);

		
		Config					c  = new Config(this);

		FilterManager fm = new FilterManager(this);
		LinearLayout l  = Views().LinearLayout(R.id.new_filter_list);
		// Full width and 4 pixels high; this one params object is reused for every divider.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 4); 
		
		for (final FilterManager.FilterGroup g : fm.GetFilterGroups()) {
			
			final ClickItem fci = LayoutManager.Activity.Views
					.ClickItem(this,R.layout.click_item);
			
			final PopupItem pi = LayoutManager.Activity.Views
					.PopupItem(this,R.layout.filter_group);
			
			// popup state of this group, toggled by the group header
			final boolean[] of = {c.LoadFilterGroupPopup(g.GetGroupID())};
			
			fci
			.SetDefaultBackgroundColor(Color.argb(0x3f,0xff,0xff,0xff))
			.SetCaption(g.GetGroupName());
			// The toggle flips of[0], saves it, and opens or closes the popup to match. of is a
			// one-element array because an anonymous class may only capture effectively final
			// locals, so the array holds the mutable state.
			fci.SetListener(new ClickItem.Listener() {
				@Override
				public void onItemClicked(ClickItem o_ci,ClickItem.EventType i_click,
						ListenerInfo i_info) {
					// Only clicks from the user toggle the group; events from any other source are
					// ignored.
					if (i_info.from == ListenerInfo.From.USER) {
						if (of[0]) {
							of[0] = false;
						}
						else {
							of[0] = true;
						}
						c.SaveFilterGroupPopup(g.GetGroupID(), of[0]);
						pi.Popup(of[0]);
					}
				}
			});

			int fn = g.GetFilterNum();

			for (int i = 0; i != fn; ++i) {
				ClickItem ci = LayoutManager.Activity.Views
						.ClickItem(this,R.layout.click_item);

				ImageFilter.PixelFilter f = g.GetFilter(i);
				
				// This id is what onItemClicked reads back and returns as NEW_FILTER_TYPE, so two
				// filters with the same ID could not be told apart.
				ci.setId(g.GetFilterID(i));
				ci.SetCaption		(getString(f.FilterName()));
				ci.SetDescription	(getString(f.FilterDesc()));
				ci.SetListener(this);
				
				pi.AddView(ci);
			}
			// The header is added before its popup, so it sits directly above the group's items.
			l.addView(fci);
			
			// Each group starts open or closed as it was last left.
			l.addView(pi.Popup(of[0]));
			
			// divider line between groups
			View v = new View(this);
			v.setBackgroundColor(Color.argb(63,0,0,0));
			// A divider follows every group, including the last.
			l.addView(v,p);
		}
	}

	@Override
	public void onItemClicked(ClickItem i_item, ClickItem.EventType i_type,
			ListenerInfo i_info) {
		
		// The id set from FilterManager when the list was built identifies which filter was
		// picked.
		final int nid = i_item.getId();
		
		StartAction sa = new StartAction(this);
		sa.PutInterface()
			.Put(Config.NEW_FILTER_TYPE, nid)
			.Put(Config.EDIT_FILTER_INDEX_ID, m_item_index)
			.Finish();
		// Ends this screen, passing the interface built above, with NEW_FILTER_TYPE and
		// EDIT_FILTER_INDEX_ID, as its result.
		StartAction.ActivityResult.Finish(0, sa);

	}

}
