/*
 * Runs pixel filters through FilterManager on small bitmaps filled with repeated colours and
 * checks effects that can be measured. These are output size, grey weighting and channel crossing,
 * contrast stretching, the direction and relative strength of saturation, value and contrast
 * changes, shadow and light maps, and noise. Several checks allow a difference of one per channel.
 */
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
 * The filters on the native library acxfilters, reached as the app reaches them
 * (FilterManager.LoadFilterFromID, then ProcessImage). MixChannnel's styles are proven through
 * the blur filters in OpenCvFiltersTest.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeFiltersTest
{
	private static Bitmap m_run(int i_id, Bitmap i_bmp)
	{
		// A new FilterManager on each call, so each run loads its filter afresh.
		return new FilterManager(RuntimeEnvironment.getApplication()).LoadFilterFromID(i_id).ProcessImage(i_bmp);
	}

	/** i_w x i_h pixels, filled with i_px repeated. */
	private static Bitmap m_bitmap(int i_w, int i_h, int... i_px)
	{
		final int[] a = new int[i_w * i_h];
		// Pixels are filled row by row, cycling through i_px: a 3x1 bitmap with three colours gets
		// one of each, while a 16x12 one shifts the pattern by one colour per row, since 16 is not
		// a multiple of 3.
		for( int i = 0; i < a.length; ++i ) a[i] = i_px[i % i_px.length];
		return Bitmap.createBitmap(a, i_w, i_h, Bitmap.Config.ARGB_8888);
	}

	@Test
	public void everyFilterOfTheListKeepsTheSize()
	{
		final Bitmap in = m_bitmap(16, 12, 0xff204060, 0xffc08040, 0xff10f0a0);
		for( FilterManager.Bind b: ImageFilter.FilterList() )
		{
			// List entries without a filter class are skipped; any failure is rethrown with the
			// filter ID so the failing filter is named.
			if( b.filter_class == null ) continue;
			try
			{
				final Bitmap o = m_run(b.filter_id, in);
				assertEquals("16x12", o.getWidth() + "x" + o.getHeight());
			}
			catch( Throwable e )
			{
				throw new AssertionError("filter id " + b.filter_id, e);
			}
		}
	}

	@Test
	public void greyWeightsAndColourCross()
	{
		final int[] c = { 200, 100, 40 };
		final Bitmap in = m_bitmap(2, 2, Color.rgb(c[0], c[1], c[2]));
		// id, r*vr + g*vg + b*vb with the weights the filter passes
		for( int[] t: new int[][]{ { TYPE_GRAY, 123 }, { TYPE_GRAY_YELLOW, 139 }, { TYPE_GRAY_RED, 187 }, { TYPE_GRAY_GREEN, 102 } } )
		{
			final int p = m_run(t[0], in).getPixel(1, 1);
			// Red must be within 1 of the listed value, and all three channels must be equal.
			assertEquals("grey " + t[0], t[1], Color.red(p), 1);
			assertTrue("grey " + t[0], Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p));
		}
		// id, x of the pure colour it favours: brighter than the other two of the same level
		final Bitmap rgb = m_bitmap(3, 1, Color.rgb(200, 0, 0), Color.rgb(0, 200, 0), Color.rgb(0, 0, 200));
		for( int[] t: new int[][]{ { TYPE_GRAY_RED, 0 }, { TYPE_GRAY_GREEN, 1 } } )
		{
			final Bitmap o = m_run(t[0], rgb);
			// The favoured pure colour must come out brighter than each of the other two.
			for( int x = 0; x < 3; ++x ) if( x != t[1] )
				assertTrue("grey " + t[0], Color.red(o.getPixel(t[1], 0)) > Color.red(o.getPixel(x, 0)));
		}
		// id, channel written, channel read (0 r, 1 g, 2 b)
		final int[][] cross = { { TYPE_CROSS_RG, 0, 1 }, { TYPE_CROSS_RB, 0, 2 }, { TYPE_CROSS_GR, 1, 0 },
			{ TYPE_CROSS_GB, 1, 2 }, { TYPE_CROSS_BR, 2, 0 }, { TYPE_CROSS_BG, 2, 1 } };
		for( int[] t: cross )
		{
			final int[] e = c.clone();
			// With c = 200, 100, 40, TYPE_CROSS_RG expects red to take green's value, giving 100,
			// 100, 40.
			e[t[1]] = c[t[2]];
			assertEquals("cross " + t[0], Color.rgb(e[0], e[1], e[2]), m_run(t[0], in).getPixel(1, 1));
		}
	}

	private static void m_assertRgb(String i_msg, int i_r, int i_g, int i_b, int i_px)
	{
		// Passes when each channel is within 1 of its target; the message shows the pixel in hex.
		assertTrue(i_msg + ": " + Integer.toHexString(i_px), Math.abs(Color.red(i_px) - i_r) <= 1
			&& Math.abs(Color.green(i_px) - i_g) <= 1 && Math.abs(Color.blue(i_px) - i_b) <= 1);
	}

	@Test
	public void autoContrastStretchesANarrowRange()
	{
		// grey 100..150 to 0..255, the same gain on every channel (red's own range is 100..160)
		Bitmap o = m_run(TYPE_CONTRAST_AUTO_MONO, m_bitmap(3, 1, 0xff646464, 0xff969696, Color.rgb(160, 120, 110)));
		m_assertRgb("mono min", 0, 0, 0, o.getPixel(0, 0));
		m_assertRgb("mono max", 255, 255, 255, o.getPixel(1, 0));
		// With the grey range 100..150 the gain is 255 / 50 = 5.1: the third pixel's red, (160 -
		// 100) * 5.1 = 306, is held at 255, green gives 20 * 5.1 = 102 and blue 10 * 5.1 = 51.
		m_assertRgb("mono gain", 255, 102, 51, o.getPixel(2, 0));
		// each channel's own range (r 50..90, g 100..200, b 10..20) to 0..255
		o = m_run(TYPE_CONTRAST_AUTO_COLOR, m_bitmap(3, 1, Color.rgb(50, 100, 10), Color.rgb(90, 200, 20), Color.rgb(70, 150, 15)));
		m_assertRgb("colour min", 0, 0, 0, o.getPixel(0, 0));
		m_assertRgb("colour max", 255, 255, 255, o.getPixel(1, 0));
		// Each channel of the third pixel sits halfway in its range, for example red (70 - 50) /
		// 40 * 255 = 127.5, expected as 128.
		m_assertRgb("colour mid", 128, 128, 128, o.getPixel(2, 0));
	}

	/** 0: saturation (max - min) / max, 1: value r + g + b, 2: contrast, the distance from 128. */
	private static double m_measure(int i_kind, int i_px)
	{
		final int r = Color.red(i_px), g = Color.green(i_px), b = Color.blue(i_px);
		final int mx = Math.max(r, Math.max(g, b)), mn = Math.min(r, Math.min(g, b));
		// For the test pixel 180, 120, 90 this gives saturation (180 - 90) / 180 = 0.5, value 390
		// and contrast 52 + 8 + 38 = 98.
		return i_kind == 0 ? (mx - mn) / (double)mx : i_kind == 1 ? r + g + b
			: Math.abs(r - 128) + Math.abs(g - 128) + Math.abs(b - 128);
	}

	@Test
	public void saturationValueContrastMoveTheRightWayHardFurther()
	{
		final int px = Color.rgb(180, 120, 90);
		final Bitmap in = m_bitmap(2, 2, px);
		// soft id, hard id, measure, direction
		final int[][] t = {
			{ TYPE_SATURATION_SOFT_UP, TYPE_SATURATION_HARD_UP, 0, 1 },
			{ TYPE_SATURATION_SOFT_DOWN, TYPE_SATURATION_HARD_DOWN, 0, -1 },
			{ TYPE_VALUE_SOFT_UP, TYPE_VALUE_HARD_UP, 1, 1 },
			{ TYPE_VALUE_SOFT_DOWN, TYPE_VALUE_HARD_DOWN, 1, -1 },
			{ TYPE_CONTRAST_SOFT_UP, TYPE_CONTRAST_HARD_UP, 2, 1 },
			{ TYPE_CONTRAST_SOFT_DOWN, TYPE_CONTRAST_HARD_DOWN, 2, -1 },
		};
		for( int[] r: t )
		{
			final double m0 = m_measure(r[2], px);
			final double ms = m_measure(r[2], m_run(r[0], in).getPixel(0, 0));
			final double mh = m_measure(r[2], m_run(r[1], in).getPixel(0, 0));
			// The soft filter must move the measure the given way from the input, and the hard
			// filter must move it further the same way than the soft one.
			assertTrue("filters " + r[0] + ", " + r[1] + ": " + m0 + " " + ms + " " + mh,
				r[3] * (ms - m0) > 0 && r[3] * (mh - ms) > 0);
		}
	}

	@Test
	public void shadowAndLightMapsDarkenOrBrightenTheNamedSide()
	{
		final Bitmap in = m_bitmap(17, 17, 0xff808080);
		// id, direction (-1 darker, 1 brighter), named side x, y, then a pixel it is compared to
		final int[][] t = {
			{ TYPE_SHADOWMAP_CIRCLE, -1, 0, 0, 8, 8 },
			{ TYPE_SHADOWMAP_VERTICAL, -1, 8, 0, 0, 8 },
			{ TYPE_SHADOWMAP_HORIZONTAL, -1, 0, 8, 8, 0 },
			{ TYPE_LIGHTMAP_TOP, 1, 8, 0, 8, 16 },
			{ TYPE_LIGHTMAP_BOTTOM, 1, 8, 16, 8, 0 },
			{ TYPE_LIGHTMAP_LEFT, 1, 0, 8, 16, 8 },
			{ TYPE_LIGHTMAP_RIGHT, 1, 16, 8, 0, 8 },
		};
		for( int[] r: t )
		{
			final Bitmap o = m_run(r[0], in);
			// On flat 0x80 grey, the named side must differ from the compared pixel and from the
			// original 0x80 in the given direction; only green is read.
			final int s = Color.green(o.getPixel(r[2], r[3])), c = Color.green(o.getPixel(r[4], r[5]));
			assertTrue("filter " + r[0] + ": " + s + " " + c, r[1] * (s - c) > 0 && r[1] * (s - 0x80) > 0);
		}
	}

	@Test
	public void noiseChangesPixelsAndKeepsAlpha()
	{
		final Bitmap in = m_bitmap(16, 16, Color.argb(0xc0, 128, 128, 128));
		for( int id: new int[]{ TYPE_NOISE_GRAY, TYPE_NOISE_COLOR } )
		{
			final Bitmap o = m_run(id, in);
			int changed = 0, tinted = 0;
			for( int y = 0; y < 16; ++y ) for( int x = 0; x < 16; ++x )
			{
				final int p = o.getPixel(x, y);
				assertEquals("alpha " + id, 0xc0, Color.alpha(p));
				if( p != in.getPixel(x, y) ) ++changed;
				if( Color.red(p) != Color.green(p) || Color.green(p) != Color.blue(p) ) ++tinted;
			}
			// More than half of the 256 pixels must change; tinted pixels must appear exactly when
			// the filter is the colour one.
			assertTrue("changed " + id + ": " + changed, changed > 128);
			assertEquals("one value for all channels only in grey noise " + id, id == TYPE_NOISE_GRAY, tinted == 0);
		}
	}
}
