/*
 * Holds a menu resource together with its customizer and selection listener, so activities and
 * popups follow the same steps: Inflate, then Customize before the menu is displayed, then
 * Selected for each tap.
 */
package net.renvevan.android.libs.gui;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * A menu resource with a selection listener and an optional customizer that runs before each
 * show.
 */
public class OptionMenu
{
	public interface Customize
	{
		boolean onOptionMenuCustomize(Menu o_menu);
	}

	private final Customize m_customize;
	private final MenuInterface.Selected m_selected;
	private final int m_menu;

	public OptionMenu(Customize i_customize, MenuInterface.Selected i_selected, int i_menu)
	{
		m_customize = i_customize;
		m_selected = i_selected;
		m_menu = i_menu;
	}

	void Inflate(MenuInflater i_inflater, Menu o_menu)
	{
		i_inflater.inflate(m_menu, o_menu);
	}

	boolean Customize(Menu o_menu)
	{
		// With no customizer the menu is shown unchanged, so the result is true.
		return m_customize == null || m_customize.onOptionMenuCustomize(o_menu);
	}

	boolean Selected(MenuItem i_item)
	{
		// With no listener the selection counts as unhandled (false), so the caller can fall back.
		return m_selected != null && m_selected.onMenuSelected(new MenuInterface.ItemInfo(i_item));
	}
}
