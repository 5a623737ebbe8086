package net.renvevan.android.apps.artcamerax;

import net.renvevan.android.libs.Variant;
import net.renvevan.android.libs.gui.ViewsActivity;

// SKELETON: to be implemented
public final class FilterSetEditPanel
extends ViewsActivity
{
	@Override
	public void onCreate(Variant.Interface i_local, Variant.Interface i_ext) { throw new UnsupportedOperationException(); }
}
