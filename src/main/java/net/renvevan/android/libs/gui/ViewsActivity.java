/*
 * Base activity that feeds the platform's callbacks into the library's pieces. onCreate stores the
 * starting intent as a StartAction and hands control to the subclass's onCreate. Tasks go to a
 * scope owned by this activity, and option menu callbacks go to the OptionMenu returned by
 * onOptionMenu. Activity results are routed by request code to the handlers given to
 * StartActionList, with codes counted from 1.
 */
package net.renvevan.android.libs.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import net.renvevan.android.libs.StartAction;
import net.renvevan.android.libs.Task;
import net.renvevan.android.libs.Variant;

/**
 * An activity with typed view look-ups, tasks, option menus and activity results.
 */
public abstract class ViewsActivity
extends Activity
implements Task.Provider
{
	/**
	 * Field initializers run before onCreate, so the scope and the view look-ups are ready when
	 * the subclass's onCreate runs.
	 */
	private final Task.Scope m_scope = new Task.Scope(this);
	private final LayoutManager.Activity.Views m_views = new LayoutManager.Activity.Views(this);
	private StartAction m_start_action;
	private StartAction.ActivityResult[] m_results = new StartAction.ActivityResult[0];
	private OptionMenu m_option_menu;

	/**
	 * i_local is always empty (no saved instance state is handed on), i_ext the starting
	 * intent.
	 */
	protected abstract void onCreate(Variant.Interface i_local, Variant.Interface i_ext);

	@Override
	protected final void onCreate(Bundle i_state)
	{
		// The platform requires this super call and throws if it is left out.
		super.onCreate(i_state);
		m_start_action = new StartAction(this, getIntent());
		onCreate(Variant.NewInterface(null), m_start_action.ThisInterface());
	}

	public Context Context()
	{
		return this;
	}

	public Task.Provider Scope()
	{
		return m_scope;
	}

	public Task.Controller NewContextTask(Task i_task)
	{
		return m_scope.NewContextTask(i_task);
	}

	public Task.Controller NewThreadTask(Task i_task)
	{
		return m_scope.NewThreadTask(i_task);
	}

	public void Views(int i_layout)
	{
		setContentView(i_layout);
	}

	public LayoutManager.ContextInterface Views()
	{
		return m_views;
	}

	/**
	 * The action that started this activity.
	 */
	public StartAction StartAction()
	{
		return m_start_action;
	}

	/**
	 * Registers the handlers of the activities this one starts for a result.
	 */
	public void StartActionList(StartAction.ActivityResult... i_results)
	{
		m_results = i_results;
		// Request codes are position plus 1: the first handler gets 1 and the third gets 3.
		for( int i = 0; i != i_results.length; ++i ) StartAction.ActivityResult.Request(i_results[i], i + 1);
	}

	@Override
	protected void onActivityResult(int i_request, int i_result, Intent i_data)
	{
		super.onActivityResult(i_request, i_result, i_data);
		// Codes outside 1 to length, such as 0 or codes from other requests, are ignored.
		if( i_request < 1 || i_request > m_results.length ) return;
		// A null result intent reaches the handler as null, not as an empty StartAction.
		m_results[i_request - 1].onActivityResult(i_result, i_data == null ? null : new StartAction(this, i_data));
	}

	protected OptionMenu onOptionMenu()
	{
		return null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu o_menu)
	{
		// Asked for only when the menu is created; the result is kept for the later prepare and
		// select calls.
		m_option_menu = onOptionMenu();
		if( m_option_menu == null ) return false;
		m_option_menu.Inflate(getMenuInflater(), o_menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu o_menu)
	{
		// Returning false keeps the menu hidden, so without an OptionMenu nothing is shown.
		return m_option_menu != null && m_option_menu.Customize(o_menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem i_item)
	{
		// Selections left unhandled fall through to the platform's default handling.
		return (m_option_menu != null && m_option_menu.Selected(i_item)) || super.onOptionsItemSelected(i_item);
	}
}
