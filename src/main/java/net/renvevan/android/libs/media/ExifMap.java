package net.renvevan.android.libs.media;

import android.media.ExifInterface;
import android.util.Log;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * EXIF values read from one picture, to be written into another.
 */
public final class ExifMap
{
	private final Map<String, String> m_values = new LinkedHashMap<String, String>();

	/**
	 * Reads the tags the file has; a file that cannot be read gives no values.
	 */
	public ExifMap(String[] i_tags, String i_file_name)
	{
		try {
			final ExifInterface e = new ExifInterface(i_file_name);
			for( String t: i_tags ){
				final String v = e.getAttribute(t);
				if( v != null ) m_values.put(t, v);
			}
		} catch( IOException e ) {
			Log.w("ExifMap", "cannot read " + i_file_name, e);
		}
	}

	/**
	 * Writes the values read into the file.
	 */
	public void Apply(String i_file_name)
	{
		try {
			final ExifInterface e = new ExifInterface(i_file_name);
			for( Map.Entry<String, String> v: m_values.entrySet() ) e.setAttribute(v.getKey(), v.getValue());
			e.saveAttributes();
		} catch( IOException e ) {
			Log.w("ExifMap", "cannot write " + i_file_name, e);
		}
	}
}
