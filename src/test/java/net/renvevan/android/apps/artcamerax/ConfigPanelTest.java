/*
 * Checks ConfigPanel's rows: each shows a caption and its current value, a tap opens a
 * single-choice dialog or toggles a check box, and every choice is written through Config, so a
 * fresh Config or a new screen reads it back. texts and check walk a row's view tree depth first;
 * tap and pick drive the dialog the row opens. The camera-dependent rows fall back to defaults
 * until a size list has been saved.
 */
package net.renvevan.android.apps.artcamerax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.renvevan.android.libs.geometry.Size2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConfigPanelTest
{
	private static ConfigPanel start()
	{
		// setup runs the whole start lifecycle; each call builds a new screen that reads the
		// stored settings.
		return Robolectric.buildActivity(ConfigPanel.class).setup().get();
	}

	/** The texts the item shows. */
	private static List<String> texts(View i_view)
	{
		final List<String> l = new ArrayList<>();
		// A hidden view adds nothing, its children included.
		if( i_view.getVisibility() != View.VISIBLE ) return l;
		// CheckBox is a TextView too, so it is excluded to keep its own label out of the list; the
		// caption comes before the value because children are read in order.
		if( i_view instanceof TextView && !(i_view instanceof CheckBox) ) l.add(((TextView)i_view).getText().toString());
		if( i_view instanceof ViewGroup )
			for( int i = 0; i != ((ViewGroup)i_view).getChildCount(); ++i ) l.addAll(texts(((ViewGroup)i_view).getChildAt(i)));
		return l;
	}

	private static CheckBox check(View i_view)
	{
		// Returns the first check box found depth first, or null if there is none.
		if( i_view instanceof CheckBox ) return (CheckBox)i_view;
		if( i_view instanceof ViewGroup )
			for( int i = 0; i != ((ViewGroup)i_view).getChildCount(); ++i ){
				final CheckBox c = check(((ViewGroup)i_view).getChildAt(i));
				if( c != null ) return c;
			}
		return null;
	}

	/** Taps the item; returns the dialog it opened. */
	private static AlertDialog tap(ConfigPanel i_panel, int i_id)
	{
		i_panel.findViewById(i_id).performClick();
		// The latest dialog of the whole run, so it is from an earlier tap if this one opened
		// none.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void pick(AlertDialog i_dialog, int i_pos)
	{
		final ListView l = i_dialog.getListView();
		// The item view is null and the position doubles as the id; the panel acts on the
		// position.
		l.performItemClick(null, i_pos, i_pos);
		// A pick must close the dialog.
		assertFalse(i_dialog.isShowing());
	}

	@Test
	public void picksAreStoredAndShown()
	{
		final ConfigPanel p = start();
		assertEquals(Arrays.asList("Picture aspect", "1:1"), texts(p.findViewById(R.id.prop_picture_aspect)));

		AlertDialog d = tap(p, R.id.prop_picture_aspect);
		// Six aspect choices, with 1:1 at position 1 checked as the stored value.
		assertEquals(1, d.getListView().getCheckedItemPosition());
		assertEquals(6, d.getListView().getCount());
		// Position 3 is 3:4, stored as 3 / 4 = 0.75.
		pick(d, 3);
		assertEquals(0.75, new Config(p).PictureAspect().Value(), 0);
		assertTrue(texts(p.findViewById(R.id.prop_picture_aspect)).contains("3:4"));

		// Position 5 in the colour list is yellow.
		pick(tap(p, R.id.prop_center_line_color), 5);
		assertEquals(Color.YELLOW, (int)new Config(p).CenterLineColor().Value());
		assertTrue(texts(p.findViewById(R.id.prop_center_line_color)).contains("Yellow"));
		// the other colours keep their own value
		assertEquals(Color.BLACK, (int)new Config(p).CompositionLineColor().Value());

		// a new screen shows what is stored
		assertTrue(texts(start().findViewById(R.id.prop_picture_aspect)).contains("3:4"));
	}

	@Test
	public void geotagToggles()
	{
		final ConfigPanel p = start();
		final CheckBox c = check(p.findViewById(R.id.prop_picture_with_geotag));
		// Unchecked by default; a click on the row toggles the box and stores the new state.
		assertFalse(c.isChecked());
		p.findViewById(R.id.prop_picture_with_geotag).performClick();
		assertTrue(c.isChecked());
		assertTrue(new Config(p).PictureWithGeotag().Checked());
		p.findViewById(R.id.prop_picture_with_geotag).performClick();
		assertFalse(new Config(p).PictureWithGeotag().Checked());
		// the confirm prompt has no caption of its own, and starts checked
		assertEquals(0, texts(p.findViewById(R.id.prop_show_confirm_prompt_in_save)).size());
		assertTrue(check(p.findViewById(R.id.prop_show_confirm_prompt_in_save)).isChecked());
	}

	@Test
	public void postShutterTypeSwitchesPopups()
	{
		final ConfigPanel p = start();
		final View confirm = p.findViewById(R.id.prop_show_confirm_prompt_in_save_popup);
		final View original = p.findViewById(R.id.prop_save_original_picture_popup);
		assertEquals(View.VISIBLE, confirm.getVisibility());
		// With the default post-shutter type the confirm popup shows and the original-picture one
		// is hidden.
		assertEquals(View.GONE, original.getVisibility());

		pick(tap(p, R.id.prop_camera_post_shutter), 1);
		// The visibility switch is posted to the main looper, so it runs only after idle.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, confirm.getVisibility());
		assertEquals(View.VISIBLE, original.getVisibility());
		assertEquals(1, new Config(p).CameraPostShutterType(null).Index());
	}

	@Test
	public void cameraListsOrDefaults()
	{
		ConfigPanel p = start();
		// before any camera ran: the defaults
		assertTrue(texts(p.findViewById(R.id.prop_picture_size)).contains("1 x 1"));
		assertTrue(texts(p.findViewById(R.id.prop_camera_white_balance)).contains("Auto"));

		final Config c = new Config(p);
		// The list is saved in the given order: 640, 320, 800.
		new Config.CameraSizeList().Load(Arrays.asList(new Size2(640, 480), new Size2(320, 240), new Size2(800, 600))).Save(c);
		// an index past the list reads as the default
		c.PutInterface().Put("picture_size", 7).Finish();

		p = start();
		// With index 7 past the three entries, the screen shows entry 1, 320 x 240, and checks it.
		assertTrue(texts(p.findViewById(R.id.prop_picture_size)).contains("320 x 240"));
		final AlertDialog d = tap(p, R.id.prop_picture_size);
		assertEquals(3, d.getListView().getCount());
		// The dialog keeps the saved order, so position 2 is 800 x 600.
		assertEquals("800 x 600", d.getListView().getItemAtPosition(2).toString());
		assertEquals(1, d.getListView().getCheckedItemPosition());
		pick(d, 2);
		assertEquals(800, new Config(p).PictureSize().Value().width);
	}
}
