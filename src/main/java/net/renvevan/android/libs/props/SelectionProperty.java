package net.renvevan.android.libs.props;

import net.renvevan.android.libs.Package;

/**
 * A setting that picks one of a list: its index is stored under PropertyName, the names and
 * values come from the lists at that index.
 */
public abstract class SelectionProperty<T>
{
	private final Package m_package;

	public SelectionProperty(Package o_package)
	{
		m_package = o_package;
	}

	public abstract int ItemID();
	protected abstract String PropertyName();
	protected abstract int DefaultIndex();
	protected abstract int CaptionID();
	/**
	 * Called after each change of the index.
	 */
	protected abstract boolean Updated();
	protected abstract T[] ItemValueList();
	public abstract String[] ItemNameList();

	/**
	 * The stored index, or DefaultIndex when none is stored or it is past the names.
	 */
	public int Index()
	{
		final Integer i = m_package.ThisInterface().Integer(PropertyName());
		if( i == null || i < 0 || i >= ItemNameList().length ) return DefaultIndex();
		return i;
	}

	public int Index(int i_index)
	{
		m_package.PutInterface().Put(PropertyName(), i_index).Finish();
		Updated();
		return i_index;
	}

	public T Value()
	{
		return ItemValueList()[Index()];
	}

	public String ValueText()
	{
		return ItemNameList()[Index()];
	}

	public String Caption()
	{
		return m_package.Context().getString(CaptionID());
	}
}
