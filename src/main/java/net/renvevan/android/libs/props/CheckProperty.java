/*
 * Reads and writes one boolean setting through the package's property store, using DefaultChecked
 * when nothing is stored.
 */
package net.renvevan.android.libs.props;

import net.renvevan.android.libs.Package;

/**
 * An on/off setting stored under PropertyName.
 */
public abstract class CheckProperty<T>
{
	private final Package m_package;

	public CheckProperty(Package o_package)
	{
		m_package = o_package;
	}

	public abstract int ItemID();
	protected abstract String PropertyName();
	protected abstract int CaptionID();
	/**
	 * Called after each change.
	 */
	protected abstract boolean Updated();
	protected abstract boolean DefaultChecked();
	public abstract String ValueText();
	protected abstract T[] CheckValueList();

	public boolean Checked()
	{
		return m_package.ThisInterface().Get(PropertyName(), DefaultChecked());
	}

	public boolean Checked(boolean i_checked)
	{
		// The write is finished before Updated runs. Updated's boolean result is discarded, and
		// the given value is returned.
		m_package.PutInterface().Put(PropertyName(), i_checked).Finish();
		Updated();
		return i_checked;
	}

	/**
	 * Null when CaptionID is 0.
	 */
	public String Caption()
	{
		return CaptionID() == 0 ? null : m_package.Context().getString(CaptionID());
	}
}
