package net.renvevan.android.libs;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of modes, each with its value, loaded from a device's list or from a Package where Save
 * stored it. An empty list stands as BindDefault alone.
 */
public abstract class VariantMap<M, V>
{
	/**
	 * A mode with its value; not generic, so that subclasses can list them in arrays.
	 */
	public static class Bind
	{
		public final Object mode;
		public final Object value;

		public Bind(Object i_mode, Object i_value)
		{
			mode = i_mode;
			value = i_value;
		}
	}

	protected abstract String PropertyName();
	/**
	 * Known modes with their values; null when every value comes from BindModeValue.
	 */
	protected abstract Bind[] BindList();
	protected abstract Bind BindDefault();
	protected abstract V BindModeValue(M i_mode);
	protected abstract M[] ModeMemory(int i_num);
	protected abstract M ModeVariant(Variant.Interface i_v);
	protected abstract void ModeVariant(Variant.PutInterface o_v, M i_v);
	protected abstract V[] ValueMemory(int i_num);
	protected abstract V ValueVariant(Variant.Interface i_v);
	protected abstract void ValueVariant(Variant.PutInterface o_v, V i_v);

	@SuppressWarnings("unchecked")
	private M m_mode(Bind i_bind) { return (M)i_bind.mode; }

	@SuppressWarnings("unchecked")
	private V m_value(Bind i_bind) { return (V)i_bind.value; }

	private final List<Bind> m_binds = new ArrayList<Bind>();

	/**
	 * Takes the device's modes in order; a null list counts as none.
	 */
	public VariantMap<M, V> Load(List<M> i_modes)
	{
		m_binds.clear();
		if( i_modes == null ) return this;
		final Bind[] bl = BindList();
		for( M m: i_modes ){
			Object v = null;
			boolean found = false;
			if( bl != null ) for( Bind b: bl ){
				if( b.mode.equals(m) ){
					v = b.value;
					found = true;
					break;
				}
			}
			m_binds.add(new Bind(m, found ? v : BindModeValue(m)));
		}
		return this;
	}

	public VariantMap<M, V> Load(Package i_package)
	{
		m_binds.clear();
		final Variant.Array a = Variant.Array.New(i_package.ThisInterface().String(PropertyName()));
		for( int i = 0; i != a.Length(); ++i ) m_binds.add(new Bind(ModeVariant(a.Get(i)), ValueVariant(a.Get(i))));
		return this;
	}

	public void Save(Package o_package)
	{
		final Variant.Array.PutInterface a = Variant.Array.PutInterface();
		for( int i = 0; i != m_binds.size(); ++i ){
			final Variant.PutInterface p = Variant.PutInterface();
			ModeVariant(p, m_mode(m_binds.get(i)));
			ValueVariant(p, m_value(m_binds.get(i)));
			a.Put(i, p.Finish());
		}
		o_package.PutInterface().Put(PropertyName(), a.Finish().toString()).Finish();
	}

	private List<Bind> m_list()
	{
		if( !m_binds.isEmpty() ) return m_binds;
		final List<Bind> l = new ArrayList<Bind>();
		l.add(BindDefault());
		return l;
	}

	public M[] GetModes()
	{
		final List<Bind> l = m_list();
		final M[] r = ModeMemory(l.size());
		for( int i = 0; i != r.length; ++i ) r[i] = m_mode(l.get(i));
		return r;
	}

	public V[] GetValues()
	{
		final List<Bind> l = m_list();
		final V[] r = ValueMemory(l.size());
		for( int i = 0; i != r.length; ++i ) r[i] = m_value(l.get(i));
		return r;
	}

	/**
	 * Turns each value into another type.
	 */
	public abstract class ConvertValueList<T>
	{
		protected abstract T[] ValueMemory(int i_num);
		protected abstract T ValueElement(V i_value);

		public T[] toArray()
		{
			final V[] vl = GetValues();
			final T[] r = ValueMemory(vl.length);
			for( int i = 0; i != r.length; ++i ) r[i] = ValueElement(vl[i]);
			return r;
		}
	}
}
