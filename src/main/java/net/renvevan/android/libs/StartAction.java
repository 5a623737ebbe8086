package net.renvevan.android.libs;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * An intent as a Variant: its extras plus its action, type and data under the keys below.
 */
public class StartAction
{
	public static final String
		ACTION	= "net.renvevan.android.libs.StartAction.ACTION",
		TYPE	= "net.renvevan.android.libs.StartAction.TYPE",
		DATA	= "net.renvevan.android.libs.StartAction.DATA";

	private final Context m_context;
	private final Class<?> m_class;
	private final Variant.Interface m_variant;
	private String m_action;

	public StartAction(Context i_context)
	{
		this(i_context, (Class<?>)null);
	}

	public StartAction(Context i_context, Class<?> i_class)
	{
		m_context = i_context;
		m_class = i_class;
		m_variant = Variant.NewInterface(null);
	}

	/**
	 * Reads a received intent.
	 */
	public StartAction(Context i_context, Intent i_intent)
	{
		m_context = i_context;
		m_class = null;
		m_variant = Variant.NewInterface(null);
		m_action = i_intent.getAction();
		final Variant.PutInterface p = m_variant.PutInterface();
		final Bundle b = i_intent.getExtras();
		if( b != null ){
			for( String k: b.keySet() ) m_put(p, k, b.get(k));
		}
		m_put(p, ACTION, m_action);
		m_put(p, TYPE, i_intent.getType());
		m_put(p, DATA, i_intent.getData());
		p.Finish();
	}

	private static void m_put(Variant.PutInterface o_put, String i_key, Object i_value)
	{
		if( i_value == null ) return;
		try {
			o_put.m_changes().put(i_key, i_value);
		} catch( org.json.JSONException e ) {
			throw new IllegalArgumentException(e);
		}
	}

	public String Action()
	{
		return m_action;
	}

	public void Action(String i_action)
	{
		m_action = i_action;
	}

	public Variant.Interface ThisInterface()
	{
		return m_variant;
	}

	public Variant.PutInterface PutInterface()
	{
		return m_variant.PutInterface();
	}

	/**
	 * The intent for the class, with this action and the values as extras.
	 */
	public Intent Intent(Class<?> i_class)
	{
		final Intent i = i_class == null ? new Intent() : new Intent(m_context, i_class);
		if( m_action != null ) i.setAction(m_action);
		final JSONObject o = m_variant.m_data;
		for( Iterator<String> it = o.keys(); it.hasNext(); ){
			final String k = it.next();
			final Object v = o.opt(k);
			if( k.equals(ACTION) || k.equals(TYPE) || k.equals(DATA) ) continue;
			if( v instanceof Integer ) i.putExtra(k, (Integer)v);
			else if( v instanceof Long ) i.putExtra(k, (Long)v);
			else if( v instanceof Boolean ) i.putExtra(k, (Boolean)v);
			else if( v instanceof Double ) i.putExtra(k, (Double)v);
			else if( v instanceof Parcelable ) i.putExtra(k, (Parcelable)v);
			else if( v != null && v != JSONObject.NULL ) i.putExtra(k, v.toString());
		}
		return i;
	}

	/**
	 * Starts the class given at construction: a service or an activity.
	 */
	public void Start()
	{
		final Intent i = Intent(m_class);
		if( Service.class.isAssignableFrom(m_class) ) m_context.startService(i);
		else m_context.startActivity(i);
	}

	/**
	 * Starts the result's activity from this context, which must be an activity.
	 */
	public void Start(ActivityResult i_result)
	{
		((Activity)m_context).startActivityForResult(Intent(i_result.m_class), i_result.m_request);
	}

	public static void Start(Context i_context, Class<?> i_class)
	{
		new StartAction(i_context, i_class).Start();
	}

	/**
	 * Handles the result of one activity class; a ViewsActivity registers it with
	 * StartActionList.
	 */
	public static abstract class ActivityResult
	{
		final Class<?> m_class;
		int m_request;

		public ActivityResult(Class<?> i_class)
		{
			m_class = i_class;
		}

		/**
		 * Sets the request code that the registering activity answers to.
		 */
		public static void Request(ActivityResult o_result, int i_request)
		{
			o_result.m_request = i_request;
		}

		/**
		 * i_action is null when the activity answered without data.
		 */
		public abstract void onActivityResult(int i_result, StartAction i_action);

		/**
		 * Answers with the action's values and finishes the action's activity.
		 */
		public static void Finish(int i_result, StartAction i_action)
		{
			final Activity a = (Activity)i_action.m_context;
			a.setResult(i_result, i_action.Intent(null));
			a.finish();
		}
	}
}
