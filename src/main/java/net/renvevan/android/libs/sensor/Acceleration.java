package net.renvevan.android.libs.sensor;

import net.renvevan.android.libs.Task;

// SKELETON: to be implemented
public class Acceleration
{
	public interface Listener
	{
		void onAcceleration(Acceleration i_acc, float[] i_xyz);
	}

	public Acceleration(Task.Provider i_scope, Listener i_listener, int i_rate) { throw new UnsupportedOperationException(); }
	public void Resume() { throw new UnsupportedOperationException(); }
	public void Pause() { throw new UnsupportedOperationException(); }
}
