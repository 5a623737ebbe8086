package net.renvevan.android.apps.artcamerax;

import static net.renvevan.android.apps.artcamerax.ImageFilter.PixelFilter.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The OpenCV filters (openpnp OpenCV through stubs/org/opencv/android/Utils, then MixChannnel
 * for the blur based ones) on a 600x6 strip: wide enough that every kernel that scales with the
 * image is above 1 (w + h = 606 gives 3 for /400 and /320, 7 for /200 and /160, 13 for /100).
 */
@RunWith(RobolectricTestRunner.class)
public class OpenCvFiltersTest
{
	private static final int W = 600, H = 6, LINE = 100, BG = 100, FG = 130;

	/** id, 1 sharpens (MixChannnel 5), -1 softens (MixChannnel 1..4 and 6, median, bilateral) */
	private static final int[][] FILTERS = {
		{ TYPE_MICRO_CONTRAST_UP1, 1 }, { TYPE_MICRO_CONTRAST_UP2, 1 }, { TYPE_MICRO_CONTRAST_UP3, 1 },
		{ TYPE_MICRO_CONTRAST_DOWN1, -1 }, { TYPE_MICRO_CONTRAST_DOWN2, -1 }, { TYPE_MICRO_CONTRAST_DOWN3, -1 },
		{ TYPE_BOKE_SOFTFOCUS, -1 }, { TYPE_BOKE_OLDLENS, -1 }, { TYPE_BOKE_SHIFTLENS_VERTICAL, -1 },
		{ TYPE_BOKE_SHIFTLENS_HORIZONTAL, -1 }, { TYPE_BOKE_RANDOM, -1 },
		{ TYPE_SMOOTH_MEDIAN3, -1 }, { TYPE_SMOOTH_MEDIAN5, -1 }, { TYPE_SMOOTH_BILATERAL1, -1 }, { TYPE_SMOOTH_BILATERAL2, -1 },
	};

	private static Bitmap m_run(int i_id, Bitmap i_bmp)
	{
		return new FilterManager(RuntimeEnvironment.getApplication()).LoadFilterFromID(i_id).ProcessImage(i_bmp);
	}

	/** The strip in i_bg, with a one pixel column in i_line at x = LINE. */
	private static Bitmap m_strip(int i_bg, int i_line)
	{
		final int[] a = new int[W * H];
		for( int i = 0; i < a.length; ++i ) a[i] = i % W == LINE ? i_line : i_bg;
		return Bitmap.createBitmap(a, W, H, Bitmap.Config.ARGB_8888);
	}

	/**
	 * A one pixel line is the edge a median removes too; its contrast (in green only, as the
	 * bilateral filters sum the channels' differences) is low enough for them to smooth it. It lies off the middle column and is probed on the top row,
	 * where the bokeh filters' blur share is well above 0 (old lens, shift lens).
	 */
	@Test
	public void aLineIsSharpenedOrSoftened()
	{
		final Bitmap in = m_strip(Color.rgb(BG, BG, BG), Color.rgb(BG, FG, BG));
		for( int[] f: FILTERS )
		{
			final Bitmap o = m_run(f[0], in);
			assertEquals("size " + f[0], W + "x" + H, o.getWidth() + "x" + o.getHeight());
			final int d = Color.green(o.getPixel(LINE, 0)) - Color.green(o.getPixel(LINE - 1, 0));
			assertTrue("filter " + f[0] + ": line contrast " + d,
				f[1] > 0 ? d > FG - BG : d >= 0 && d < FG - BG);
		}
	}

	@Test
	public void aFlatImageStaysFlat()
	{
		final int c = Color.rgb(90, 140, 60);
		final Bitmap in = m_strip(c, c);
		for( int[] f: FILTERS )
		{
			final Bitmap o = m_run(f[0], in);
			final int p = o.getPixel(0, 0);
			// soft focus brightens evenly; the channels keep their order (no channel swapped)
			assertTrue("filter " + f[0] + ": " + Integer.toHexString(p),
				Color.green(p) > Color.red(p) && Color.red(p) > Color.blue(p));
			for( int y = 0; y < H; ++y ) for( int x = 0; x < W; ++x )
				if( o.getPixel(x, y) != p ) throw new AssertionError("filter " + f[0] + " at " + x + "," + y);
		}
	}
}
