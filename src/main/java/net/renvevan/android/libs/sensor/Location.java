package net.renvevan.android.libs.sensor;

import net.renvevan.android.libs.Task;

// SKELETON: to be implemented
public class Location
{
	public enum Status { AVAILABLE, OUT_OF_SERVICE, TEMPORARILY_UNAVAILABLE }

	public interface Listener
	{
		void onLocation(Location i_location, Status i_status);
		void onLocation(Location i_location);
	}

	public static final class Provider
	{
		public int accuracy;
		public long interval_hint;
	}

	public Location(Task.Provider i_scope, Listener i_listener) { throw new UnsupportedOperationException(); }
	public android.location.Location Refs() { throw new UnsupportedOperationException(); }
	public String Resume(Provider i_provider) { throw new UnsupportedOperationException(); }
	public void Pause() { throw new UnsupportedOperationException(); }
}
