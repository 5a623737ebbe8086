/*
 * Fixed integer width and height; the area is computed in double so that large sizes do not
 * overflow int.
 */
package net.renvevan.android.libs.geometry;

public final class Size2
{
	public final int width;
	public final int height;

	public Size2(int i_size)
	{
		this(i_size, i_size);
	}

	public Size2(int i_width, int i_height)
	{
		width = i_width;
		height = i_height;
	}

	public double area_size_double()
	{
		return (double)width * (double)height;
	}
}
