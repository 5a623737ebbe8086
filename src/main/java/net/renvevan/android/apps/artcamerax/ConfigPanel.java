/*
 * Shows the settings screen and keeps each Config property in step with its view. onCreate loads
 * the config layout and binds every property with ClickItem.SetProperty. onItemClicked offers the
 * clicked view ID to each property's UpdateProperty in turn until one accepts it. The post-shutter
 * type also drives two popups, whose states come from CameraPostShutterFiltering and
 * CameraPostShutterAutoFiltering of the selected index, both at creation and after each change.
 */
package net.renvevan.android.apps.artcamerax;

import net.renvevan.android.libs.Task;
import net.renvevan.android.libs.Variant;
import net.renvevan.android.libs.gui.ClickItem;
import net.renvevan.android.libs.gui.ListenerInfo;
import net.renvevan.android.libs.gui.ViewsActivity;

public class ConfigPanel
extends ViewsActivity
implements ClickItem.Listener {

	@Override
	public void onCreate(Variant.Interface i_local, Variant.Interface i_ext) {

		Views(R.layout.config);

		Config c = new Config(this);
		ClickItem.SetProperty(this, Views(), c.PictureSize());
		ClickItem.SetProperty(this, Views(), c.PictureAspect());
		ClickItem.SetProperty(this, Views(), c.CenterLineColor());
		ClickItem.SetProperty(this, Views(), c.CompositionLineColor());
		ClickItem.SetProperty(this, Views(), c.CompositionLineType());
		ClickItem.SetProperty(this, Views(), c.LevelLineColor());
		ClickItem.SetProperty(this, Views(), c.AccMarkLineColor());
		ClickItem.SetProperty(this, Views(), c.CameraInfoColor());
		ClickItem.SetProperty(this, Views(), c.CameraWhiteBalance());
		ClickItem.SetProperty(this, Views(), c.CameraFocusMode());
		ClickItem.SetProperty(this, Views(), c.CameraFlashMode());
		ClickItem.SetProperty(this, Views(), c.PictureWithGeotag());
		ClickItem.SetProperty(this, Views(), c.AutoTebureLimit());
		ClickItem.SetProperty(this, Views(), c.ShowConfirmProptInSave());
		// Binding needs no listener, so null is passed here; the change listener is attached only
		// in onItemClicked.
		ClickItem.SetProperty(this, Views(), c.CameraPostShutterType(null));
		ClickItem.SetProperty(this, Views(), c.IsSaveOriginalPicture());

		// Sets the two dependent popups from the stored post-shutter type so they match before any
		// click.
		int idx = c.CameraPostShutterType(null).Index();
		Views().PopupItem(R.id.prop_show_confirm_prompt_in_save_popup).Popup(Config.CameraPostShutterFiltering(idx));
		Views().PopupItem(R.id.prop_save_original_picture_popup).Popup(Config.CameraPostShutterAutoFiltering(idx));
	}

	@Override
	public void onItemClicked(ClickItem i_item, ClickItem.EventType i_type, ListenerInfo i_info) {

		// Only USER-origin events change settings; all others fall through untouched.
		if (i_info.from == ListenerInfo.From.USER) {
			final int id = i_item.getId();
			Config c = new Config(this);
			// The do-while(false) lets each break skip the remaining checks once a property claims
			// the clicked ID, so at most one property updates per click.
			do {
				if (ClickItem.UpdateProperty(Views(), c.PictureSize(), id))
					break;

				if (ClickItem.UpdateProperty(Views(), c.PictureAspect(), id))
					break;

				if (ClickItem.UpdateProperty(Views(), c.CenterLineColor(), id))
					break;

				if (ClickItem.UpdateProperty(Views(), c.CompositionLineColor(), id))
					break;

				if (ClickItem.UpdateProperty(Views(), c.CompositionLineType(), id))
					break;

				if (ClickItem.UpdateProperty(Views(), c.LevelLineColor(), id))
					break;

				if (ClickItem.UpdateProperty(Views(), c.CameraInfoColor(), id))
					break;

				if (ClickItem.UpdateProperty(Views(), c.AccMarkLineColor(), id))
					break;

				if (ClickItem.UpdateProperty(Views(), c.CameraWhiteBalance(), id))
					break;

				if (ClickItem.UpdateProperty(Views(), c.CameraFocusMode(), id))
					break;

				if (ClickItem.UpdateProperty(Views(), c.CameraFlashMode(), id))
					break;

				if (ClickItem.UpdateProperty(Views(), c.PictureWithGeotag(), id))
					break;

				if (ClickItem.UpdateProperty(Views(), c.AutoTebureLimit(), id))
					break;

				if (ClickItem.UpdateProperty(Views(), c.ShowConfirmProptInSave(), id))
					break;

				// When the post-shutter type changes, the listener reposts both popup states for
				// the new index through a context task.
				if (ClickItem.UpdateProperty(Views(), c.CameraPostShutterType(new Config.CameraPostShutterTypeListener() {

					@Override
					public void onChange(final int i_index) {
						ConfigPanel.this.NewContextTask(new Task() {
							@Override
							public void onTask(Status o_status) {
								ConfigPanel.this.Views().PopupItem(R.id.prop_show_confirm_prompt_in_save_popup).Popup(Config.CameraPostShutterFiltering(i_index));
								ConfigPanel.this.Views().PopupItem(R.id.prop_save_original_picture_popup).Popup(Config.CameraPostShutterAutoFiltering(i_index));
							}
						}).Async();
					}
				}), id))
					break;

				if (ClickItem.UpdateProperty(Views(), c.IsSaveOriginalPicture(), id))
					break;

			} while (false);
		}
	}
}
