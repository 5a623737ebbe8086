/*
 * Builds whichever activity the package's launch intent names and idles the main looper past the
 * camera start delay. It then draws the window's decor view into a bitmap and saves it as a PNG,
 * named after the activity, under target/screenshots.
 */
package net.renvevan.android.apps.artcamerax;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric: mvn -q test -Dtest=LaunchApp. Launches the manifest's
 * launcher activity, lets it reach its camera layout and writes its window to a PNG.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp
{
	@Test
	public void launch() throws Exception
	{
		final Intent i = RuntimeEnvironment.getApplication().getPackageManager()
			.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		final Activity a = Robolectric.buildActivity(
			Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
		// The extra 100 ms past CAMERA_INITIALIZE_DELAY lets work posted at the end of the delay
		// run before the screenshot is drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Config.CAMERA_INITIALIZE_DELAY + 100));
		final View root = a.getWindow().getDecorView();
		final Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		final File f = new File("target/screenshots/" + a.getClass().getSimpleName() + ".png").getAbsoluteFile();
		// Creates the screenshot folder when it is missing; a file of the same name is
		// overwritten.
		f.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(f)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("Started " + a.getClass().getName() + "; screenshot " + f);
	}
}
