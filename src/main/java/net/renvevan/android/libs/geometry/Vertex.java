package net.renvevan.android.libs.geometry;

/**
 * Vectors as float arrays.
 */
public final class Vertex
{
	public static float[] New(float i_x, float i_y, float i_z)
	{
		return new float[]{ i_x, i_y, i_z };
	}

	/**
	 * Length of a three-component vector.
	 */
	public static float Nrm3(float[] i_v)
	{
		return (float)Math.sqrt(i_v[0]*i_v[0] + i_v[1]*i_v[1] + i_v[2]*i_v[2]);
	}
}
