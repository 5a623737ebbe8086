package net.renvevan.android.libs;

import java.util.List;

/**
 * Small language helpers.
 */
public final class Java
{
	@SuppressWarnings("unchecked")
	public static <T> T Cast(Object i_object)
	{
		return (T)i_object;
	}

	/**
	 * Copies the list into the given array, which must be at least as long.
	 */
	public static <T> T[] Cast(T[] o_array, List<? extends T> i_list)
	{
		return i_list.toArray(o_array);
	}
}
