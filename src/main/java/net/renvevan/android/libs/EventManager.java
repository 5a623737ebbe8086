package net.renvevan.android.libs;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * A service that hands each start to onEvent as a StartAction and runs its work as tasks. It stops
 * itself when no started task is left.
 */
public abstract class EventManager
extends Service
implements Task.Provider
{
	private final Task.Scope m_scope = new Task.Scope(this)
	{
		@Override
		protected void onIdle()
		{
			stopSelf();
		}
	};

	private StartAction m_action;

	/**
	 * i_need_interface is true when a client binds; the result is its binder.
	 */
	protected abstract IBinder onEvent(StartAction i_action, boolean i_need_interface);
	protected abstract void onEventRun();
	protected abstract void onEventEnd();

	/**
	 * True when the current action has the name.
	 */
	public boolean Event(String i_name)
	{
		return i_name.equals(m_action.Action());
	}

	public Context Context() { return this; }
	public Task.Controller NewContextTask(Task i_task) { return m_scope.NewContextTask(i_task); }
	public Task.Controller NewThreadTask(Task i_task) { return m_scope.NewThreadTask(i_task); }

	@Override
	public void onCreate()
	{
		super.onCreate();
		onEventRun();
	}

	@Override
	public int onStartCommand(Intent i_intent, int i_flags, int i_start_id)
	{
		m_action = new StartAction(this, i_intent);
		// Counted as a task of its own, so that a start which leaves no task running stops too.
		m_scope.m_begin();
		try {
			onEvent(m_action, false);
		} finally {
			m_scope.m_end();
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent i_intent)
	{
		m_action = new StartAction(this, i_intent);
		return onEvent(m_action, true);
	}

	@Override
	public void onDestroy()
	{
		onEventEnd();
		super.onDestroy();
	}
}
