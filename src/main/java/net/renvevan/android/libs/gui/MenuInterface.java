/*
 * Hands selection listeners only the chosen item's id, wrapped in ItemInfo.
 */
package net.renvevan.android.libs.gui;

import android.view.MenuItem;

public final class MenuInterface
{
	public static final class ItemInfo
	{
		private final MenuItem m_item;

		ItemInfo(MenuItem i_item)
		{
			m_item = i_item;
		}

		public int GetID()
		{
			return m_item.getItemId();
		}
	}

	public interface Selected
	{
		boolean onMenuSelected(ItemInfo i_menu_item);
	}
}
