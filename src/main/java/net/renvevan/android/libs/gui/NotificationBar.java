/*
 * Builds a status bar notification through chained setters, then posts or removes it under a fixed
 * id. The setters only store values. Nothing reaches the system until FlushModification(Class)
 * builds the notice on one low-importance channel and posts it, so setter calls made afterwards
 * need another flush. FlushModification() cancels whatever is posted under the id.
 */
package net.renvevan.android.libs.gui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * One status bar notice, kept under its id: a new NotificationBar with the same id replaces it.
 */
public class NotificationBar
{
	/**
	 * One channel id shared by every instance; it is registered before each post and named after
	 * the app's label.
	 */
	private static final String CHANNEL = "net.renvevan.android.libs.gui.NotificationBar";

	private final Context m_context;
	private final int m_id;
	private int m_icon;
	private int m_flags;
	private CharSequence m_title;
	private CharSequence m_text;
	private CharSequence m_ticker;

	public NotificationBar(Context i_context, int i_id)
	{
		m_context = i_context;
		m_id = i_id;
	}

	public NotificationBar Description(int i_text)
	{
		m_text = m_context.getText(i_text);
		return this;
	}

	public NotificationBar Icon(int i_icon)
	{
		m_icon = i_icon;
		return this;
	}

	/**
	 * Notification flags added to the notice, e.g. Notification.FLAG_ONGOING_EVENT keeps it.
	 */
	public NotificationBar Flag(int i_flag)
	{
		// The bits only accumulate: a flag, once added, cannot be cleared on this instance.
		m_flags |= i_flag;
		return this;
	}

	public NotificationBar Title(int i_text)
	{
		m_title = m_context.getText(i_text);
		return this;
	}

	public NotificationBar Title(String i_text)
	{
		m_title = i_text;
		return this;
	}

	public NotificationBar TickerDescription(int i_text)
	{
		m_ticker = m_context.getText(i_text);
		return this;
	}

	private NotificationManager m_manager()
	{
		return (NotificationManager)m_context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Posts the notice; a tap on it starts the service i_target.
	 */
	public void FlushModification(Class<?> i_target)
	{
		final NotificationManager nm = m_manager();
		// Both notification channels and the Notification.Builder constructor that takes a channel
		// need API 26.
		nm.createNotificationChannel(new NotificationChannel(CHANNEL,
				m_context.getApplicationInfo().loadLabel(m_context.getPackageManager()),
				NotificationManager.IMPORTANCE_LOW));
		// A mutability flag such as FLAG_IMMUTABLE is required by apps targeting Android 12 or
		// later.
		final PendingIntent pi = PendingIntent.getService(m_context, 0,
				new Intent(m_context, i_target), PendingIntent.FLAG_IMMUTABLE);
		final Notification n = new Notification.Builder(m_context, CHANNEL)
				.setSmallIcon(m_icon)
				.setContentTitle(m_title)
				.setContentText(m_text)
				.setTicker(m_ticker)
				.setContentIntent(pi)
				.build();
		// The stored flags are ORed in after build, on top of the flags the builder set itself.
		n.flags |= m_flags;
		// Posting again under the same id replaces the notice already shown.
		nm.notify(m_id, n);
	}

	/**
	 * Removes the notice.
	 */
	public void FlushModification()
	{
		m_manager().cancel(m_id);
	}
}
