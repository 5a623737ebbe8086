package net.renvevan.android.libs.gui;

/**
 * Where an event came from: the user's touch or the program.
 */
public final class ListenerInfo
{
	public enum From { USER, PROGRAM }

	public final From from;

	public ListenerInfo(From i_from)
	{
		from = i_from;
	}
}
