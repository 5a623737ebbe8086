package net.renvevan.android.libs.gui;

import android.content.Context;

// SKELETON: to be implemented
public class NotificationBar
{
	public NotificationBar(Context i_context, int i_id) { throw new UnsupportedOperationException(); }
	public NotificationBar Description(int i_text) { throw new UnsupportedOperationException(); }
	public NotificationBar Icon(int i_icon) { throw new UnsupportedOperationException(); }
	public NotificationBar Flag(int i_flag) { throw new UnsupportedOperationException(); }
	public NotificationBar Title(int i_text) { throw new UnsupportedOperationException(); }
	public NotificationBar Title(String i_text) { throw new UnsupportedOperationException(); }
	public NotificationBar TickerDescription(int i_text) { throw new UnsupportedOperationException(); }
	public void FlushModification(Class<?> i_target) { throw new UnsupportedOperationException(); }
	public void FlushModification() { throw new UnsupportedOperationException(); }
}
