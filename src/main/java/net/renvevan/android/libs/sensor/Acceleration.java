/*
 * Wraps the accelerometer in a start and stop pair. Resume registers the listener at the rate
 * chosen in the constructor, and Pause unregisters it. Each sensor event is forwarded together
 * with this wrapper and the raw value array.
 */
package net.renvevan.android.libs.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import net.renvevan.android.libs.Task;

/**
 * The accelerometer's samples (x, y, z in m/s²), delivered between Resume and Pause.
 */
public class Acceleration
{
	public interface Listener
	{
		void onAcceleration(Acceleration i_acc, float[] i_xyz);
	}

	private final SensorManager m_manager;
	private final int m_rate;
	/**
	 * A single listener object, so Pause unregisters exactly what Resume registered.
	 */
	private final SensorEventListener m_listener;

	/**
	 * i_rate is a SensorManager delay: SENSOR_DELAY_FASTEST (0) to SENSOR_DELAY_NORMAL (3).
	 */
	public Acceleration(Task.Provider i_scope, final Listener i_listener, int i_rate)
	{
		m_manager = (SensorManager)i_scope.Context().getSystemService(Context.SENSOR_SERVICE);
		m_rate = i_rate;
		m_listener = new SensorEventListener() {
			// i_event.values is handed on as it is, not copied, and the framework may reuse sensor
			// events, so a listener that keeps the values should copy them.
			public void onSensorChanged(SensorEvent i_event) { i_listener.onAcceleration(Acceleration.this, i_event.values); }
			public void onAccuracyChanged(Sensor i_sensor, int i_accuracy) {}
		};
	}

	public void Resume()
	{
		// The rate is fixed at construction, so a different rate needs a new Acceleration.
		m_manager.registerListener(m_listener, m_manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), m_rate);
	}

	public void Pause()
	{
		m_manager.unregisterListener(m_listener);
	}
}
