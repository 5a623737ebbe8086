package net.renvevan.android.libs.sensor;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Looper;

import net.renvevan.android.libs.Task;

/**
 * Position updates of one provider, delivered on the main thread between Resume and Pause.
 */
public class Location
{
	public enum Status { AVAILABLE, OUT_OF_SERVICE, TEMPORARILY_UNAVAILABLE }

	public interface Listener
	{
		void onLocation(Location i_location, Status i_status);
		void onLocation(Location i_location);
	}

	/**
	 * accuracy is a Criteria accuracy (ACCURACY_FINE or ACCURACY_COARSE); interval_hint the wanted
	 * time between updates in ms.
	 */
	public static final class Provider
	{
		public int accuracy;
		public long interval_hint;
	}

	private final LocationManager m_manager;
	private final LocationListener m_updates;
	private android.location.Location m_location;

	public Location(Task.Provider i_scope, final Listener i_listener)
	{
		m_manager = (LocationManager)i_scope.Context().getSystemService(Context.LOCATION_SERVICE);
		m_updates = new LocationListener() {
			public void onLocationChanged(android.location.Location i_location)
			{
				m_location = i_location;
				i_listener.onLocation(Location.this);
			}

			public void onStatusChanged(String i_provider, int i_status, Bundle i_extras)
			{
				i_listener.onLocation(Location.this,
					i_status == LocationProvider.AVAILABLE ? Status.AVAILABLE :
					i_status == LocationProvider.OUT_OF_SERVICE ? Status.OUT_OF_SERVICE : Status.TEMPORARILY_UNAVAILABLE);
			}

			public void onProviderEnabled(String i_provider) {}
			public void onProviderDisabled(String i_provider) {}
		};
	}

	/**
	 * The last position delivered.
	 */
	public android.location.Location Refs()
	{
		return m_location;
	}

	/**
	 * Starts the updates and returns the provider's name: GPS for fine accuracy, else the best
	 * enabled one.
	 */
	public String Resume(Provider i_provider)
	{
		final String n;
		if( i_provider.accuracy == Criteria.ACCURACY_FINE ) n = LocationManager.GPS_PROVIDER;
		else {
			final Criteria c = new Criteria();
			c.setAccuracy(i_provider.accuracy);
			n = m_manager.getBestProvider(c, true);
		}
		m_manager.requestLocationUpdates(n, i_provider.interval_hint, 0f, m_updates, Looper.getMainLooper());
		return n;
	}

	public void Pause()
	{
		m_manager.removeUpdates(m_updates);
	}
}
