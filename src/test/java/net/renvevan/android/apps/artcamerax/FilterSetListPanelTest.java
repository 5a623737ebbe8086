/*
 * Drives the filter-set list activity under Robolectric against a real filter-set store and a JPEG
 * written to a temporary folder. It checks the preview, the list rows, the menus and dialogs, and
 * what the activity sends to the save service. Helpers write sets through m_db and register the
 * picture in the app config before the activity is built, so the activity sees both when it
 * starts. Previews and imports finish on other threads, and dialog answers arrive through the main
 * looper. So each step that starts such work is followed by idling the looper until the expected
 * state shows.
 */
package net.renvevan.android.apps.artcamerax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import net.renvevan.android.libs.Task;
import net.renvevan.android.libs.gui.ClickItem;
import net.renvevan.android.libs.gui.ListItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class FilterSetListPanelTest
{
	/**
	 * Holds the test JPEG; JUnit deletes the folder after each test.
	 */
	@Rule public TemporaryFolder m_tmp = new TemporaryFolder();

	private final Application m_app = RuntimeEnvironment.getApplication();
	/**
	 * Opens the filter-set store through the application, so the sets written here are the ones
	 * the activity lists.
	 */
	private final FilterSet.DatabaseConnection m_db = new FilterSet.DatabaseConnection(new Task.Scope(m_app));

	/** A stored set, as the editor leaves it. */
	private FilterSet stored(String i_name, String i_text, int... i_types)
	{
		// Create gives the set its ID in the store first; the name, text and filters set
		// afterwards are written by the Update call at the end.
		final FilterSet fs = new FilterSet().Create(m_db);
		fs.Name(i_name);
		fs.Text(i_text);
		for( int t: i_types ){
			final FilterSet.Item i = new FilterSet.Item();
			i.type = t;
			fs.FilterList().add(i);
		}
		fs.Update(m_db);
		return fs;
	}

	/** A red 64x48 JPEG. */
	private File picture() throws Exception
	{
		final File f = m_tmp.newFile("pic.jpg");
		try( FileOutputStream s = new FileOutputStream(f) ){
			final Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			b.eraseColor(Color.RED);
			b.compress(Bitmap.CompressFormat.JPEG, 100, s);
		}
		return f;
	}

	/** Makes the file the last saved picture, as the camera does. */
	private void lastPicture(File i_file)
	{
		// The info starts from a null string and only its file name is filled in before it goes to
		// the app config, where the activity finds the picture it previews.
		final ImageSaver.SavedImageInfo sii = new ImageSaver.SavedImageInfo((String)null);
		sii.FileName(i_file.getPath());
		sii.SaveToConfig(m_app);
	}

	/**
	 * Polls up to 1000 times, idling the main looper and sleeping 10 ms each round so work on
	 * other threads can finish, about ten seconds at most; a last idle delivers posted results
	 * before the final assert fails the test if the condition still does not hold.
	 */
	private static void idleUntil(BooleanSupplier i_done) throws InterruptedException
	{
		for( int i = 0; i != 1000 && !i_done.getAsBoolean(); ++i ){
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(i_done.getAsBoolean());
	}

	/** Waits for the preview that is running to hand over its result. */
	private static void applied(FilterSetListPanel i_panel) throws InterruptedException
	{
		// Reads the flag straight from the activity's filter object, which the test reaches
		// because it shares the activity's package.
		idleUntil(() -> !i_panel.m_apply_filter.m_filtering);
	}

	private static FilterSetListPanel start(Intent i_intent) throws InterruptedException
	{
		// setup takes the activity through create, start and resume; waiting afterwards lets the
		// preview begun at launch finish before any test looks at the thumbnail.
		final FilterSetListPanel p = Robolectric.buildActivity(FilterSetListPanel.class, i_intent).setup().get();
		applied(p);
		return p;
	}

	/** Lays the list out; returns its rows. */
	private static ClickItem[] rows(FilterSetListPanel i_panel)
	{
		final ListItem l = i_panel.findViewById(R.id.filter_set_list);
		// The list is measured and laid out at a fixed 320x400 before its children are read, and
		// tests call this again after each change, so the rows returned match the current data.
		l.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		l.layout(0, 0, 320, 400);
		final ClickItem[] r = new ClickItem[l.getChildCount()];
		for( int i = 0; i != r.length; ++i ) r[i] = (ClickItem)l.getChildAt(i);
		return r;
	}

	/** The texts a row shows. */
	private static String texts(View i_view)
	{
		// A hidden view adds nothing, and neither do its children; each visible TextView adds its
		// text and a bar, depth first, so a row with a name and a description gives, for example,
		// Grey|all grey|.
		if( i_view.getVisibility() != View.VISIBLE ) return "";
		if( i_view instanceof TextView ) return ((TextView)i_view).getText() + "|";
		String s = "";
		if( i_view instanceof ViewGroup )
			for( int i = 0; i != ((ViewGroup)i_view).getChildCount(); ++i ) s += texts(((ViewGroup)i_view).getChildAt(i));
		return s;
	}

	/** Picks the item of the popup menu that the last tap opened. */
	private static void pick(int i_item)
	{
		final PopupMenu pm = ShadowPopupMenu.getLatestPopupMenu();
		// Calls the popup's listener directly with the item, which reaches the activity just as a
		// tap on that item would.
		shadowOf(pm).getOnMenuItemClickListener().onMenuItemClick(pm.getMenu().findItem(i_item));
	}

	/** The option menu as Android prepares it before showing. */
	private static Menu options(FilterSetListPanel i_panel)
	{
		// A PopupMenu built on the activity supplies an empty Menu; running the create and prepare
		// callbacks on it gives each item's visibility for the current selection without showing
		// anything.
		final Menu m = new PopupMenu(i_panel, i_panel.findViewById(R.id.filter_set_list)).getMenu();
		i_panel.onCreateOptionsMenu(m);
		i_panel.onPrepareOptionsMenu(m);
		return m;
	}

	/** Presses a dialog's button; its answer comes through the main looper. */
	private static void press(AlertDialog i_dialog, int i_button)
	{
		i_dialog.getButton(i_button).performClick();
		// Without this idle the dialog's answer would not yet have reached the activity when the
		// test checks the outcome.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The save request sent to the service. */
	private Intent request()
	{
		// Takes the next started service intent off the queue, so each call consumes one request.
		final Intent i = shadowOf(m_app).getNextStartedService();
		assertEquals(ArtCameraXService.class.getName(), i.getComponent().getClassName());
		assertEquals(ArtCameraXService.EVENT_SAVE, i.getAction());
		return i;
	}

	private static ImageSaver.SavedImageInfo info(Intent i_request)
	{
		// Rebuilds the image info from the serialized string that the request carries.
		return new ImageSaver.SavedImageInfo(i_request.getStringExtra(ArtCameraXService.EVENT_SAVE_IMAGEINFO));
	}

	@Test
	public void applyPreviewsAndHighlightsTheRow() throws Exception
	{
		final FilterSet fs = stored("Grey", "all grey", ImageFilter.PixelFilter.TYPE_GRAY);
		lastPicture(picture());
		final FilterSetListPanel p = start(new Intent());
		final ImageView thumb = p.findViewById(R.id.filtered_thumbnail);
		// no set applied yet: the picture as it is
		int px = ((BitmapDrawable)thumb.getDrawable()).getBitmap().getPixel(10, 10);
		assertTrue(Color.red(px) > 200 && Color.green(px) < 50);
		ClickItem[] r = rows(p);
		// Two rows show: the stored set, then the entry for a new set; with no set selected the
		// options menu offers only add and import.
		assertEquals(2, r.length);
		assertEquals("Grey|all grey|", texts(r[0]));
		assertEquals("New filter set|" + p.getString(R.string.filter_set_new_desc) + "|", texts(r[1]));
		Menu m = options(p);
		assertTrue(m.findItem(R.id.menu_add_filter_set).isVisible() && m.findItem(R.id.menu_import).isVisible());
		assertFalse(m.findItem(R.id.menu_edit_selected_filter).isVisible() || m.findItem(R.id.menu_export_selected_filter).isVisible()
			|| m.findItem(R.id.menu_delete_selected_filter).isVisible());

		// Tapping a row opens its popup menu; applying the set starts a new preview, stores the
		// set as the last one used and highlights its row.
		r[0].performClick();
		pick(R.id.menu_set_apply);
		applied(p);
		px = ((BitmapDrawable)thumb.getDrawable()).getBitmap().getPixel(10, 10);
		// A grey pixel has equal channels; requiring red above 40 rules out a black result.
		assertTrue(Color.red(px) > 40 && Color.red(px) == Color.green(px) && Color.green(px) == Color.blue(px));
		assertEquals(fs.FilterSetID(), Config.LastFilterSetID(p));
		r = rows(p);
		assertEquals(ClickItem.COLOR_HIGHLIGHTED, ((ColorDrawable)r[0].getBackground()).getColor());
		assertFalse(((ColorDrawable)r[1].getBackground()).getColor() == ClickItem.COLOR_HIGHLIGHTED);
		m = options(p);
		assertTrue(m.findItem(R.id.menu_edit_selected_filter).isVisible() && m.findItem(R.id.menu_export_selected_filter).isVisible()
			&& m.findItem(R.id.menu_delete_selected_filter).isVisible());
	}

	@Test
	public void exportThenImportAddsAnEqualSet() throws Exception
	{
		final FilterSet fs = stored("Moon", "night look", ImageFilter.PixelFilter.TYPE_COLOR_MOONLIT, ImageFilter.PixelFilter.TYPE_GRAY);
		final FilterSetListPanel p = start(new Intent());
		rows(p)[0].performClick();
		pick(R.id.menu_set_export);
		final String code = ((EditText)ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.serialized_text)).getText().toString();
		// The export code is the name and the text on their own lines, then ACX#, the code
		// characters and a closing #.
		assertTrue(code, code.matches("Moon\nnight look\nACX#[0-9a-zA-Z+_]+#"));

		// import works with no row selected
		p.onOptionsItemSelected(options(p).findItem(R.id.menu_import));
		final AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText)d.findViewById(R.id.serialized_text)).setText(code);
		press(d, DialogInterface.BUTTON_POSITIVE);
		// The import runs off the main thread, so the store is polled for the second set, then the
		// list for its third row, which counts the new-set entry.
		idleUntil(() -> m_db.FilterSetIDs().length == 2);
		idleUntil(() -> rows(p).length == 3);

		// IDs come back in ascending order, so index 1 is the imported set.
		final FilterSet n = new FilterSet(m_db, m_db.FilterSetIDs()[1]);
		assertTrue(n.FilterSetID() != fs.FilterSetID());
		assertEquals("Moon", n.Name());
		assertEquals("night look", n.Text());
		assertEquals(2, n.FilterList().size());
		assertEquals(ImageFilter.PixelFilter.TYPE_COLOR_MOONLIT, n.FilterList().get(0).type);
		assertEquals(ImageFilter.PixelFilter.TYPE_GRAY, n.FilterList().get(1).type);
	}

	@Test
	public void saveAsNewFromTheBackKeySendsInfoAndSet() throws Exception
	{
		final FilterSet fs = stored("Grey", "", ImageFilter.PixelFilter.TYPE_GRAY);
		// Making the stored set the last one used means the activity opens with it selected, and
		// that is the set the save request must carry.
		Config.LastFilterSetID(m_app, fs.FilterSetID());
		final File f = picture();
		lastPicture(f);
		final FilterSetListPanel p = start(new Intent());

		// The back key is consumed and opens a save prompt; its positive button saves the picture
		// as a new file.
		assertTrue(p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

		final Intent i = request();
		final ImageSaver.SavedImageInfo sii = info(i);
		assertEquals(ImageSaver.SavedImageInfo.SaveType.NEW_FILE, sii.SaveType());
		assertEquals(f.getPath(), sii.FileName());
		// The set arrives serialized for the FILTERING purpose and keeps its ID and filter list.
		final FilterSet sent = new FilterSet(i.getStringExtra(ArtCameraXService.EVENT_SAVE_FILTERSET), FilterSet.Purpose.FILTERING);
		assertEquals(fs.FilterSetID(), sent.FilterSetID());
		assertEquals(1, sent.FilterList().size());
		assertEquals(ImageFilter.PixelFilter.TYPE_GRAY, sent.FilterList().get(0).type);
		// Once the request is sent the activity closes with RESULT_FIRST_USER.
		assertTrue(p.isFinishing());
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(p).getResultCode());
	}

	@Test
	public void overwritePromptsAndItsCheckTurnsThePromptOff() throws Exception
	{
		lastPicture(picture());
		final FilterSetListPanel p = start(new Intent());
		// Overwrite only opens a confirmation: nothing is sent and the activity stays open until
		// the prompt is answered.
		p.findViewById(R.id.button_save_overwrite).performClick();
		assertFalse(p.isFinishing());
		assertNull(shadowOf(m_app).peekNextStartedService());

		final AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Ticking the skip box before confirming turns off the save-confirmation setting in the
		// app config.
		d.findViewById(R.id.dialog_skip_confirm_check).performClick();
		press(d, DialogInterface.BUTTON_POSITIVE);
		assertFalse(new Config(p).ShowConfirmProptInSave().Checked());
		assertEquals(ImageSaver.SavedImageInfo.SaveType.OVERWRITE, info(request()).SaveType());
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(p).getResultCode());
	}

	@Test
	public void aShareOffersOnlySaveAsNewOnTheSharedFile() throws Exception
	{
		final File f = picture();
		// No picture is registered in the config here, so the preview and the save both use the
		// file passed as the shared stream.
		final FilterSetListPanel p = start(new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f)));
		// the shared picture is previewed
		assertNotNull(((ImageView)p.findViewById(R.id.filtered_thumbnail)).getDrawable());
		assertEquals(View.GONE, p.findViewById(R.id.button_save_overwrite).getVisibility());
		assertEquals(View.GONE, p.findViewById(R.id.button_delete).getVisibility());
		assertEquals(View.VISIBLE, p.findViewById(R.id.button_save_new).getVisibility());

		// back only closes
		final AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(p.isFinishing());
		// The latest dialog is still the one from before the key, so back opened no prompt.
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(m_app).peekNextStartedService());

		// Saving as new still sends a request, and it names the shared file.
		p.findViewById(R.id.button_save_new).performClick();
		final ImageSaver.SavedImageInfo sii = info(request());
		assertEquals(ImageSaver.SavedImageInfo.SaveType.NEW_FILE, sii.SaveType());
		assertEquals(f.getPath(), sii.FileName());
	}
}
