/*
 * Drives CameraPanel with Robolectric. JpegCamera and CanvasSurface are registered as shadows in
 * the Config annotation, so every Camera and SurfaceView the app builds uses them. Their static
 * and per-view fields carry the JPEG bytes, the latest previewing camera and the bitmap to draw on
 * between the shadows and the tests. Accelerometer samples go in through the shadow SensorManager,
 * and autofocus is answered by hand. Results made on worker threads are awaited by idling the main
 * looper in a real-time loop. Most tests share one order: start, advance 1.1 s past the wait
 * layout, create the preview surface, then shoot.
 */
package net.renvevan.android.apps.artcamerax;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import net.renvevan.android.libs.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The camera screen on Robolectric's device stand-ins. The test plays the compositor: it fires
 * the surface callbacks and, through CanvasSurface, hands a bitmap's canvas to lockCanvas.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {CameraPanelTest.JpegCamera.class, CameraPanelTest.CanvasSurface.class})
public class CameraPanelTest
{
	/** Hands the jpeg callback real bytes and remembers the camera given a preview display. */
	@Implements(android.hardware.Camera.class)
	public static class JpegCamera extends ShadowCamera
	{
		/**
		 * Static because Robolectric builds each shadow itself and the test has no handle on it;
		 * setUp fills it before every test, so each shot delivers the same bytes.
		 */
		static byte[] jpeg;
		/**
		 * Overwritten on every setPreviewDisplay, so with several surfaces it holds the latest
		 * camera; tests reach its shadow through it for autofocus and parameters.
		 */
		static android.hardware.Camera last;
		/**
		 * The Camera this shadow belongs to, injected by Robolectric, passed on to the JPEG
		 * callback.
		 */
		@RealObject private android.hardware.Camera real;

		@Implementation @Override
		protected void setPreviewDisplay(SurfaceHolder i_holder)
		{
			// Calling super first keeps ShadowCamera's own handling of the display, such as the
			// previewing state the tests later assert.
			super.setPreviewDisplay(i_holder);
			last = real;
		}

		@Implementation @Override
		protected void takePicture(android.hardware.Camera.ShutterCallback s, android.hardware.Camera.PictureCallback r, android.hardware.Camera.PictureCallback j)
		{
			// The shutter and JPEG callbacks are called directly and at once on the calling
			// thread, so a shot through this shadow needs both; the raw callback r is not used.
			s.onShutter();
			j.onPictureTaken(jpeg, real);
		}
	}

	@Implements(SurfaceView.class)
	public static class CanvasSurface extends ShadowSurfaceView
	{
		/**
		 * One holder per view, so every getHolder call returns the same object: the callbacks the
		 * app registers and the bitmap the test sets meet in it.
		 */
		final Holder holder = new Holder();

		@Implementation @Override
		protected SurfaceHolder getHolder() { return holder; }
	}

	public static class Holder extends ShadowSurfaceView.FakeSurfaceHolder
	{
		/**
		 * Set by surface() before the callbacks fire; left null, lockCanvas returns null, as used
		 * for the camera preview surface.
		 */
		Bitmap bitmap;

		@Override
		public Canvas lockCanvas() { return bitmap == null ? null : new Canvas(bitmap); }
	}

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp()
	{
		// The external storage state must read as mounted for the save path under DCIM to be
		// tried.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final ByteArrayOutputStream o = new ByteArrayOutputStream();
		// Compressing a real 8x8 bitmap makes the bytes a valid JPEG;
		// tapSavesTheJpegAndOpensTheList compares the saved file with them byte for byte.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		JpegCamera.jpeg = o.toByteArray();
	}

	private static void idle()
	{
		// Runs only the tasks already due on the main looper without moving its clock, which is
		// where worker-thread results are posted back.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private CameraPanel start()
	{
		final Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup runs create, start, postCreate, resume and visible, so the panel is fully resumed
		// on return.
		return Robolectric.buildActivity(CameraPanel.class, i).setup().get();
	}

	/** Creates the item's surface at w x h and returns its holder. */
	private static Holder surface(CameraPanel i_panel, int i_id, Bitmap i_bitmap, int i_w, int i_h)
	{
		// The cast holds only because CanvasSurface makes every SurfaceView return a Holder.
		final Holder h = (Holder)((SurfaceView)i_panel.findViewById(i_id)).getHolder();
		h.bitmap = i_bitmap;
		// Each registered callback gets created and then changed at w x h, as the system would;
		// the camera opens on create and starts its preview on change.
		for( SurfaceHolder.Callback c: h.getCallbacks() ){
			c.surfaceCreated(h);
			c.surfaceChanged(h, PixelFormat.TRANSPARENT, i_w, i_h);
		}
		return h;
	}

	/** The panel past its wait layout, with its camera previewing. */
	private CameraPanel camera()
	{
		final CameraPanel p = start();
		// Moves the looper clock 1.1 s so the delayed build of the camera layout runs; before that
		// R.id.camera_camera does not exist.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		surface(p, R.id.camera_camera, null, 300, 200);
		return p;
	}

	/** Taps the status layer and waits (at most 3.5 s: the shutter holds 2 s) for the saved info. */
	private static ImageSaver.SavedImageInfo shoot(CameraPanel i_panel) throws InterruptedException
	{
		i_panel.findViewById(R.id.camera_stat).performClick();
		shadowOf(JpegCamera.last).invokeAutoFocusCallback(true, JpegCamera.last);
		// Worker threads run on the real clock while the looper's clock stands still, so the loop
		// alternates idle() and a real sleep until the saved info appears or the time runs out.
		for( long end = System.currentTimeMillis() + 3500; Config.LastSavedImageInfoString(i_panel) == null && System.currentTimeMillis() < end; ){
			idle();
			Thread.sleep(10);
		}
		return new ImageSaver.SavedImageInfo(Config.LastSavedImageInfoString(i_panel));
	}

	private static void sensor(SensorManager i_sm, float... i_xyz)
	{
		// The accelerometer must have been added to the shadow first, or getDefaultSensor returns
		// null.
		shadowOf(i_sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
			.setSensor(i_sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(i_xyz).setTimestamp(1).build());
	}

	@Test
	public void screenShowsWaitThenPreviewWithOverlaysAndRotation()
	{
		final SensorManager sm = app.getSystemService(SensorManager.class);
		// Added before start so the panel finds an accelerometer when it registers for samples.
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		final CameraPanel p = start();
		idle();
		// During the wait the content view's first child is the message TextView.
		final TextView wait = (TextView)((ViewGroup)p.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(p.getString(R.string.camera_initializing_message), wait.getText().toString());
		// No config button yet: the camera layout has not been built.
		assertNull(p.findViewById(R.id.camera_config));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// a sample before the camera is open still reaches it: gravity along -y is rotation 270
		sensor(sm, 0f, -9.8f, 0f);
		surface(p, R.id.camera_camera, null, 300, 200);
		assertTrue(shadowOf(JpegCamera.last).isPreviewing());
		// The "rotation" key is the one Camera.Parameters.setRotation writes.
		assertEquals(270, JpegCamera.last.getParameters().getInt("rotation"));
		assertEquals(320, JpegCamera.last.getParameters().getPictureSize().width);
		// A later sample goes to the open camera at once: gravity along +x gives rotation 0.
		sensor(sm, 9.8f, 0f, 0f);
		assertEquals(0, JpegCamera.last.getParameters().getInt("rotation"));

		// aspect 1.0 on 300x200: 50px bars left and right, thirds of the 200x200 picture
		final Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		// Green fill, so pixels the grid clears read 0 and pixels it leaves alone stay green.
		b.eraseColor(0xFF00FF00);
		surface(p, R.id.camera_grid_fixed, b, 300, 200);
		// 0x80000000 is black at alpha 0x80, the colour of the side bars.
		assertEquals(0x80000000, b.getPixel(10, 100));
		assertEquals(0x80000000, b.getPixel(290, 100));
		assertEquals(0, b.getPixel(100, 30));
		// black hairlines at x 116.7, 183.3 and y 66.7, shared by the two pixels they cross
		assertEquals(0xFF000000, b.getPixel(116, 30) + b.getPixel(117, 30));
		assertEquals(0xFF000000, b.getPixel(182, 30) + b.getPixel(183, 30));
		// The horizontal line at 200 / 3 = 66.7 is split between rows 66 and 67.
		assertEquals(0xFF000000, b.getPixel(100, 66) + b.getPixel(100, 67));

		p.findViewById(R.id.camera_config).performClick();
		// The config button starts ConfigPanel.
		assertEquals(ConfigPanel.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tiltDrawsTheLevelLinesThirdPartTowardTheTilt()
	{
		final SensorManager sm = app.getSystemService(SensorManager.class);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		final CameraPanel p = camera();
		// upright, the top tilted back: the red level line is vertical through the centre
		// (150,100), its tilt part runs left from it to about x 121
		sensor(sm, 0f, 8.8f, 4.3f);
		final Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		surface(p, R.id.camera_grid_update, b, 300, 200);
		// A vertical line at x 150 may land on column 149 or 150, so the two are ORed.
		assertEquals(0xFFFF0000, b.getPixel(150, 70) | b.getPixel(149, 70));
		for( int x = 125; x < 150; x += 5 ) assertEquals("x " + x, 0xFFFF0000, b.getPixel(x, 99) | b.getPixel(x, 100));
		// Right of the centre nothing is drawn, so both rows read 0.
		for( int x = 155; x < 180; x += 5 ) assertEquals("x " + x, 0, b.getPixel(x, 99) | b.getPixel(x, 100));
	}

	@Test
	public void tapSavesTheJpegAndOpensTheList() throws Exception
	{
		final CameraPanel p = camera();
		final File f = new File(shoot(p).FileName());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/ArtCameraX"), f.getParentFile());
		// The file name is digits of the shot's time in the form dddd-dd-dd_dd.dd.dd.jpg.
		assertTrue(f.getName(), f.getName().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d\\.\\d\\d\\.\\d\\d\\.jpg"));
		// The file holds exactly the bytes JpegCamera handed to the JPEG callback.
		assertArrayEquals(JpegCamera.jpeg, Files.readAllBytes(f.toPath()));
		// After a save the panel moves on to the filter set list.
		assertEquals(FilterSetListPanel.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aShotWithoutAWritableSaveFolderShowsTheFailure() throws Exception
	{
		final File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		// the folder's place taken by a file, then DCIM itself a file so that no folder can be made
		for( File f: new File[] { new File(dcim, "ArtCameraX"), dcim } ){
			// createNewFile must succeed, so each pass relies on the previous one having deleted
			// its file and DCIM.
			f.getParentFile().mkdirs();
			assertTrue(f.createNewFile());
			// A new panel for each case, so its camera is JpegCamera.last.
			final CameraPanel p = camera();
			p.findViewById(R.id.camera_stat).performClick();
			shadowOf(JpegCamera.last).invokeAutoFocusCallback(true, JpegCamera.last);
			final String fail = p.getString(R.string.camera_result_fail);
			// Waits until the latest dialog shows the failure message or 3.5 s pass.
			for( long end = System.currentTimeMillis() + 3500; System.currentTimeMillis() < end
					&& (ShadowAlertDialog.getLatestAlertDialog() == null
						|| !fail.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())); ){
				idle();
				Thread.sleep(10);
			}
			assertEquals(f.getPath(), fail, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			// A failed save leaves no saved image info.
			assertNull(Config.LastSavedImageInfoString(p));
			f.delete();
			// In the first pass this removes the now empty DCIM folder; in the second the file was
			// DCIM itself and is already gone.
			dcim.delete();
			// Clears the dialog record so the next pass cannot see this pass's dialog.
			ShadowAlertDialog.reset();
		}
	}

	@Test
	public void leavingBeforeTheCameraIsBuiltLeavesItClosedUntilTheReturn()
	{
		final ActivityController<CameraPanel> c = Robolectric.buildActivity(CameraPanel.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		// Paused before the delayed layout build is due.
		c.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// While paused, the 1.1 s passes without the camera layout being built.
		assertNull(c.get().findViewById(R.id.camera_camera));
		c.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// After resume the build runs once its delay has passed.
		assertNotNull(c.get().findViewById(R.id.camera_camera));
	}

	@Test
	public void geotaggedTapSendsTheLastSetToTheService() throws Exception
	{
		final Config c = new Config(app);
		c.PictureWithGeotag().Checked(true);
		// Post-shutter index 1 instead of the default 0, with geotagging on; both are stored
		// before the panel starts.
		c.CameraPostShutterType(null).Index(1);
		// A new stored set whose id is made the last one, so the service intent can be checked
		// against it.
		final long id = new FilterSet().Create(new FilterSet.DatabaseConnection(new Task.Scope(app))).FilterSetID();
		Config.LastFilterSetID(app, id);
		final CameraPanel p = camera();
		final android.location.Location l = new android.location.Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(35.25);
		l.setLongitude(139.5);
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(l);
		// idle() delivers the simulated fix on the main looper, where Location asks for updates.
		idle();
		shoot(p);
		final Intent s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("net.renvevan.android.apps.artcamerax.event.save.picture", s.getAction());
		// The filterset extra decodes back to the stored set's id.
		assertEquals(id, new FilterSet(s.getStringExtra("net.renvevan.android.apps.artcamerax.event.save.picture.filterset"), FilterSet.Purpose.FILTERING).FilterSetID());
		final ImageSaver.SavedImageInfo i = new ImageSaver.SavedImageInfo(s.getStringExtra("net.renvevan.android.apps.artcamerax.event.save.picture.info"));
		assertEquals(35.25, i.Latitude(), 1e-9);
		assertEquals(139.5, i.Longitude(), 1e-9);
		// The picture file was written before the service was started.
		assertTrue(new File(i.FileName()).isFile());
	}
}
