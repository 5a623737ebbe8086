/*
 * Drives ArtCameraXService end to end under Robolectric: builds a stored filter set and a small
 * JPEG carrying EXIF, sends the save request through StartAction, then starts the service from the
 * captured intent. save() steps the main looper one task at a time and records each distinct
 * notification title in m_notices, until the service stops itself, and then returns the last
 * toast's text. The tests check the written file, its EXIF, the MediaStore row and overwrite mode.
 * They also cover a request with no file and one with an unknown filter type.
 */
package net.renvevan.android.apps.artcamerax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.renvevan.android.libs.StartAction;
import net.renvevan.android.libs.Task;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest
{
	@Rule public TemporaryFolder m_tmp = new TemporaryFolder();

	/**
	 * m_notices is per instance, and JUnit makes a new instance for each test, so titles never
	 * leak between tests; the second test clears it by hand before its second save.
	 */
	private final Application m_app = RuntimeEnvironment.getApplication();
	/** Titles of every notice posted, in order. */
	private final List<String> m_notices = new ArrayList<>();

	/** A stored filter set of these types, exported as CameraPanel sends it. */
	private String set(int... i_types)
	{
		// Each item only sets its type, so every other item field keeps its default; the order of
		// i_types is the order the filters run in.
		final FilterSet fs = new FilterSet().Create(new FilterSet.DatabaseConnection(new Task.Scope(m_app)));
		for( int t: i_types ){
			final FilterSet.Item i = new FilterSet.Item();
			i.type = t;
			fs.FilterList().add(i);
		}
		return fs.ExportString(FilterSet.Purpose.FILTERING);
	}

	/** A 64x48 red/blue JPEG with EXIF Make and Model. */
	private String picture() throws Exception
	{
		final int[] px = new int[64 * 48];
		// Left half (x < 32) red, right half blue, so a filter that fails to gray some pixels
		// leaves strong colour for assertFiltered to catch.
		for( int i = 0; i != px.length; ++i ) px[i] = i % 64 < 32 ? Color.RED : Color.BLUE;
		final File f = m_tmp.newFile("pic.jpg");
		try( FileOutputStream s = new FileOutputStream(f) ){
			Bitmap.createBitmap(px, 64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, s);
		}
		// EXIF is written after compress, because compress itself writes no Make or Model; the
		// save test later checks that these two tags carry over to the output.
		final ExifInterface e = new ExifInterface(f.getPath());
		e.setAttribute("Make", "Renvevan");
		e.setAttribute("Model", "X1");
		e.saveAttributes();
		return f.getPath();
	}

	/**
	 * Sends the save request as FilterSetListPanel does, runs the service from the started intent
	 * until it stops itself, and returns the text of the toast it showed.
	 */
	private String save(ImageSaver.SavedImageInfo i_sii, String i_set) throws Exception
	{
		final StartAction sa = new StartAction(m_app, ArtCameraXService.class);
		sa.Action(ArtCameraXService.EVENT_SAVE);
		// Image info and filter set travel as strings, each under its own key, and are parsed back
		// by the service.
		sa.PutInterface().Put(ArtCameraXService.EVENT_SAVE_IMAGEINFO, i_sii.toString()).Finish();
		sa.PutInterface().Put(ArtCameraXService.EVENT_SAVE_FILTERSET, i_set).Finish();
		sa.Start();
		final ArtCameraXService s = Robolectric.buildService(ArtCameraXService.class,
				shadowOf(m_app).getNextStartedService()).create().startCommand(0, 1).get();
		final NotificationManager nm = (NotificationManager)m_app.getSystemService(Context.NOTIFICATION_SERVICE);
		// one main looper task at a time, so that every notice is seen before the next replaces it
		// (and before the first, as startCommand's own idle may already have run the whole save)
		for( int n = 0; n != 2000; ++n ){
			for( ;; ){
				for( Notification o: shadowOf(nm).getAllNotifications() ){
					final String t = String.valueOf(o.extras.getCharSequence(Notification.EXTRA_TITLE));
					// Only a title that differs from the last one recorded is added, so a notice
					// seen on several passes counts once, while a later return to an earlier title
					// is kept.
					if( m_notices.isEmpty() || !m_notices.get(m_notices.size() - 1).equals(t) ) m_notices.add(t);
				}
				if( shadowOf(Looper.getMainLooper()).isIdle() ) break;
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			if( shadowOf(s).isStoppedBySelf() ) break;
			Thread.sleep(10);
		}
		assertTrue(shadowOf(s).isStoppedBySelf());
		// A null result means no toast was shown at all, which the bad filter case expects.
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView)ShadowToast.getLatestToast().getView()).getText().toString();
	}

	private static ImageSaver.SavedImageInfo info(String i_file, ImageSaver.SavedImageInfo.SaveType i_type)
	{
		// Without FileName the info names no picture, which the service reports as "No picture to
		// save".
		final ImageSaver.SavedImageInfo sii = new ImageSaver.SavedImageInfo((String)null);
		if( i_file != null ) sii.FileName(i_file);
		sii.SaveType(i_type);
		return sii;
	}

	/** Gray then red/green swap: the default aspect 1.0 crops 64x48 to 48x48, every pixel gray. */
	private static void assertFiltered(String i_file)
	{
		final Bitmap b = BitmapFactory.decodeFile(i_file);
		assertEquals(48, b.getWidth());
		assertEquals(48, b.getHeight());
		// One probe near each edge of the 48 pixel width; a difference of up to 2 between channels
		// is allowed for JPEG rounding.
		for( int x: new int[] { 2, 45 } ){
			final int c = b.getPixel(x, 24);
			assertTrue(Math.abs(Color.red(c) - Color.green(c)) <= 2 && Math.abs(Color.green(c) - Color.blue(c)) <= 2);
		}
	}

	@Test
	public void saveFiltersAndWrites() throws Exception
	{
		final String src = picture();
		final String set = set(ImageFilter.PixelFilter.TYPE_GRAY, ImageFilter.PixelFilter.TYPE_CROSS_RG);
		final long before = new File(src).length();

		assertEquals("Picture saved", save(info(src, ImageSaver.SavedImageInfo.SaveType.NEW_FILE), set));
		assertTrue(m_notices.contains("Filtering (1 / 2)"));
		assertTrue(m_notices.contains("Filtering (2 / 2)"));
		// NEW_FILE writes beside the source with "-filtered" before the extension, and leaves the
		// source the same length.
		final String out = src.replace(".jpg", "-filtered.jpg");
		assertFiltered(out);
		final ExifInterface e = new ExifInterface(out);
		assertEquals("Renvevan", e.getAttribute("Make"));
		assertEquals("X1", e.getAttribute("Model"));
		assertEquals(before, new File(src).length());
		try( Cursor c = m_app.getContentResolver().query(MediaStore.Images.Media.INTERNAL_CONTENT_URI, null,
				MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[] { "pic-filtered.jpg" }, null) ){
			assertEquals(1, c.getCount());
		}

		assertEquals("Picture saved", save(info(src, ImageSaver.SavedImageInfo.SaveType.OVERWRITE), set));
		assertFiltered(src);
		assertEquals("X1", new ExifInterface(src).getAttribute("Model"));
		// Overwrite replaces the source in place, so no numbered "-filtered-2" copy appears next
		// to the first output.
		assertFalse(new File(src.replace(".jpg", "-filtered-2.jpg")).exists());
	}

	@Test
	public void saveWithoutPictureOrWithBadFilter() throws Exception
	{
		assertEquals("No picture to save", save(info(null, ImageSaver.SavedImageInfo.SaveType.NEW_FILE), set(1)));
		assertEquals("[No picture to save]", m_notices.toString());
		// a tap on the notice starts the service with no action: it stops again
		final Notification n = shadowOf((NotificationManager)m_app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		// The notice's content intent carries no action; the service started from it must stop
		// itself once the looper idles.
		final ArtCameraXService t = Robolectric.buildService(ArtCameraXService.class,
				shadowOf(n.contentIntent).getSavedIntent()).create().startCommand(0, 1).get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(t).isStoppedBySelf());

		ShadowToast.reset();
		m_notices.clear();
		final String src = picture();
		// 9999 matches no filter type, so filtering fails: no toast is shown, the last notice
		// begins "filter error : ", and the folder holds only pic.jpg.
		assertEquals(null, save(info(src, ImageSaver.SavedImageInfo.SaveType.NEW_FILE), set(9999)));
		assertTrue(m_notices.get(m_notices.size() - 1).startsWith("filter error : "));
		assertEquals(1, m_tmp.getRoot().list().length);
	}
}
