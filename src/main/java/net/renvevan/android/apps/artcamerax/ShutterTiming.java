/*
 * Decides when to fire the shutter, with time measured from construction: never before the minimum
 * delay, always once the maximum is reached, and in between only when the summed absolute
 * acceleration is below the limit.
 */
package net.renvevan.android.apps.artcamerax;

import net.renvevan.android.libs.DateTime;

public class ShutterTiming
{
	private final long		m_start_time;
	private double			m_acc_limit;

	
	
	public ShutterTiming( )
	{
		m_acc_limit = 0.01;
		m_start_time = DateTime.GetTime( );
	}
	
	
	public boolean DropShutter( float[] i_acc )
	{
		long dmax = GetMaxDelay();
		long dmin = GetMinDelay();
		
		long delta = DateTime.GetTime( ) - m_start_time;

		if( delta>dmin && ( delta>=dmax || IsShutter( i_acc ) ) )
			return true;

		return false;
	}
	
	public long GetMaxDelay()
	{
		return 12000;
	}
	
	public long GetMinDelay()
	{
		return 2000;
	}
	
	public void setShutterLimit( double i_al )
	{
		m_acc_limit = i_al;
	}

	public boolean IsShutter( float[] i_acc )
	{
		// Needs at least three components; for example {0.003, -0.004, 0.002} sums to 0.009, below
		// the default 0.01, so this returns true.
		float acc_value = 0;

		acc_value += Math.abs( i_acc[ 0 ] );
		acc_value += Math.abs( i_acc[ 1 ] );
		acc_value += Math.abs( i_acc[ 2 ] );
		
		if( acc_value<m_acc_limit ) 
			return true;
		
		return false;
	}
}
