/*
 * Builds AlertDialogs whose buttons and back key report typed answers to a listener, each wrapped
 * in a CommonDialog. The factories create the dialog but do not show it; the caller calls show().
 * A wait dialog carries a progress bar as its view. ReporterPROGRESS drives that bar from any
 * thread by posting to the main looper, and dismisses the dialog when progress is closed.
 */
package net.renvevan.android.libs.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Alert dialogs with typed answers.
 */
public final class DialogManager
{
	/**
	 * One dialog; its own layout can be set before it is shown.
	 */
	public static final class CommonDialog
	{
		private final AlertDialog m_dialog;
		/**
		 * Set by Views(int), or by NewDialogWAIT to its progress bar. ReporterPROGRESS updates it
		 * only when it is a ProgressBar.
		 */
		private View m_view;

		CommonDialog(AlertDialog i_dialog)
		{
			m_dialog = i_dialog;
		}

		/**
		 * Keeps the inflated layout so that Views() can look up its children.
		 */
		public CommonDialog Views(int i_layout)
		{
			m_view = LayoutManager.View(m_dialog.getContext(), i_layout);
			m_dialog.setView(m_view);
			return this;
		}

		public LayoutManager.ContextInterface Views()
		{
			// Looks up views in the layout set by Views(int), or in the bar of a wait dialog.
			return new LayoutManager.RootViews(m_view);
		}

		public void show()
		{
			m_dialog.show();
		}

		public void dismiss()
		{
			// CloseProgress also calls this, posted to the main thread.
			m_dialog.dismiss();
		}

		/**
		 * Shows progress on the dialog's bar and dismisses the dialog at the close, from any
		 * thread.
		 */
		public ProgressReporter ReporterPROGRESS()
		{
			// Views must be touched on the main thread, so each call is posted to the main looper.
			// Posts run in order, so a close sent after progress updates runs last.
			final Handler h = new Handler(Looper.getMainLooper());
			return new ProgressReporter() {
				public void SetProgress(final int i_now, final int i_max) {
					h.post(new Runnable() {
						public void run() {
							// The max is set before the progress because ProgressBar clamps
							// progress to its max. For 150 of 200, setting progress first against
							// the default max of 100 would show 100.
							if( m_view instanceof ProgressBar ){
								((ProgressBar)m_view).setMax(i_max);
								((ProgressBar)m_view).setProgress(i_now);
							}
						}
					});
				}
				public void CloseProgress() {
					h.post(new Runnable() {
						public void run() {
							dismiss();
						}
					});
				}
			};
		}
	}

	public interface ListenerYESNO
	{
		void onDialogYESNO(CommonDialog i_dlg, boolean i_cancel);
	}

	public interface ListenerYESNOCANCEL
	{
		enum Result { YES, NO, CANCEL }
		void onDialogYESNOCANCEL(CommonDialog i_dlg, Result i_result);
	}

	public interface ListenerYESNOCANCELCLOSE
	{
		enum Result { YES, NO, CANCEL, CLOSE }
		void onDialogYESNOCANCELCLOSE(CommonDialog i_dlg, Result i_result);
	}

	private static AlertDialog.Builder m_builder(Context i_context, int i_title, int i_message)
	{
		final AlertDialog.Builder b = new AlertDialog.Builder(i_context);
		// A resource id of 0 means no title or no message.
		if( i_title != 0 ) b.setTitle(i_title);
		if( i_message != 0 ) b.setMessage(i_message);
		return b;
	}

	public static CommonDialog NewDialogOK(DialogInterface.OnClickListener i_listener, Context i_context, int i_message)
	{
		return new CommonDialog(m_builder(i_context, 0, i_message).setPositiveButton(android.R.string.ok, i_listener).create());
	}

	public static CommonDialog NewDialogOK(DialogInterface.OnClickListener i_listener, Context i_context, String i_message)
	{
		return new CommonDialog(new AlertDialog.Builder(i_context).setMessage(i_message).setPositiveButton(android.R.string.ok, i_listener).create());
	}

	/**
	 * A dialog with a bar (i_progress: horizontal with ReporterPROGRESS, else spinning) and no
	 * buttons.
	 */
	public static CommonDialog NewDialogWAIT(DialogInterface.OnCancelListener i_listener, Context i_context, String i_message, boolean i_progress, boolean i_cancelable)
	{
		// The horizontal style shows the value set through ReporterPROGRESS; the plain constructor
		// gives a spinning bar.
		final ProgressBar p = i_progress
			? new ProgressBar(i_context, null, android.R.attr.progressBarStyleHorizontal)
			: new ProgressBar(i_context);
		final AlertDialog d = new AlertDialog.Builder(i_context).setMessage(i_message).setView(p)
			.setCancelable(i_cancelable).setOnCancelListener(i_listener).create();
		final CommonDialog c = new CommonDialog(d);
		// Kept so that ReporterPROGRESS and Views() reach the bar.
		c.m_view = p;
		return c;
	}

	public static CommonDialog NewDialogWAIT(DialogInterface.OnCancelListener i_listener, Context i_context, int i_message, boolean i_progress, boolean i_cancelable)
	{
		// An id of 0 is passed on as a null message rather than looked up.
		return NewDialogWAIT(i_listener, i_context, i_message == 0 ? null : i_context.getString(i_message), i_progress, i_cancelable);
	}

	/**
	 * OK answers i_cancel false; Cancel or the back key answers true.
	 */
	public static CommonDialog NewDialogYESNO(final ListenerYESNO i_listener, Context i_context, int i_title, int i_message)
	{
		// The listeners are built before the dialog exists, so they read it from this one-slot
		// array. The slot is filled before the method returns, and so before any button can be
		// pressed.
		final CommonDialog[] c = new CommonDialog[1];
		final AlertDialog.Builder b = m_builder(i_context, i_title, i_message)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int w) { i_listener.onDialogYESNO(c[0], false); }
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int w) { i_listener.onDialogYESNO(c[0], true); }
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				// A button press dismisses the dialog rather than cancelling it, so each answer
				// reaches the listener once.
				public void onCancel(DialogInterface d) { i_listener.onDialogYESNO(c[0], true); }
			});
		return c[0] = new CommonDialog(b.create());
	}

	public static CommonDialog NewDialogYESNOCANCEL(ListenerYESNOCANCEL i_listener, Context i_context, int i_message)
	{
		// Uses no title and the platform's Yes and No labels.
		return NewDialogYESNOCANCEL(i_listener, i_context, 0, i_message, android.R.string.yes, android.R.string.no);
	}

	/**
	 * The two buttons answer YES and NO; the back key answers CANCEL.
	 */
	public static CommonDialog NewDialogYESNOCANCEL(final ListenerYESNOCANCEL i_listener, Context i_context, int i_title, int i_message, int i_yes, int i_no)
	{
		// Uses the same one-slot holder as NewDialogYESNO.
		final CommonDialog[] c = new CommonDialog[1];
		final AlertDialog.Builder b = m_builder(i_context, i_title, i_message)
			.setPositiveButton(i_yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int w) { i_listener.onDialogYESNOCANCEL(c[0], ListenerYESNOCANCEL.Result.YES); }
			})
			.setNegativeButton(i_no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int w) { i_listener.onDialogYESNOCANCEL(c[0], ListenerYESNOCANCEL.Result.NO); }
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface d) { i_listener.onDialogYESNOCANCEL(c[0], ListenerYESNOCANCEL.Result.CANCEL); }
			});
		return c[0] = new CommonDialog(b.create());
	}

	/**
	 * Three buttons, in Android's order positive (YES), neutral (CANCEL) and negative (NO); the
	 * back key answers CLOSE.
	 */
	public static CommonDialog NewDialogYESNOCANCELCLOSE(final ListenerYESNOCANCELCLOSE i_listener, Context i_context, int i_title, int i_message, int i_yes, int i_cancel, int i_no)
	{
		final CommonDialog[] c = new CommonDialog[1];
		final AlertDialog.Builder b = m_builder(i_context, i_title, i_message)
			.setPositiveButton(i_yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int w) { i_listener.onDialogYESNOCANCELCLOSE(c[0], ListenerYESNOCANCELCLOSE.Result.YES); }
			})
			.setNeutralButton(i_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int w) { i_listener.onDialogYESNOCANCELCLOSE(c[0], ListenerYESNOCANCELCLOSE.Result.CANCEL); }
			})
			.setNegativeButton(i_no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int w) { i_listener.onDialogYESNOCANCELCLOSE(c[0], ListenerYESNOCANCELCLOSE.Result.NO); }
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface d) { i_listener.onDialogYESNOCANCELCLOSE(c[0], ListenerYESNOCANCELCLOSE.Result.CLOSE); }
			});
		return c[0] = new CommonDialog(b.create());
	}
}
