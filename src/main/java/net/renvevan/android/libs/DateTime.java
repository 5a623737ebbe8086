/*
 * Reads the wall clock in milliseconds and formats such a time as local date text.
 */
package net.renvevan.android.libs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateTime
{
	public static long GetTime()
	{
		return System.currentTimeMillis();
	}

	/**
	 * Local time as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String GetSQLDate(long i_time)
	{
		// Locale.US keeps the digits ASCII on any device language.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(i_time));
	}
}
