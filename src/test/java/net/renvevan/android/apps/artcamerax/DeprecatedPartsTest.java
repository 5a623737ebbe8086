/*
 * Runs three screens, each on input the test builds itself. FilteringPanel loads the last saved
 * picture, recorded through SavedImageInfo, and fits it to 512 pixels. RecvPanel is started by an
 * ACTION_SEND intent for a media store item and writes what it reads to the "renvevan" log tag.
 * CameraSupportListMaker turns a camera's supported flash modes into a Variant array of mode and
 * text resource.
 */
package net.renvevan.android.apps.artcamerax;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import net.renvevan.android.libs.Variant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The deprecated and debug screens: FilteringPanel, RecvPanel, CameraSupportListMaker.
 */
@RunWith(RobolectricTestRunner.class)
public class DeprecatedPartsTest
{
	@Test
	public void filteringPanelShowsTheLastPictureFittedInto512() throws Exception
	{
		final Application app = RuntimeEnvironment.getApplication();
		final File f = new File(app.getCacheDir(), "p.jpg");
		try( FileOutputStream os = new FileOutputStream(f) ){
			Bitmap.createBitmap(1024, 768, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
		}
		// Built from a null string, then given only a file name before being stored as the last
		// saved picture.
		final ImageSaver.SavedImageInfo sii = new ImageSaver.SavedImageInfo((String)null);
		sii.FileName(f.getPath());
		sii.SaveToConfig(app);

		final FilteringPanel p = Robolectric.buildActivity(FilteringPanel.class).setup().get();
		final ImageView iv = (ImageView)((ViewGroup)p.findViewById(android.R.id.content)).getChildAt(0);
		// The picture loads off the main thread, so the loop idles and sleeps up to 500 times
		// until the drawable is set.
		for( int i = 0; i != 500 && iv.getDrawable() == null; ++i ){
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		final Bitmap b = ((BitmapDrawable)iv.getDrawable()).getBitmap();
		// 1024 x 768 fitted into 512 is halved on both sides, giving 512 x 384 and keeping 4:3.
		assertEquals(512, b.getWidth());
		assertEquals(384, b.getHeight());
	}

	@Test
	public void recvPanelLogsTheSharedStreamAndItsTests() throws Exception
	{
		final Application app = RuntimeEnvironment.getApplication();
		// The media store makes the DATA path itself: <storage>/Pictures/p-<random number>.jpg.
		final ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, "p.jpg");
		final Uri u = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);

		final Intent i = new Intent(Intent.ACTION_SEND).setClass(app, RecvPanel.class)
			.setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, u);
		final RecvPanel p = Robolectric.buildActivity(RecvPanel.class, i).setup().get();
		// Each test method runs directly on the resumed panel and logs its results under the same
		// tag.
		p.Test1();
		p.Test2();
		p.Test3();
		p.Test4();

		// Starting with a newline lets every log line, the first included, match as "\n" + s +
		// "\n".
		final StringBuilder sb = new StringBuilder("\n");
		for( ShadowLog.LogItem l: ShadowLog.getLogsForTag("renvevan") ) sb.append(l.msg).append('\n');
		final String log = sb.toString();
		for( String s: new String[] {
				"get action : " + Intent.ACTION_SEND,
				"variant type : image/jpeg",
				"variant stream : " + u,
				"variant stream media uri : " + u,
				"bundle 2 get a : 100", "bundle 2 get b : 200",
				"Parcelable[] cast ok : 3", "List<Parcelable> cast ok : 3",
				"Long is null : false", "Float is null : false", "config double is null : false" } )
			assertTrue(s + " in" + log, log.contains("\n" + s + "\n"));
		assertTrue(log, log.contains("camera size index"));
		final String dir = new File(Environment.getExternalStorageDirectory(), "Pictures").getPath();
		// (?s) lets .* span lines, \Q and \E quote the path, and [-0-9]+ allows a negative random
		// number.
		assertTrue(log, log.matches("(?s).*\nvariant stream file name : \\Q" + dir + "\\E/p-[-0-9]+\\.jpg\n.*"));
	}

	@Test
	public void supportedModesFollowTheBindOrder()
	{
		final Camera.Parameters prm = Camera.open().getParameters();
		shadowOf(prm).setSupportedFlashModes("off", "torch", "auto");
		// Of the three modes, torch is dropped and auto comes before off: the result follows the
		// maker's own order, not the camera's.
		final Variant.Array a = Variant.Array.New(CameraSupportListMaker.GetSupportedFlashModeString(prm));
		assertEquals(2, a.Length());
		assertEquals("auto", a.Get(0).String(CameraSupportListMaker.KEY_MODE));
		assertEquals(R.string.camera_flash_mode_auto, (int)a.Get(0).Integer(CameraSupportListMaker.KEY_TEXT));
		assertEquals("off", a.Get(1).String(CameraSupportListMaker.KEY_MODE));
		// a camera without a flash reports no list at all
		prm.remove("flash-mode-values");
		assertNull(prm.getSupportedFlashModes());
		assertEquals(0, Variant.Array.New(CameraSupportListMaker.GetSupportedFlashModeString(prm)).Length());
	}
}
