/*
 * Wraps org.json objects as typed records. Interface reads keys with lenient conversion.
 * PutInterface gathers changes in a separate object, then on Finish copies them into its Interface
 * and calls onFinish. Array holds records built by index. Text that cannot be parsed gives an
 * empty record or array, not an error.
 */
package net.renvevan.android.libs;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * A serializable key/value record on org.json. toString() gives JSON text, which
 * NewInterface parses back.
 */
public final class Variant
{
	/**
	 * Every getter returns null, or the given default, for a missing key or a value that does not
	 * convert.
	 */
	public static class Interface
	{
		protected final JSONObject m_data;

		protected Interface(JSONObject i_data)
		{
			m_data = i_data;
		}

		/**
		 * Called with the values of a finished PutInterface, after they are in m_data.
		 */
		protected void onFinish(JSONObject i_changes) {}

		public Object Object(String i_key)
		{
			return m_data.opt(i_key);
		}

		/**
		 * A Number is returned as it is. A String is parsed as a double, so "42" and "4.2e1" both
		 * give 42.0. Any other value, or text that is not a number, gives null.
		 */
		private Number m_number(String i_key)
		{
			final Object o = Object(i_key);
			if( o instanceof Number ) return (Number)o;
			if( o instanceof String ){
				try {
					return Double.valueOf((String)o);
				} catch( NumberFormatException e ) {
					return null;
				}
			}
			return null;
		}

		/**
		 * Narrows by Number.intValue, which truncates, so a stored 1.9 or "1.9" gives 1.
		 */
		public Integer Integer(String i_key)
		{
			final Number n = m_number(i_key);
			return n == null ? null : n.intValue();
		}

		public Long Long(String i_key)
		{
			final Number n = m_number(i_key);
			return n == null ? null : n.longValue();
		}

		public Float Float(String i_key)
		{
			final Number n = m_number(i_key);
			return n == null ? null : n.floatValue();
		}

		public Double Double(String i_key)
		{
			final Number n = m_number(i_key);
			return n == null ? null : n.doubleValue();
		}

		/**
		 * Boolean.valueOf is true only for "true" in any letter case. So other text such as "yes"
		 * gives false, not null. Only a missing value, or one that is neither text nor boolean,
		 * gives null.
		 */
		private Boolean m_boolean(String i_key)
		{
			final Object o = Object(i_key);
			if( o instanceof Boolean ) return (Boolean)o;
			if( o instanceof String ) return java.lang.Boolean.valueOf((String)o);
			return null;
		}

		public String String(String i_key)
		{
			final Object o = Object(i_key);
			// JSONObject.NULL, which Put(String, null) stores, reads back as null. Any other
			// value, such as a number, comes back as its text.
			return o == null || o == JSONObject.NULL ? null : o.toString();
		}

		public Uri Uri(String i_key)
		{
			final Object o = Object(i_key);
			if( o instanceof Uri ) return (Uri)o;
			return o instanceof String ? android.net.Uri.parse((String)o) : null;
		}

		public boolean Get(String i_key, boolean i_default)
		{
			final Boolean v = m_boolean(i_key);
			return v == null ? i_default : v;
		}

		public int Get(String i_key, int i_default)
		{
			final Integer v = Integer(i_key);
			return v == null ? i_default : v;
		}

		public long Get(String i_key, long i_default)
		{
			final Long v = Long(i_key);
			return v == null ? i_default : v;
		}

		public String Get(String i_key, String i_default)
		{
			final String v = String(i_key);
			return v == null ? i_default : v;
		}

		public Variant.PutInterface PutInterface()
		{
			return new Variant.PutInterface(this);
		}

		@Override
		public String toString()
		{
			return m_data.toString();
		}
	}

	/**
	 * Collects values; Finish() writes them into its Interface and returns it.
	 */
	public static final class PutInterface
	{
		private final Interface m_target;
		/**
		 * Changes stay here until Finish, so the target is untouched while values are added. A key
		 * put twice keeps the last value.
		 */
		private final JSONObject m_changes = new JSONObject();

		PutInterface(Interface o_target)
		{
			m_target = o_target;
		}

		/**
		 * JSONObject.put fails on a null key or on a NaN or infinite number; that failure is
		 * thrown as IllegalArgumentException.
		 */
		private PutInterface m_put(String i_key, Object i_value)
		{
			try {
				m_changes.put(i_key, i_value);
			} catch( JSONException e ) {
				throw new IllegalArgumentException(e);
			}
			return this;
		}

		public PutInterface Put(String i_key, String i_value) { return m_put(i_key, i_value == null ? JSONObject.NULL : i_value); }
		public PutInterface Put(String i_key, boolean i_value) { return m_put(i_key, i_value); }
		public PutInterface Put(String i_key, int i_value) { return m_put(i_key, i_value); }
		public PutInterface Put(String i_key, long i_value) { return m_put(i_key, i_value); }
		/**
		 * Widened to double, so the exact binary value of the float is stored: 0.1f becomes
		 * 0.10000000149011612.
		 */
		public PutInterface Put(String i_key, float i_value) { return m_put(i_key, (double)i_value); }
		public PutInterface Put(String i_key, double i_value) { return m_put(i_key, i_value); }
		public PutInterface Put(String i_key, Interface i_value) { return m_put(i_key, i_value.m_data); }

		JSONObject m_changes()
		{
			return m_changes;
		}

		/**
		 * Copies every change over the target's values, then hands the changes to onFinish.
		 * Calling it again copies and notifies again.
		 */
		public Interface Finish()
		{
			try {
				for( Iterator<String> i = m_changes.keys(); i.hasNext(); ){
					final String k = i.next();
					m_target.m_data.put(k, m_changes.get(k));
				}
			} catch( JSONException e ) {
				throw new IllegalStateException(e);
			}
			m_target.onFinish(m_changes);
			return m_target;
		}

		public Interface PutFinish()
		{
			return Finish();
		}
	}

	/**
	 * A null or unreadable text gives an empty record.
	 */
	public static Interface NewInterface(String i_serialized)
	{
		JSONObject o = null;
		if( i_serialized != null ){
			try {
				o = new JSONObject(i_serialized);
			} catch( JSONException e ) {
				o = null;
			}
		}
		return new Interface(o == null ? new JSONObject() : o);
	}

	public static PutInterface PutInterface()
	{
		return NewInterface(null).PutInterface();
	}

	public static final class Array
	{
		final JSONArray m_data;

		Array(JSONArray i_data)
		{
			m_data = i_data;
		}

		public int Length()
		{
			return m_data.length();
		}

		public Interface Get(int i_index)
		{
			// An index out of range, or an element that is not an object, gives an empty record.
			final JSONObject o = m_data.optJSONObject(i_index);
			return new Interface(o == null ? new JSONObject() : o);
		}

		@Override
		public String toString()
		{
			return m_data.toString();
		}

		/**
		 * A null or unreadable text gives an empty array.
		 */
		public static Array New(String i_serialized)
		{
			JSONArray a = null;
			if( i_serialized != null ){
				try {
					a = new JSONArray(i_serialized);
				} catch( JSONException e ) {
					a = null;
				}
			}
			return new Array(a == null ? new JSONArray() : a);
		}

		public static final class PutInterface
		{
			private final JSONArray m_data = new JSONArray();

			/**
			 * JSONArray.put(index, value) fills any gap before i_index with nulls, and Get reads
			 * those as empty records. A negative index fails as IllegalArgumentException.
			 */
			public PutInterface Put(int i_index, Interface i_value)
			{
				try {
					m_data.put(i_index, i_value.m_data);
				} catch( JSONException e ) {
					throw new IllegalArgumentException(e);
				}
				return this;
			}

			public Array Finish()
			{
				return new Array(m_data);
			}
		}

		public static PutInterface PutInterface()
		{
			return new PutInterface();
		}
	}
}
