/*
 * Runs picture saves requested through the save event off the calling thread. onEvent reads the
 * image-info and filter-set strings and a fresh status icon ID, then starts a thread task that
 * holds m_processing while m_save_main does the work. m_save_main either reports that there is no
 * image, or filters the full bitmap, registers the result and ends with an error notice or a
 * completion toast. All notices for one save share its icon ID and are posted through context
 * tasks made from the task status. onEventRun must run before any save, since it creates
 * m_processing.
 */
package net.renvevan.android.apps.artcamerax;

import android.app.Notification;
import android.content.Context;
import android.os.IBinder;

import net.renvevan.android.libs.EventManager;
import net.renvevan.android.libs.StartAction;
import net.renvevan.android.libs.Task;
import net.renvevan.android.libs.Variant;
import net.renvevan.android.libs.gui.NotificationBar;
import net.renvevan.android.libs.gui.ProgressReporter;
import net.renvevan.android.libs.gui.ToastManager;

public class ArtCameraXService extends EventManager {

	/**
	 * The info and filter-set keys are EVENT_SAVE with a suffix, so they name extras of the same
	 * event.
	 */
	public static final String
		EVENT_SAVE =							"net.renvevan.android.apps.artcamerax.event.save.picture",
		EVENT_SAVE_IMAGEINFO =					EVENT_SAVE + ".info",
		EVENT_SAVE_FILTERSET =					EVENT_SAVE + ".filterset";

	//lets only one save run at a time
	private volatile Task.UniqueFlow m_processing;

	@Override
	protected IBinder onEvent(StartAction i_action, boolean i_need_interface) {

		if (Event(EVENT_SAVE)) {

			Variant.Interface i = i_action.ThisInterface();
			// Every notice of this save, progress updates included, uses this one ID.
			final int sbid = Config.AllocateStatusIconID(this);

			// A missing image info becomes an empty string, while a missing filter set stays null;
			// null later skips the processing notice and helps choose the toast text.
			final String
				sii =	i.Get(EVENT_SAVE_IMAGEINFO, ""),
				sfs =	i.Get(EVENT_SAVE_FILTERSET, (String)null);

			// The values are copied into final locals so the anonymous task can capture them;
			// onEvent does not wait for the save and always returns null.
			NewThreadTask(new Task() {
				public void onTask(Task.Status o_status) {
					m_save_pending(o_status, sii, sfs, sbid);
				}
			}).Async();
		}
		return null;
	}

	private void m_save_pending(Task.Status o_status, String i_saved_image_info, String i_saved_filter_set, int i_sbid) {
		// Enter/Leave keep saves one at a time. m_processing is only set in onEventRun, which must
		// have run first. Leave runs even when the save throws, so later saves are not blocked.
		m_processing.Enter();
		try {
			m_save_main(o_status, new ImageSaver.SavedImageInfo(i_saved_image_info), i_saved_filter_set, i_sbid);
		} finally {
			m_processing.Leave();
		}
	}

	static void m_save_main(final Task.Status o_status, ImageSaver.SavedImageInfo i_sii, final String i_filter_set_string, final int i_sbid) {

		// A save with no file name only reports the missing image, with a notice that is not kept
		// and a toast.
		if (i_sii.FileName() == null) {

			o_status.NewContextTask(new Task() {

				public void onTask(Status o_status) {

					new AppNotification(o_status.Context(), i_sbid, false)
						.Title(R.string.toast_save_no_image)
						.TickerDescription(R.string.toast_save_no_image)
						.FlushModification(ArtCameraXService.class);

					ToastManager tm = new ToastManager(o_status.Context(), R.layout.toast_saver);
					tm	.TextView(R.id.toast_save_text)
						.setText(o_status.Context().getText(R.string.toast_save_no_image));
					tm.FlushModification();
				}
			}).Async();

		} else {

			// With no filter set there is no processing notice, so the kept notice appears only
			// when filtering is asked for.
			if (i_filter_set_string != null) {
				o_status.NewContextTask(new Task() {

					public void onTask(Status o_status) {

						new AppNotification(o_status.Context(), i_sbid, true)
							.Title(R.string.toast_save_processing)
							.TickerDescription(R.string.toast_save_processing)
							.FlushModification(ArtCameraXService.class);
					}
				}).Wait();
			}

			// Bridges ApplyFilter's progress calls to this save's notice: for i_now 3 and i_max
			// 10, SetProgress posts a kept notice titled with the filtering text followed by " (3
			// / 10)", and CloseProgress posts a finish notice that is not kept.
			final class ProgressStatus
			implements ProgressReporter {

				private final Task.Status m_status;
				private final int m_sbid;

				ProgressStatus(Task.Status o_status, int i_sbid) {
					m_status = o_status;
					m_sbid = i_sbid;
				}

				public void CloseProgress() {
					m_status.NewContextTask(new Task() {
						public void onTask(Status o_status) {
							new AppNotification(o_status.Context(), m_sbid, false)
								.Title(o_status.Context().getString(R.string.statusbar_text_filtering_finish))
								.FlushModification(ArtCameraXService.class);
						}
					}).Wait();
				}

				public void SetProgress(final int i_now, final int i_max) {
					m_status.NewContextTask(new Task() {
						public void onTask(Status o_status) {
							new AppNotification(o_status.Context(), m_sbid, true)
								.Title(o_status.Context().getString(R.string.statusbar_text_filtering) + " (" + i_now + " / " + i_max + ")")
								.FlushModification(ArtCameraXService.class);
						}
					}).Wait();
				}

			}

			FilterManager fm = new FilterManager(o_status.Context());
			final FilterManager.FilterResult rst = fm.ApplyFilter(new ProgressStatus(o_status, i_sbid), o_status, i_sii.FullBitmap(o_status.Context()), i_filter_set_string, FilterSet.Purpose.FILTERING);
			i_sii.FilteredFlag(rst.filtered);

			String em;
			// A registration failure is logged and, like a filter error, shown in place of the
			// completion notice.
			if ((em = i_sii.RegisterNormal(o_status.Context(), rst.bitmap)) != null)
				Config.Debug("image registration error : " + em);
			// A filter error wins over a registration error: if both are set, rst.error is shown
			// and em only reaches the debug log.
			final String error = rst.error != null ? rst.error : em;

			// The error text replaces the progress notice as a non-kept notice.
			if (error != null) {
				//show the error as a clearable notice
				o_status.NewContextTask(new Task() {

					public void onTask(Status o_status) {
						new AppNotification(o_status.Context(), i_sbid, false)
							.Title(error)
							.FlushModification(ArtCameraXService.class);
					}

				}).Async();

			} else {
				//completed save
				o_status.NewContextTask(new Task() {

					public void onTask(Status o_status) {

						new AppNotification(o_status.Context(), i_sbid, false).FlushModification();

						ToastManager tm = new ToastManager(o_status.Context(), R.layout.toast_saver);
						tm	.TextView(R.id.toast_save_text)
							.setText(
								o_status.Context().getText(
									(i_filter_set_string != null && rst.bitmap == null)
									?	R.string.toast_not_enough_memory
									:	R.string.toast_save_completed
								)
							);
						tm.FlushModification();
					}

				}).Async();
			}
		}
	}

	@Override
	protected void onEventRun() {
		m_processing = new Task.UniqueFlow();
	}

	@Override
	protected void onEventEnd() {

	}

	/**
	 * Puts the app name as description and the lens icon on each notice this service posts.
	 */
	static class AppNotification
	extends NotificationBar {

		AppNotification(Context o_context, int i_sbid, boolean i_keep) {
			super(o_context, i_sbid);
			Description(R.string.app_name);
			Icon(R.drawable.icon_lens);
			// Only in-progress notices pass i_keep; finished and error notices are built without
			// FLAG_ONGOING_EVENT.
			if (i_keep)
				Flag(Notification.FLAG_ONGOING_EVENT);
		}
	}

}
