/*
 * Walks the filter-set editor from the list screen. The list opens FilterSetEditPanel for a
 * result, and the editor opens NewFilterPanel for each added or replaced filter. Each activity is
 * built separately, so the test hands every result back itself with receiveResult. After each step
 * that changes the set, settle() waits for the editor's preview, which runs behind a dialog. The
 * stored result is then read back through FilterSet.DatabaseConnection.
 */
package net.renvevan.android.apps.artcamerax;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class FilterSetEditPanelTest
{
	/**
	 * Each type doubles as the view id of its button in NewFilterPanel, which pick clicks, and as
	 * the type found in the stored list.
	 */
	static final int GRAY = ImageFilter.PixelFilter.TYPE_GRAY, VALUE = ImageFilter.PixelFilter.TYPE_VALUE_SOFT_UP,
		CONTRAST = ImageFilter.PixelFilter.TYPE_CONTRAST_AUTO_MONO;

	/** Runs the main looper until the preview's wait dialog has closed. */
	static void settle() throws Exception
	{
		// Up to 1000 rounds of 10 ms, about 10 s; it returns at once if no dialog has been shown
		// or the latest is already closed.
		for( int i = 0; i != 1000; ++i ){
			shadowOf(Looper.getMainLooper()).idle();
			final Dialog d = ShadowDialog.getLatestDialog();
			if( d == null || !d.isShowing() ) return;
			Thread.sleep(10);
		}
		fail("preview never ended");
	}

	static void menu(View i_row, int i_item)
	{
		i_row.performClick();
		// performIdentifierAction runs the menu item as a tap on it would.
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(i_item, 0);
	}

	/** Answers the editor's latest picker start with a pick of i_type, as NewFilterPanel does. */
	static void pick(Activity o_editor, int i_type) throws Exception
	{
		// Takes the result-start off the editor's queue, so the next call sees the next one.
		final IntentForResult sent = shadowOf(o_editor).getNextStartedActivityForResult();
		final Activity p = Robolectric.buildActivity(NewFilterPanel.class, sent.intent).setup().get();
		p.findViewById(i_type).performClick();
		// A tap on a filter finishes the picker with its result.
		assertTrue(p.isFinishing());
		// The result goes back with the request intent the editor sent.
		shadowOf(o_editor).receiveResult(sent.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		settle();
	}

	static View row(Activity i_editor, int i_index)
	{
		return ((ViewGroup)i_editor.findViewById(R.id.filter_set_item_list)).getChildAt(i_index);
	}

	static boolean shows(View i_view, String i_text)
	{
		// An EditText is a TextView too, so the name field counts; matching is exact.
		if( i_view instanceof TextView ) return i_text.equals(((TextView)i_view).getText().toString());
		if( i_view instanceof ViewGroup )
			for( int i = 0; i != ((ViewGroup)i_view).getChildCount(); ++i )
				if( shows(((ViewGroup)i_view).getChildAt(i), i_text) ) return true;
		return false;
	}

	static int[] types(FilterSet i_set)
	{
		// The types in list order.
		final int[] t = new int[i_set.FilterList().size()];
		for( int i = 0; i != t.length; ++i ) t[i] = i_set.FilterList().get(i).type;
		return t;
	}

	@Test
	public void newSetEditedThroughPickerIsStoredAndListed() throws Exception
	{
		// A red picture as the last saved one, so the preview shows the set's effect.
		final File jpg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.jpg");
		final Bitmap red = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		// A plain red fill, so any gray filter shows as equal channels.
		red.eraseColor(Color.RED);
		try( FileOutputStream s = new FileOutputStream(jpg) ){ red.compress(Bitmap.CompressFormat.JPEG, 95, s); }
		final ImageSaver.SavedImageInfo sii = new ImageSaver.SavedImageInfo((String)null);
		sii.FileName(jpg.getPath());
		sii.SaveToConfig(RuntimeEnvironment.getApplication());

		// The controller is kept to pause and resume the list around the returned result.
		final ActivityController<FilterSetListPanel> lc = Robolectric.buildActivity(FilterSetListPanel.class).setup();
		final FilterSetListPanel list = lc.get();
		settle();
		final ViewGroup rows = list.findViewById(R.id.filter_set_list);
		// The new-set item is in the popup menu of the list's last row.
		menu(rows.getChildAt(rows.getChildCount() - 1), R.id.menu_set_new);

		final IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
		final Activity ed = Robolectric.buildActivity(FilterSetEditPanel.class, edit.intent).setup().get();
		settle();
		final View add = ed.findViewById(R.id.filter_item_new);

		add.performClick();
		pick(ed, GRAY);
		add.performClick();
		pick(ed, VALUE);								// GRAY VALUE
		menu(row(ed, 1), R.id.menu_filter_1up);			// VALUE GRAY
		settle();
		menu(row(ed, 1), R.id.menu_filter_edit);
		pick(ed, CONTRAST);								// VALUE CONTRAST
		add.performClick();
		pick(ed, GRAY);									// VALUE CONTRAST GRAY
		menu(row(ed, 0), R.id.menu_filter_delete);
		// Delete asks first; the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();										// CONTRAST GRAY
		assertEquals(2, ((ViewGroup)ed.findViewById(R.id.filter_set_item_list)).getChildCount());
		assertTrue(shows(row(ed, 1), ed.getString(R.string.filter_gray_name)));

		// The preview is the thumbnail with the edited set: gray, no longer red.
		final int px = ((BitmapDrawable)((ImageView)ed.findViewById(R.id.filtered_thumbnail)).getDrawable()).getBitmap().getPixel(32, 24);
		// JPEG rounding leaves small differences, so gray is accepted when the channels lie within
		// 8 of each other.
		assertTrue(Integer.toHexString(px), Math.abs(Color.red(px) - Color.green(px)) < 8 && Math.abs(Color.green(px) - Color.blue(px)) < 8);

		((EditText)ed.findViewById(R.id.filter_set_name)).setText("Gray look");
		ed.findViewById(R.id.button_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(ed).getResultCode());
		// OK returns the set's id in EDIT_FILTER_SET_ID; 0 is the value used when it is absent.
		final long id = shadowOf(ed).getResultIntent().getLongExtra(Config.EDIT_FILTER_SET_ID, 0);

		// Read back through a new connection, so only what was written is seen.
		final FilterSet stored = new FilterSet(new FilterSet.DatabaseConnection(list.Scope()), id);
		assertEquals("Gray look", stored.Name());
		assertArrayEquals(new int[]{ CONTRAST, GRAY }, types(stored));

		lc.pause();
		// Delivered between pause and resume, the order in which a returning activity gets its
		// result.
		shadowOf(list).receiveResult(edit.intent, shadowOf(ed).getResultCode(), shadowOf(ed).getResultIntent());
		lc.resume();
		settle();
		// The list makes the returned set the last one.
		assertEquals(id, Config.LastFilterSetID(list));
		assertTrue(shows(rows, "Gray look"));
	}

	@Test
	public void backAsksAndLeavesTheStoredSetAsItWas() throws Exception
	{
		final FilterSetListPanel list = Robolectric.buildActivity(FilterSetListPanel.class).setup().get();
		settle();
		final FilterSet.DatabaseConnection db = new FilterSet.DatabaseConnection(list.Scope());
		// A stored set with a name and no filters, the state back must leave it in.
		final FilterSet set = new FilterSet().Create(db);
		set.Name("Kept");
		set.Update(db);

		final Activity ed = Robolectric.buildActivity(FilterSetEditPanel.class,
			new Intent(list, FilterSetEditPanel.class).putExtra(Config.FILTER_SET_PANEL_ID, set.FilterSetID())).setup().get();
		settle();
		final EditText name = ed.findViewById(R.id.filter_set_name);
		assertEquals("Kept", name.getText().toString());
		ed.findViewById(R.id.filter_item_new).performClick();
		pick(ed, GRAY);
		name.setText("Lost");

		final KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Back is consumed and asks first; the negative button keeps the editor open.
		assertTrue(ed.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertFalse(ed.isFinishing());
		ed.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(ed.isFinishing());
		// Leaving through back gives RESULT_CANCELED with no result intent.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(ed).getResultCode());
		assertNull(shadowOf(ed).getResultIntent());

		final FilterSet stored = new FilterSet(db, set.FilterSetID());
		assertEquals("Kept", stored.Name());
		// Neither the added gray filter nor the new name reached the database.
		assertEquals(0, stored.FilterList().size());
	}

	@Test
	public void pickerGroupsReopenAsLeft() throws Exception
	{
		final Intent i = new Intent(RuntimeEnvironment.getApplication(), NewFilterPanel.class).putExtra(Config.EDIT_FILTER_INDEX_ID, 0);
		ViewGroup l = Robolectric.buildActivity(NewFilterPanel.class, i).setup().get().findViewById(R.id.new_filter_list);
		// Each group is a header, its popup of filters and a divider.
		assertEquals(View.GONE, l.getChildAt(1).getVisibility());
		// A tap on the header shows its popup.
		l.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, l.getChildAt(1).getVisibility());

		// A new picker opens the group left open: with three children per group, index 1 is the
		// first group's popup and index 4 the second's, still hidden.
		l = Robolectric.buildActivity(NewFilterPanel.class, i).setup().get().findViewById(R.id.new_filter_list);
		assertEquals(View.VISIBLE, l.getChildAt(1).getVisibility());
		assertEquals(View.GONE, l.getChildAt(4).getVisibility());
	}
}
