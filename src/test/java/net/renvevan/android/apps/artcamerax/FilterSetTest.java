/*
 * Checks how filter sets are created, listed, read back, updated and deleted in the store, and the
 * serialized form handed to the save service. It also checks that the export code FilterCoding
 * writes parses back to an equal set, together with the pair compression inside it. The import
 * test runs FilterCoding's decoding on a worker thread over a pasted text that mixes good and
 * broken codes. It waits for the scope to go idle, then checks the error dialog and which sets
 * were stored.
 */
package net.renvevan.android.apps.artcamerax;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.renvevan.android.libs.Task;
import net.renvevan.android.libs.crypt.PairCompression;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Filter sets stored through the DataModule provider, and their export codes.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterSetTest
{
	private static FilterSet.DatabaseConnection db()
	{
		// Each call opens a new connection on the same application's store.
		return new FilterSet.DatabaseConnection(new Task.Scope(RuntimeEnvironment.getApplication()));
	}

	private static FilterSet set(String i_name, String i_text, int... i_types)
	{
		// The set exists only in memory; nothing is written to the store.
		final FilterSet fs = new FilterSet();
		fs.Name(i_name);
		fs.Text(i_text);
		for( int t: i_types ){
			final FilterSet.Item i = new FilterSet.Item();
			i.type = t;
			fs.FilterList().add(i);
		}
		return fs;
	}

	private static String types(FilterSet i_set)
	{
		final StringBuilder sb = new StringBuilder();
		for( FilterSet.Item i: i_set.FilterList() ) sb.append(i.type).append(' ');
		// Types joined by single spaces, for example 7 3 12, so a whole filter list compares as
		// one string.
		return sb.toString().trim();
	}

	private static String code(String i_encoded)
	{
		// Returns only the characters between ACX# and the closing #, failing the test when the
		// text holds no code.
		final Matcher m = Pattern.compile("ACX#([0-9a-zA-Z+_]+)#").matcher(i_encoded);
		assertTrue(i_encoded, m.find());
		return m.group(1);
	}

	@Test
	public void storesListsChangesAndDeletesThroughTheProvider()
	{
		final FilterSet.DatabaseConnection db = db();
		assertEquals(0, db.FilterSetIDs().length);

		final long a = new FilterSet().Create(db).FilterSetID();
		final long b = new FilterSet().Create(db).FilterSetID();
		// IDs are nonzero and grow with each new set, and the listing returns them in that order.
		assertTrue(a != 0 && b > a);
		assertArrayEquals(new long[] { a, b }, db.FilterSetIDs());

		final FilterSet fs = new FilterSet(db, b);
		// A freshly created record reads back with the default name and no filters.
		assertEquals("My filter set", fs.Name());
		assertEquals(0, fs.FilterList().size());
		fs.Name("Warm");
		fs.Text("soft light");
		fs.FilterList().addAll(set(null, null, 7, 3, 12).FilterList());
		fs.Update(db);

		// Reset reloads the record into an existing object, proving that Update stored the name,
		// the text and the filter order.
		final FilterSet back = new FilterSet().Reset(db, b);
		assertEquals(b, back.FilterSetID());
		assertEquals("Warm", back.Name());
		assertEquals("soft light", back.Text());
		assertEquals("7 3 12", types(back));

		// What the camera hands the save service: a set the service can filter with.
		final FilterSet sent = new FilterSet(back.ExportString(FilterSet.Purpose.FILTERING), FilterSet.Purpose.FILTERING);
		assertEquals(b, sent.FilterSetID());
		assertEquals("7 3 12", types(sent));

		db.DeleteFilterSet(b);
		assertArrayEquals(new long[] { a }, db.FilterSetIDs());
		final FilterSet gone = new FilterSet(db, b);
		// Reading a deleted ID, like parsing a null string, leaves the ID at 0, and such a set
		// exports null.
		assertEquals(0, gone.FilterSetID());
		assertNull(gone.ExportString(FilterSet.Purpose.FILTERING));
		assertEquals(0, new FilterSet(null, FilterSet.Purpose.FILTERING).FilterSetID());
	}

	@Test
	public void encodingDecodesToTheSameSet()
	{
		// Quotes, commas and a colon in the name and text, and repeated 1, 2 pairs among the
		// types, must all come back unchanged.
		final FilterSet fs = set("Night \"blue\"", "line, with: marks", 1, 2, 1, 2, 1, 2, 40, 41, 1, 2, 1, 2);
		final String enc = FilterCoding.Encoding(fs);
		assertTrue(enc, enc.startsWith("Night \"blue\"\nline, with: marks\nACX#"));

		final FilterSet back = new FilterSet();
		assertTrue(FilterCoding.Decoding(back, code(enc)));
		assertEquals("Night \"blue\"", back.Name());
		assertEquals("line, with: marks", back.Text());
		assertEquals(types(fs), types(back));

		// the code's pair compression undoes itself on the same instance
		final PairCompression pc = new PairCompression(new byte[] { 1, 2, 1, 2, 3, 4 });
		final byte[] pat = pc.CountPattern(2);
		// Compress is expected to return 4 for these six bytes, and Decompress, given the three
		// pattern bytes from CountPattern, restores the input on the same instance.
		assertEquals(4, pc.Compress());
		final ByteArrayOutputStream os = new ByteArrayOutputStream();
		pc.Decompress(os, pat[0], pat[1], pat[2]);
		assertArrayEquals(new byte[] { 1, 2, 1, 2, 3, 4 }, os.toByteArray());
	}

	@Test
	public void importStoresEveryGoodCodeOfAPastedText() throws InterruptedException
	{
		final FilterSet.DatabaseConnection db = db();
		final FilterSet one = new FilterSet().Create(db);
		one.FilterList().addAll(set(null, null, 5, 6).FilterList());
		final String c1 = code(FilterCoding.Encoding(one));
		final String c2 = code(FilterCoding.Encoding(set("Beta", "two", 9)));

		// Two lines name and text the code after them; a broken code (a one-character one too)
		// imports nothing and its line is not carried to the next code, which keeps its own name
		// and text. Run as the import dialog runs it, on a worker thread.
		final String pasted = "ignored\nAlpha\n  about alpha  \nACX#" + c1 + "#\nACX#Q#\n\nBroken\nACX#AAAAAAAA#\nACX#" + c2 + "#\n";
		final boolean[] idle = { false };
		// The flag is set from the scope's onIdle hook; the loop below waits for it for up to 500
		// rounds of 10 ms while idling the main looper.
		new Task.Scope(RuntimeEnvironment.getApplication()) {
			@Override
			protected void onIdle() { idle[0] = true; }
		}.NewThreadTask(new Task() {
			public void onTask(Task.Status o_st) { FilterCoding.DecodingProcess(o_st, db, pasted); }
		}).Async();
		for( int n = 0; n != 500 && !idle[0]; ++n ){
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// The broken codes raise the decoding error dialog, yet the good codes around them are
		// still stored.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dialog_import_error_decoding),
			String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

		final long[] ids = db.FilterSetIDs();
		// One set was created before the import, so the two imported sets are ids[1] and ids[2].
		assertEquals(3, ids.length);
		final FilterSet a = new FilterSet(db, ids[1]);
		// Alpha and its trimmed text come from the two lines above the first code and replace the
		// default name the exported set had; the line above them is dropped.
		assertEquals("Alpha", a.Name());
		assertEquals("about alpha", a.Text());
		assertEquals("5 6", types(a));
		final FilterSet b = new FilterSet(db, ids[2]);
		// Beta comes from inside its own code, since the Broken line went with the bad code before
		// it.
		assertEquals("Beta", b.Name());
		assertEquals("two", b.Text());
		assertEquals("9", types(b));
	}
}
