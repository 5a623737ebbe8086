package net.renvevan.android.libs;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

// SKELETON: to be implemented
public abstract class EventManager
extends Service
implements Task.Provider
{
	protected abstract IBinder onEvent(StartAction i_action, boolean i_need_interface);
	protected abstract void onEventRun();
	protected abstract void onEventEnd();

	public boolean Event(String i_name) { throw new UnsupportedOperationException(); }

	public Context Context() { return this; }
	public Task.Controller NewContextTask(Task i_task) { throw new UnsupportedOperationException(); }
	public Task.Controller NewThreadTask(Task i_task) { throw new UnsupportedOperationException(); }

	@Override
	public IBinder onBind(Intent i_intent) { throw new UnsupportedOperationException(); }
}
