/*
 * Wraps a context to reach the application's private shared preferences, named after its package,
 * and a few platform services. ThisInterface copies every preference into a JSONObject held by a
 * Variant. Its onFinish receives a JSONObject of changes, writes each key back with the setter
 * that matches its type, and commits. The static Get and Put overloads read or write one key
 * directly, without the snapshot. Subclasses supply a Description giving resource ids for the app
 * name, icon and update list.
 */
package net.renvevan.android.libs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

/**
 * An application's settings and environment. The settings are its shared preferences, read and
 * written as a Variant.
 */
public abstract class Package
{
	public interface Description
	{
		int AppNameID();
		int AppIconID();
		int AppUpdateListID();
	}

	private final Context m_context;

	public Package(Context i_context)
	{
		m_context = i_context;
	}

	public abstract Description NewDescription();

	public Context Context()
	{
		return m_context;
	}

	public String[] GetStringArray(int i_id)
	{
		return m_context.getResources().getStringArray(i_id);
	}

	private static SharedPreferences m_preferences(Context i_context)
	{
		// Every helper here opens this same file, so values written by the static Put are seen by
		// ThisInterface.
		return i_context.getSharedPreferences(i_context.getPackageName(), Context.MODE_PRIVATE);
	}

	/**
	 * The preferences as they are now; a finished PutInterface writes its values back.
	 */
	public Variant.Interface ThisInterface()
	{
		final SharedPreferences sp = m_preferences(m_context);
		final JSONObject o = new JSONObject();
		try {
			// Each entry of getAll is copied into the JSON object under its own key.
			for( Map.Entry<String, ?> e: sp.getAll().entrySet() ) o.put(e.getKey(), e.getValue());
		} catch( JSONException e ) {
			// JSONObject.put rejects a non-finite number; that becomes an unchecked exception
			// here.
			throw new IllegalStateException(e);
		}
		return new Variant.Interface(o) {
			@Override
			protected void onFinish(JSONObject i_changes)
			{
				final SharedPreferences.Editor ed = sp.edit();
				for( Iterator<String> i = i_changes.keys(); i.hasNext(); ){
					final String k = i.next();
					final Object v = i_changes.opt(k);
					if( v instanceof Boolean ) ed.putBoolean(k, (Boolean)v);
					else if( v instanceof Integer ) ed.putInt(k, (Integer)v);
					else if( v instanceof Long ) ed.putLong(k, (Long)v);
					else if( v instanceof Double ) ed.putFloat(k, ((Double)v).floatValue());
					else if( v == null || v == JSONObject.NULL ) ed.remove(k);
					else ed.putString(k, v.toString());
				}
				// commit writes synchronously before it returns.
				ed.commit();
			}
		};
	}

	public Variant.PutInterface PutInterface()
	{
		return ThisInterface().PutInterface();
	}

	public static long Get(Context i_context, String i_key, long i_default)
	{
		// Reading a key stored under another type throws ClassCastException from
		// SharedPreferences.
		return m_preferences(i_context).getLong(i_key, i_default);
	}

	public static int Get(Context i_context, String i_key, int i_default)
	{
		return m_preferences(i_context).getInt(i_key, i_default);
	}

	public static String Get(Context i_context, String i_key, String i_default)
	{
		return m_preferences(i_context).getString(i_key, i_default);
	}

	public static long Put(Context i_context, String i_key, long i_value)
	{
		m_preferences(i_context).edit().putLong(i_key, i_value).commit();
		// Returns the value, so a caller can store it and use it in one expression.
		return i_value;
	}

	public static int Put(Context i_context, String i_key, int i_value)
	{
		m_preferences(i_context).edit().putInt(i_key, i_value).commit();
		return i_value;
	}

	public static String Put(Context i_context, String i_key, String i_value)
	{
		m_preferences(i_context).edit().putString(i_key, i_value).commit();
		return i_value;
	}

	public static void Debug(String i_message)
	{
		Log.d("renvevan", i_message);
	}

	public static boolean GetExtraStorageState()
	{
		// True only for storage mounted read-write; a read-only mount gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static File GetExtraStorageDirectory()
	{
		return Environment.getExternalStorageDirectory();
	}

	public static File GetRootDirectory()
	{
		return Environment.getRootDirectory();
	}

	public static PowerManager SystemPower(Context i_context)
	{
		return (PowerManager)i_context.getSystemService(Context.POWER_SERVICE);
	}

	public static String GetName(Context i_context)
	{
		return i_context.getPackageName();
	}
}
