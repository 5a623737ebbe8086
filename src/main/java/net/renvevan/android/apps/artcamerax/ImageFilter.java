/*
 * Defines the app's image filters and runs each one on an Android Bitmap. FilterList lays out the
 * menu as a flat array: each group header is followed by the filters in that group, and each
 * filter is tied to its class by an integer id from PixelFilter. Most filters copy the pixels into
 * a NativeParameters pair of int arrays and call one NativeFilter routine, which reads ipx and
 * writes opx; Convert then wraps opx in a new bitmap. The blur-based filters first run an OpenCV
 * Gaussian, median or bilateral filter on an ARGB_8888 copy, and the micro contrast and bokeh
 * filters then mix that blurred copy with the original pixels. The random filters draw with
 * Math.random and chain steps by swapping the two buffers with Next.
 */
package net.renvevan.android.apps.artcamerax;

import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * --------------------
 * ImageFilter
 * --------------------
 * Filter definitions
 * 
 */
public final class ImageFilter {
	/**
	 * Fixed edge length kept next to FILTER_TEST_ID. For a 512 x 512 image the six micro contrast
	 * kernels below work out to 5, 11, 21, 7, 13 and 25 pixels.
	 */
	public static final int FILTER_TEST_RESOLUTION = 512;
	/**
	 * Points at the pass-through id, which FilterList binds to NoneFilter.
	 */
	public static final int FILTER_TEST_ID = PixelFilter.TYPE_NONE;

	/**
	 * Keys for the menu group headers. The constants are declared in the same order as the headers
	 * appear in FilterList, and FilterList uses each one exactly once.
	 */
	public enum FilterGroup {
		FILTER_GROUP_CONTRAST,
		FILTER_GROUP_MICROCONTRAST,
		FILTER_GROUP_SATURATION,
		FILTER_GROUP_VALUE,
		FILTER_GROUP_MONOCHROME,
		FILTER_GROUP_COLOR,
		FILTER_GROUP_SHADOW,
		FILTER_GROUP_LIGHT,
		FILTER_GROUP_BOKEH,
		FILTER_GROUP_SMOOTH,
		FILTER_GROUP_NOISE,
		FILTER_GROUP_REVERSE,
		FILTER_GROUP_OTHER,
	}

	// Menu entries: each group header is followed by the filters it contains
	static FilterManager.Bind[] FilterList() {
		// Builds a new array on every call. A Bind made from a FilterGroup and a string resource
		// is a header. Every Bind after it that is made from a type id and a filter class belongs
		// to that header, up to the next one. Group membership comes only from position, so moving
		// a line moves the filter into another group. The NoneFilter entry comes last, after the
		// OTHER group, and has no header of its own.
		return new FilterManager.Bind[] {
			new FilterManager.Bind(FilterGroup.FILTER_GROUP_CONTRAST , R.string.filter_group_contrast),
			new FilterManager.Bind(PixelFilter.TYPE_CONTRAST_AUTO_MONO , ContrastAutoMonoFilter.class),
			new FilterManager.Bind(PixelFilter.TYPE_CONTRAST_AUTO_COLOR , ContrastAutoColorFilter.class),
			new FilterManager.Bind(PixelFilter.TYPE_CONTRAST_SOFT_UP , ContrastSoftHighFilter.class),
			new FilterManager.Bind(PixelFilter.TYPE_CONTRAST_HARD_UP , ContrastHardHighFilter.class),
			new FilterManager.Bind(PixelFilter.TYPE_CONTRAST_SOFT_DOWN , ContrastSoftLowFilter.class),
			new FilterManager.Bind(PixelFilter.TYPE_CONTRAST_HARD_DOWN , ContrastHardLowFilter.class),
			new FilterManager.Bind(FilterGroup.FILTER_GROUP_MICROCONTRAST , R.string.filter_group_microcontrast),
			new FilterManager.Bind(PixelFilter.TYPE_MICRO_CONTRAST_UP1 , MicroContrastUpFilter1.class),
			new FilterManager.Bind(PixelFilter.TYPE_MICRO_CONTRAST_UP2 , MicroContrastUpFilter2.class),
			new FilterManager.Bind(PixelFilter.TYPE_MICRO_CONTRAST_UP3 , MicroContrastUpFilter3.class),
			new FilterManager.Bind(PixelFilter.TYPE_MICRO_CONTRAST_DOWN1 , MicroContrastDownFilter1.class),
			new FilterManager.Bind(PixelFilter.TYPE_MICRO_CONTRAST_DOWN2 , MicroContrastDownFilter2.class),
			new FilterManager.Bind(PixelFilter.TYPE_MICRO_CONTRAST_DOWN3 , MicroContrastDownFilter3.class),
			new FilterManager.Bind(FilterGroup.FILTER_GROUP_SATURATION , R.string.filter_group_saturation),
			new FilterManager.Bind(PixelFilter.TYPE_SATURATION_SOFT_UP , SaturationSoftUpFilter.class),
			new FilterManager.Bind(PixelFilter.TYPE_SATURATION_HARD_UP , SaturationHardUpFilter.class),
			new FilterManager.Bind(PixelFilter.TYPE_SATURATION_SOFT_DOWN , SaturationSoftDownFilter.class),
			new FilterManager.Bind(PixelFilter.TYPE_SATURATION_HARD_DOWN , SaturationHardDownFilter.class),
			new FilterManager.Bind(FilterGroup.FILTER_GROUP_VALUE , R.string.filter_group_value),
			new FilterManager.Bind(PixelFilter.TYPE_VALUE_SOFT_UP , ValueSoftUpFilter.class),
			new FilterManager.Bind(PixelFilter.TYPE_VALUE_HARD_UP , ValueHardUpFilter.class),
			new FilterManager.Bind(PixelFilter.TYPE_VALUE_SOFT_DOWN , ValueSoftDownFilter.class),
			new FilterManager.Bind(PixelFilter.TYPE_VALUE_HARD_DOWN , ValueHardDownFilter.class),
			new FilterManager.Bind(FilterGroup.FILTER_GROUP_MONOCHROME , R.string.filter_group_monochrome),
			new FilterManager.Bind(PixelFilter.TYPE_GRAY , GrayFilter.class),
			new FilterManager.Bind(PixelFilter.TYPE_GRAY_YELLOW , GrayYellowFilter.class),
			new FilterManager.Bind(PixelFilter.TYPE_GRAY_RED , GrayRedFilter.class),
			new FilterManager.Bind(PixelFilter.TYPE_GRAY_GREEN , GrayGreenFilter.class),
			new FilterManager.Bind(FilterGroup.FILTER_GROUP_COLOR , R.string.filter_group_color),
			new FilterManager.Bind(PixelFilter.TYPE_COLOR_SEPIA , ColorSepiaFilter.class),
			new FilterManager.Bind(PixelFilter.TYPE_COLOR_MOONLIT , ColorMoonlitFilter.class),
			new FilterManager.Bind(PixelFilter.TYPE_CROSS_GB , ColorCrossGBFilter.class),
			new FilterManager.Bind(PixelFilter.TYPE_CROSS_GR , ColorCrossGRFilter.class),
			new FilterManager.Bind(PixelFilter.TYPE_CROSS_BG , ColorCrossBGFilter.class),
			new FilterManager.Bind(PixelFilter.TYPE_CROSS_BR , ColorCrossBRFilter.class),
			new FilterManager.Bind(PixelFilter.TYPE_CROSS_RG , ColorCrossRGFilter.class),
			new FilterManager.Bind(PixelFilter.TYPE_CROSS_RB , ColorCrossRBFilter.class),
			new FilterManager.Bind(FilterGroup.FILTER_GROUP_SHADOW , R.string.filter_group_shadow),
			new FilterManager.Bind(PixelFilter.TYPE_SHADOWMAP_CIRCLE , ShadowMapCircleFilter.class),
			new FilterManager.Bind(PixelFilter.TYPE_SHADOWMAP_VERTICAL , ShadowMapVerticalFilter.class),
			new FilterManager.Bind(PixelFilter.TYPE_SHADOWMAP_HORIZONTAL , ShadowMapHorizontalFilter.class),
			new FilterManager.Bind(FilterGroup.FILTER_GROUP_LIGHT, R.string.filter_group_light),
			new FilterManager.Bind(PixelFilter.TYPE_LIGHTMAP_TOP , LightMapTopFilter.class),
			new FilterManager.Bind(PixelFilter.TYPE_LIGHTMAP_BOTTOM , LightMapBottomFilter.class),
			new FilterManager.Bind(PixelFilter.TYPE_LIGHTMAP_LEFT , LightMapLeftFilter.class),
			new FilterManager.Bind(PixelFilter.TYPE_LIGHTMAP_RIGHT , LightMapRightFilter.class),
			new FilterManager.Bind(FilterGroup.FILTER_GROUP_BOKEH , R.string.filter_group_bokeh),
			new FilterManager.Bind(PixelFilter.TYPE_BOKE_SOFTFOCUS, BokeSoftfocusFilter.class),
			new FilterManager.Bind(PixelFilter.TYPE_BOKE_OLDLENS, BokeOldlensFilter.class),
			new FilterManager.Bind(PixelFilter.TYPE_BOKE_SHIFTLENS_VERTICAL, BokeShiftlensVerticalFilter.class),
			new FilterManager.Bind(PixelFilter.TYPE_BOKE_SHIFTLENS_HORIZONTAL, BokeShiftlensHorizontalFilter.class),
			new FilterManager.Bind(FilterGroup.FILTER_GROUP_SMOOTH , R.string.filter_group_smooth),
			new FilterManager.Bind(PixelFilter.TYPE_SMOOTH_MEDIAN3, SmoothMedian3.class),
			new FilterManager.Bind(PixelFilter.TYPE_SMOOTH_MEDIAN5, SmoothMedian5.class),
			new FilterManager.Bind(PixelFilter.TYPE_SMOOTH_BILATERAL1, SmoothBilateral1.class),
			new FilterManager.Bind(PixelFilter.TYPE_SMOOTH_BILATERAL2, SmoothBilateral2.class),
			new FilterManager.Bind(FilterGroup.FILTER_GROUP_NOISE , R.string.filter_group_noise),
			new FilterManager.Bind(PixelFilter.TYPE_NOISE_GRAY , NoiseGrayFilter.class),
			new FilterManager.Bind(PixelFilter.TYPE_NOISE_COLOR , NoiseColorFilter.class),
			new FilterManager.Bind(FilterGroup.FILTER_GROUP_REVERSE , R.string.filter_group_reverse),
			new FilterManager.Bind(PixelFilter.TYPE_GRAY_REVERSE , GrayReverseFilter.class),
			new FilterManager.Bind(PixelFilter.TYPE_HUE_REVERSE , HueReverseFilter.class),
			new FilterManager.Bind(FilterGroup.FILTER_GROUP_OTHER , R.string.filter_group_other),
			new FilterManager.Bind(PixelFilter.TYPE_RANDOM_CSV , CSVRandomFilter.class),
			new FilterManager.Bind(PixelFilter.TYPE_RANDOM_LIGHTING , LightingRandomFilter.class),
			new FilterManager.Bind(PixelFilter.TYPE_CROSS_RANDOM , ColorCrossRondomFilter.class),
			new FilterManager.Bind(PixelFilter.TYPE_BOKE_RANDOM , BokeRandomFilter.class),

			new FilterManager.Bind(PixelFilter.TYPE_NONE , NoneFilter.class),

		};
	}

	/**
	 * Base class for every filter. Each subclass returns its display strings as resource ids and
	 * implements ProcessImage, which returns a new Bitmap and only reads the one it is given. The
	 * TYPE_ constants are the ids FilterList pairs with the subclasses.
	 */
	public abstract static class PixelFilter {
		public static final int TYPE_NONE			= 0;
		public static final int TYPE_GRAY				= 1;
		public static final int TYPE_GRAY_YELLOW		= 2;
		public static final int TYPE_GRAY_RED			= 3;
		public static final int TYPE_GRAY_GREEN		= 4;
		public static final int TYPE_GRAY_REVERSE		= 5;

		public static final int TYPE_CONTRAST_AUTO_MONO	= 6;
		public static final int TYPE_CONTRAST_AUTO_COLOR	= 7;
		/**
		 * Soft and hard ids interleave: SOFT_UP 8, SOFT_DOWN 9, HARD_UP 10, HARD_DOWN 11. The
		 * declaration order therefore differs from numeric order, and the same pattern repeats for
		 * saturation (12 to 15) and value (16 to 19).
		 */
		public static final int TYPE_CONTRAST_SOFT_UP	= 8;
		public static final int TYPE_CONTRAST_HARD_UP	= 10;
		public static final int TYPE_CONTRAST_SOFT_DOWN	= 9;
		public static final int TYPE_CONTRAST_HARD_DOWN	= 11;
		public static final int TYPE_SATURATION_SOFT_UP	= 12;
		public static final int TYPE_SATURATION_HARD_UP	= 14;
		public static final int TYPE_SATURATION_SOFT_DOWN	= 13;
		public static final int TYPE_SATURATION_HARD_DOWN	= 15;
		public static final int TYPE_VALUE_SOFT_UP		= 16;
		public static final int TYPE_VALUE_HARD_UP		= 18;
		public static final int TYPE_VALUE_SOFT_DOWN		= 17;
		public static final int TYPE_VALUE_HARD_DOWN		= 19;
		public static final int TYPE_HUE_REVERSE 			= 20;

		public static final int TYPE_CROSS_RG			= 21;
		public static final int TYPE_CROSS_RB 			= 22;
		public static final int TYPE_CROSS_GR			= 23;
		public static final int TYPE_CROSS_GB			= 24;
		public static final int TYPE_CROSS_BR			= 25;
		public static final int TYPE_CROSS_BG			= 26;

		public static final int TYPE_COLOR_SEPIA 		= 27;
		public static final int TYPE_COLOR_MOONLIT		= 28;

		public static final int TYPE_SHADOWMAP_CIRCLE 		= 29;
		public static final int TYPE_SHADOWMAP_VERTICAL 		= 30;
		public static final int TYPE_SHADOWMAP_HORIZONTAL 	= 31;

		public static final int TYPE_LIGHTMAP_TOP 			= 32;
		public static final int TYPE_LIGHTMAP_BOTTOM 		= 33;
		public static final int TYPE_LIGHTMAP_LEFT	 		= 34;
		public static final int TYPE_LIGHTMAP_RIGHT	 		= 35;

		/**
		 * Ids go from 35 to 37; no constant in this class has the value 36.
		 */
		public static final int TYPE_BOKE_SOFTFOCUS			= 37;
		public static final int TYPE_BOKE_OLDLENS	 		= 38;
		public static final int TYPE_BOKE_SHIFTLENS_VERTICAL 			= 39;
		public static final int TYPE_BOKE_SHIFTLENS_HORIZONTAL	 			= 40;

		public static final int TYPE_NOISE_GRAY 		= 41;
		public static final int TYPE_NOISE_COLOR 		= 42;
		
		public static final int TYPE_SMOOTH_MEDIAN3 		= 43;
		public static final int TYPE_SMOOTH_MEDIAN5 		= 44;
		public static final int TYPE_SMOOTH_BILATERAL1 	= 45;
		public static final int TYPE_SMOOTH_BILATERAL2 	= 46;

		public static final int TYPE_RANDOM_CSV	 		= 63;
		public static final int TYPE_BOKE_CSV	 		= 63;
		public static final int TYPE_RANDOM_LIGHTING 	= 64;
		public static final int TYPE_CROSS_RANDOM	 	= 61;
		public static final int TYPE_BOKE_RANDOM			= 62;

		/**
		 * Micro contrast ids run from 55 to 60, below the random ids 61 to 64 declared above.
		 */
		public static final int TYPE_MICRO_CONTRAST_UP1			= 55;
		public static final int TYPE_MICRO_CONTRAST_UP2			= 56;
		public static final int TYPE_MICRO_CONTRAST_UP3			= 57;
		public static final int TYPE_MICRO_CONTRAST_DOWN1 			= 58;
		public static final int TYPE_MICRO_CONTRAST_DOWN2	 			= 59;
		public static final int TYPE_MICRO_CONTRAST_DOWN3			= 60;

		/**
		 * Holds one image as two int arrays of packed ARGB pixels from Bitmap.getPixels, stored
		 * row by row with a stride equal to width. The native routines read one array and write
		 * the other. Because this is an inner class and not a static one, it can only be created
		 * from a PixelFilter instance, which is how every ProcessImage here creates it.
		 */
		class NativeParameters {
			final int width;
			final int height;
			/**
			 * Pixel count per array. A 512 x 512 image gives 262144 ints per array, so the two
			 * arrays together take about 2 MB.
			 */
			final int total;
			/**
			 * Kept so that Convert builds the result with the same config as the input bitmap.
			 */
			final Bitmap.Config config;
			/**
			 * Source array for each native call; after Next it holds the previous call's output.
			 */
			int[] ipx;
			/**
			 * Destination array. Convert turns whatever it holds at that moment into the result.
			 */
			int[] opx;

			NativeParameters(final Bitmap i_bmp) {
				width = i_bmp.getWidth();
				height = i_bmp.getHeight();
				total = width * height;
				config = i_bmp.getConfig();
				ipx = new int[total];
				opx = new int[total];
				// Both arrays start as full copies of the input. Any pixel a routine leaves
				// unwritten therefore comes out unchanged, and a chain that swaps with Next always
				// has a complete image in each array.
				i_bmp.getPixels(ipx, 0, width, 0, 0, width, height);
				i_bmp.getPixels(opx, 0, width, 0, 0, width, height);
			}

			// Swaps the buffers so the next pass reads the previous pass's output
			final void Next() {
				// After the swap, opx holds older pixels, which the next routine overwrites. Two
				// calls to Next with no routine in between put both arrays back in their first
				// roles.
				final int[] t = ipx;
				ipx = opx;
				opx = t;
			}

			final Bitmap Convert() {
				// Reads opx, not ipx. A caller that called Next after its last step would
				// therefore get the image from one step earlier. createBitmap copies the array
				// into a new bitmap that cannot be changed.
				return Bitmap.createBitmap(opx, width, height, config);
			}
		}

		/**
		 * Both methods return string resource ids, for the name and the description, and each
		 * subclass maps them to its own R.string entries.
		 */
		abstract int FilterName();
		abstract int FilterDesc();

		/**************************************************
		 * Override Section
		 * 
		 *************************************************/

		/**
		 * PixelFilterの実行部分
		 * 
		 */
		abstract Bitmap ProcessImage(final Bitmap i_bmp);
	}

	/***************************************************
	 * Filter Section
	 * 
	 **************************************************/
	/********************************************
	 * None Filter
	 *******************************************/
	public static final class NoneFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_none_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_none_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			// The constructor copies all pixels before the start log line. The micro contrast and
			// blur filters log first and copy afterwards, so timings taken from the log lines
			// cover different work in the two styles.
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			// Pass-through routine. Like every NativeFilter call in this file, it takes the output
			// array first and the input array second. CSVRandomFilter and LightingRandomFilter
			// reuse it for their branches that skip a step.
			NativeFilter.F00None(param.opx,param.ipx,param.width,param.height);
			Config.Debug("Filter end: "+this.getClass().getName());

			// i_bmp is only read here and is not recycled, so the caller still holds a valid
			// input.
			return param.Convert();
		}
	}

	/********************************************
	 * Gray
	 *******************************************/
	public static final class GrayFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_gray_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_gray_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			// The three weights add up to 1.0000 (0.2989 + 0.5866 + 0.1145). GrayYellow, GrayRed
			// and GrayGreen call the same routine and differ only in these three values.
			NativeFilter.F001Gray(param.opx,param.ipx,param.width,param.height,0.2989,0.5866,0.1145);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	/********************************************
	 * Gray Yellow
	 *******************************************/
	public static final class GrayYellowFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_gray_yellow_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_gray_yellow_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			// 0.45 + 0.45 + 0.1 = 1.0, which splits the weight evenly between the first two
			// places.
			NativeFilter.F001Gray(param.opx,param.ipx,param.width,param.height,0.45,0.45,0.1);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	/********************************************
	 * Gray Red
	 *******************************************/
	public static final class GrayRedFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_gray_red_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_gray_red_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			// Puts 0.9 in the first place and 0.05 in each of the others; the total is still 1.0.
			NativeFilter.F001Gray(param.opx,param.ipx,param.width,param.height,0.9,0.05,0.05);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	/********************************************
	 * Gray Green
	 *******************************************/
	public static final class GrayGreenFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_gray_green_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_gray_green_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			// Same split as GrayRedFilter, with the 0.9 moved to the middle weight.
			NativeFilter.F001Gray(param.opx,param.ipx,param.width,param.height,0.05,0.9,0.05);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	/********************************************
	 * Gray Reverse
	 *******************************************/
	public static final class GrayReverseFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_gray_reverse_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_gray_reverse_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			// The number in the routine name matches TYPE_GRAY_REVERSE (5). F00, F20 and the
			// saturation, value, contrast, cross, shadow, light and noise routines are paired with
			// their TYPE_ ids in the same way, which helps when tracing a menu entry to its native
			// code.
			NativeFilter.F05GrayReverse(param.opx,param.ipx,param.width,param.height);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	/**********************************************
	 * 色反転
	 *********************************************/
	public static final class HueReverseFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_hue_reverse_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_hue_reverse_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			// FilterList places this filter in the REVERSE group together with GrayReverseFilter,
			// while the gray filters sit under MONOCHROME.
			NativeFilter.F20HueReverse(param.opx, param.ipx, param.width, param.height);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	/***********************************************
	 * Saturation Section
	 **********************************************/
	public static final class SaturationSoftUpFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_saturation_soft_up_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_saturation_soft_up_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			// Each of the four saturation filters calls one fixed routine with no strength
			// argument, so soft and hard differ only inside the native code. CSVRandomFilter also
			// calls F12 as its saturation-up branch.
			NativeFilter.F12SaturationSoftUp(param.opx, param.ipx, param.width, param.height);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	public static final class SaturationHardUpFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_saturation_hard_up_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_saturation_hard_up_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			// Only this class calls F14. The random filters draw only from the soft routines.
			NativeFilter.F14SaturationHardUp(param.opx, param.ipx, param.width, param.height);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	public static final class SaturationSoftDownFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_saturation_soft_down_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_saturation_soft_down_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			// CSVRandomFilter uses F13 as its saturation-down branch, so changing it also changes
			// that filter.
			NativeFilter.F13SaturationSoftDown(param.opx, param.ipx, param.width, param.height);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	public static final class SaturationHardDownFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_saturation_hard_down_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_saturation_hard_down_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			// Like F14, F15 is called only here.
			NativeFilter.F15SaturationHardDown(param.opx, param.ipx, param.width, param.height);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	/***********************************************
	 * Value Section
	 **********************************************/
	public static final class ValueSoftUpFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_value_soft_up_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_value_soft_up_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			// F16ValueSoftUp is also run by CSVRandomFilter and by BokeSoftfocusFilter, which uses
			// it to brighten its blurred copy before mixing. A change to F16 changes all three
			// filters.
			NativeFilter.F16ValueSoftUp(param.opx, param.ipx, param.width, param.height);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	public static final class ValueHardUpFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_value_hard_up_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_value_hard_up_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			NativeFilter.F18ValueHardUp(param.opx, param.ipx, param.width, param.height);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	public static final class ValueSoftDownFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_value_soft_down_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_value_soft_down_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			// CSVRandomFilter calls F17 as its value-down branch.
			NativeFilter.F17ValueSoftDown(param.opx, param.ipx, param.width, param.height);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	public static final class ValueHardDownFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_value_hard_down_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_value_hard_down_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			NativeFilter.F19ValueHardDown(param.opx, param.ipx, param.width, param.height);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	/***********************************************
	 * Contrast Section
	 **********************************************/
	public static final class ContrastAutoMonoFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_contrast_auto_mono_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_contrast_auto_mono_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			// Both auto contrast filters pass only the buffers and the size. FilterList puts them
			// first in the CONTRAST group.
			NativeFilter.F06ContrastAutoMono(param.opx, param.ipx, param.width, param.height);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	public static final class ContrastAutoColorFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_contrast_auto_color_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_contrast_auto_color_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			NativeFilter.F07ContrastAutoColor(param.opx, param.ipx, param.width, param.height);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	public static final class ContrastSoftHighFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_contrast_soft_high_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_contrast_soft_high_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			// Soft high (id 8) and soft low (id 9) are the two contrast routines CSVRandomFilter
			// can choose, as its third step.
			NativeFilter.F08ContrastSoftHigh(param.opx, param.ipx, param.width, param.height);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	public static final class ContrastHardHighFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_contrast_hard_high_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_contrast_hard_high_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			NativeFilter.F10ContrastHardHigh(param.opx, param.ipx, param.width, param.height);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	public static final class ContrastSoftLowFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_contrast_soft_low_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_contrast_soft_low_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			// Soft low keeps id 9 and routine F09, even though it is declared after hard high.
			NativeFilter.F09ContrastSoftLow(param.opx, param.ipx, param.width, param.height);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	public static final class ContrastHardLowFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_contrast_hard_low_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_contrast_hard_low_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			NativeFilter.F11ContrastHardLow(param.opx, param.ipx, param.width, param.height);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	/**********************************************
	 * Contrast Micro Section
	 *********************************************/
	/**
	 * 粗いHigh pass Filter
	 */
	public static final class MicroContrastUpFilter1 extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_micro_contrast_up1_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_micro_contrast_up1_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			Config.Debug("Filter start: "+this.getClass().getName());
			// param keeps the original pixels in ipx and receives the mixed result in opx.
			NativeParameters param = new NativeParameters(i_bmp);
			// Copied to ARGB_8888 because OpenCV's Utils.bitmapToMat accepts only ARGB_8888 or
			// RGB_565. Working on a copy also keeps the blur away from i_bmp.
			Bitmap o_bmp = i_bmp.copy(Bitmap.Config.ARGB_8888, false);
			// bitmapToMat gives a four-channel 8-bit Mat, which GaussianBlur below changes in
			// place.
			Mat o_mat = Utils.bitmapToMat(o_bmp);				
			// The kernel grows with the image and is always odd, as GaussianBlur requires. At 512
			// x 512: (512 + 512) / 400 = 2, so 2 * 2 + 1 = 5. At 4000 x 3000: 7000 / 400 = 17, so
			// 35. When width plus height is below 400 the size is 1, and a 1 x 1 kernel leaves the
			// copy as it was.
			int si = ((param.width + param.height) /400) *2 +1;
			Config.Debug("MicroContrast - Gauss Size: "+si);
			// With sigma fixed at 10, a small kernel such as 5 x 5 weights its pixels almost
			// equally, close to a box average. The kernel size, not sigma, limits how far the blur
			// reaches.
			Imgproc.GaussianBlur(o_mat, o_mat, new Size(si, si), 10);
			Utils.matToBitmap(o_mat, o_bmp);
			// release frees the Mat's native buffer straight away, after matToBitmap has written
			// the blurred pixels back into o_bmp.
			o_mat.release();
			NativeParameters param2 = new NativeParameters(o_bmp);
			// The recycle has to stay after param2 is built, because the NativeParameters
			// constructor reads the pixels through getPixels.
			o_bmp.recycle();
			
			Config.Debug("MixChannnel:5");
			// Combines the original (param.ipx) and the blurred copy (param2.ipx), which have the
			// same size because the blur keeps the dimensions, into param.opx. Mode 5 is shared by
			// the three Up filters, and the Down filters pass 6.
			NativeFilter.MixChannnel(param.opx, param.ipx, param2.ipx, param.width, param.height,5);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	/**
	 * 中High pass Filter(RGB)
	 */
	public static final class MicroContrastUpFilter2 extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_micro_contrast_up2_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_micro_contrast_up2_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			Config.Debug("Filter start: "+this.getClass().getName());
			NativeParameters param = new NativeParameters(i_bmp);
			Bitmap o_bmp = i_bmp.copy(Bitmap.Config.ARGB_8888, false);
			Mat o_mat = Utils.bitmapToMat(o_bmp);				
			// Same steps as MicroContrastUpFilter1 with divisor 200. At 512 x 512, 1024 / 200 = 5,
			// so the kernel is 11 x 11.
			int si = ((param.width + param.height) /200) *2 +1;
			Config.Debug("MicroContrast - Gauss Size: "+si);
			Imgproc.GaussianBlur(o_mat, o_mat, new Size(si, si), 10);
			Utils.matToBitmap(o_mat, o_bmp);
			o_mat.release();
			NativeParameters param2 = new NativeParameters(o_bmp);
			o_bmp.recycle();
			
			Config.Debug("MixChannnel:5");
			NativeFilter.MixChannnel(param.opx, param.ipx, param2.ipx, param.width, param.height,5);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	/**
	 * 細かいHigh pass Filter(RGB)
	 */
	public static final class MicroContrastUpFilter3 extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_micro_contrast_up3_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_micro_contrast_up3_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			Config.Debug("Filter start: "+this.getClass().getName());
			NativeParameters param = new NativeParameters(i_bmp);
			Bitmap o_bmp = i_bmp.copy(Bitmap.Config.ARGB_8888, false);
			Mat o_mat = Utils.bitmapToMat(o_bmp);				
			// Divisor 100. At 512 x 512, 1024 / 100 = 10, giving a 21 x 21 kernel, the largest of
			// the three Up filters.
			int si = ((param.width + param.height) /100) *2 +1;
			Config.Debug("MicroContrast - Gauss Size: "+si);
			Imgproc.GaussianBlur(o_mat, o_mat, new Size(si, si), 10);
			Utils.matToBitmap(o_mat, o_bmp);
			o_mat.release();
			NativeParameters param2 = new NativeParameters(o_bmp);
			o_bmp.recycle();
			
			Config.Debug("MixChannnel:5");
			NativeFilter.MixChannnel(param.opx, param.ipx, param2.ipx, param.width, param.height,5);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	/**
	 * 粗い Low pass Filter
	 */
	public static final class MicroContrastDownFilter1 extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_micro_contrast_down1_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_micro_contrast_down1_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			Config.Debug("Filter start: "+this.getClass().getName());
			NativeParameters param = new NativeParameters(i_bmp);
			Bitmap o_bmp = i_bmp.copy(Bitmap.Config.ARGB_8888, false);
			Mat o_mat = Utils.bitmapToMat(o_bmp);				
			// Divisor 320. Integer division gives 1024 / 320 = 3, so the kernel is 7 x 7 at 512 x
			// 512.
			int si = ((param.width + param.height) /320) *2 +1;
			Config.Debug("MicroContrast - Gauss Size: "+si);
			Imgproc.GaussianBlur(o_mat, o_mat, new Size(si, si), 10);
			Utils.matToBitmap(o_mat, o_bmp);
			o_mat.release();
			NativeParameters param2 = new NativeParameters(o_bmp);
			o_bmp.recycle();
			
			Config.Debug("MixChannnel:6");
			// Mode 6 is what sets the Down filters apart from the Up ones; the blur step is built
			// the same way.
			NativeFilter.MixChannnel(param.opx, param.ipx, param2.ipx, param.width, param.height,6);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	/**
	 * 中Low pass Filter(RGB)
	 */
	public static final class MicroContrastDownFilter2 extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_micro_contrast_down2_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_micro_contrast_down2_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			Config.Debug("Filter start: "+this.getClass().getName());
			NativeParameters param = new NativeParameters(i_bmp);
			Bitmap o_bmp = i_bmp.copy(Bitmap.Config.ARGB_8888, false);
			Mat o_mat = Utils.bitmapToMat(o_bmp);				
			// Divisor 160. 1024 / 160 = 6, so the kernel is 13 x 13 at 512 x 512.
			int si = ((param.width + param.height) /160) *2 +1;
			Config.Debug("MicroContrast - Gauss Size: "+si);
			Imgproc.GaussianBlur(o_mat, o_mat, new Size(si, si), 10);
			Utils.matToBitmap(o_mat, o_bmp);
			o_mat.release();
			NativeParameters param2 = new NativeParameters(o_bmp);
			o_bmp.recycle();
			
			Config.Debug("MixChannnel:6");
			NativeFilter.MixChannnel(param.opx, param.ipx, param2.ipx, param.width, param.height,6);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	/**
	 * 細かいLow pass Filter(RGB)
	 */
	public static final class MicroContrastDownFilter3 extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_micro_contrast_down3_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_micro_contrast_down3_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			Config.Debug("Filter start: "+this.getClass().getName());
			NativeParameters param = new NativeParameters(i_bmp);
			Bitmap o_bmp = i_bmp.copy(Bitmap.Config.ARGB_8888, false);
			Mat o_mat = Utils.bitmapToMat(o_bmp);				
			// Divisor 80. 1024 / 80 = 12, so the kernel is 25 x 25 at 512 x 512, the largest of
			// the six micro contrast filters.
			int si = ((param.width + param.height) /80) *2 +1;
			Config.Debug("MicroContrast - Gauss Size: "+si);
			Imgproc.GaussianBlur(o_mat, o_mat, new Size(si, si), 10);
			Utils.matToBitmap(o_mat, o_bmp);
			o_mat.release();
			NativeParameters param2 = new NativeParameters(o_bmp);
			o_bmp.recycle();
			
			Config.Debug("MixChannnel:6");
			NativeFilter.MixChannnel(param.opx, param.ipx, param2.ipx, param.width, param.height,6);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	/***********************************************
	 * Cross Section
	 **********************************************/
	public static final class ColorCrossRGFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_cross_rg_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_cross_rg_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			// Each of the six cross filters calls one fixed routine. ColorCrossRondomFilter picks
			// among the same six routines, so a change to any of them shows up in both places.
			NativeFilter.F21ColorCrossRG(param.opx, param.ipx, param.width, param.height);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	public static final class ColorCrossRBFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_cross_rb_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_cross_rb_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			NativeFilter.F22ColorCrossRB(param.opx, param.ipx, param.width, param.height);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	public static final class ColorCrossGRFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_cross_gr_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_cross_gr_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			NativeFilter.F23ColorCrossGR(param.opx, param.ipx, param.width, param.height);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	public static final class ColorCrossGBFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_cross_gb_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_cross_gb_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			// FilterList lists the GB cross first in the COLOR group, ahead of GR, BG, BR, RG and
			// RB, even though its id is 24.
			NativeFilter.F24ColorCrossGB(param.opx, param.ipx, param.width, param.height);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	public static final class ColorCrossBRFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_cross_br_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_cross_br_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			NativeFilter.F25ColorCrossBR(param.opx, param.ipx, param.width, param.height);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	public static final class ColorCrossBGFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_cross_bg_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_cross_bg_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			NativeFilter.F26ColorCrossBG(param.opx, param.ipx, param.width, param.height);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	/***********************************************
	 * Color Mutation
	 **********************************************/
	public static final class ColorPartRRFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_part_rr_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_part_rr_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			// F003PartColor takes one extra number. The six part filters pass 0, 60, 120, 180, 300
			// and 240, in the order they are declared, and differ in nothing else.
			NativeFilter.F003PartColor(param.opx, param.ipx, param.width, param.height, 0.0);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	public static final class ColorPartRGFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_part_rg_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_part_rg_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			NativeFilter.F003PartColor(param.opx, param.ipx, param.width, param.height, 60.0);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	public static final class ColorPartGGFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_part_gg_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_part_gg_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			NativeFilter.F003PartColor(param.opx, param.ipx, param.width, param.height, 120.0);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	public static final class ColorPartGBFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_part_gb_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_part_gb_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			NativeFilter.F003PartColor(param.opx, param.ipx, param.width, param.height, 180.0);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	public static final class ColorPartBRFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_part_br_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_part_br_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			NativeFilter.F003PartColor(param.opx, param.ipx, param.width, param.height, 300.0);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	public static final class ColorPartBBFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_part_bb_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_part_bb_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			NativeFilter.F003PartColor(param.opx, param.ipx, param.width, param.height, 240.0);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	/*************************************
	 * シャドウマップ
	 ************************************/
	public static final class ShadowMapCircleFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_shadow_map_circle_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_shadow_map_circle_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			// The shadow and light map routines take only the buffers and the size.
			// LightingRandomFilter calls the same routines, with one light map first and one
			// shadow map second.
			NativeFilter.F29ShadowMapCircle(param.opx, param.ipx, param.width, param.height);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	public static final class ShadowMapVerticalFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_shadow_map_vertical_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_shadow_map_vertical_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			// Vertical and horizontal shadow maps are F30 and F31, matching ids 30 and 31.
			NativeFilter.F30ShadowMapVertical(param.opx, param.ipx, param.width, param.height);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	public static final class ShadowMapHorizontalFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_shadow_map_horizontal_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_shadow_map_horizontal_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			NativeFilter.F31ShadowMapHorizontal(param.opx, param.ipx, param.width, param.height);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	/*************************************
	 * ライトマップ
	 ************************************/
	public static final class LightMapTopFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_light_map_top_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_light_map_top_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			// When LightingRandomFilter chains steps, a light map always runs first, so its shadow
			// step works on the lit result.
			NativeFilter.F32LightMapTop(param.opx, param.ipx, param.width, param.height);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	public static final class LightMapBottomFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_light_map_bottom_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_light_map_bottom_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			NativeFilter.F33LightMapBottom(param.opx, param.ipx, param.width, param.height);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	public static final class LightMapLeftFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_light_map_left_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_light_map_left_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			NativeFilter.F34LightMapLeft(param.opx, param.ipx, param.width, param.height);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	public static final class LightMapRightFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_light_map_right_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_light_map_right_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			NativeFilter.F35LightMapRight(param.opx, param.ipx, param.width, param.height);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	/*************************************
	 * ボケフィルター
	 * *****************************************/
	public static final class BokeSoftfocusFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_boke_softfocus_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_boke_softfocus_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			Config.Debug("Filter start: "+this.getClass().getName());
			NativeParameters param = new NativeParameters(i_bmp);
			Bitmap o_bmp = i_bmp.copy(Bitmap.Config.ARGB_8888, false);
			Mat o_mat = Utils.bitmapToMat(o_bmp);				
			// Divisor 100 gives 21 x 21 at 512 x 512 ((1024 / 100) * 2 + 1), the same size as
			// MicroContrastUpFilter3. Sigma here is 3, not 10, so the weights fall off well inside
			// the kernel.
			int si = ((param.width + param.height) / 100) *2 +1;
			Config.Debug("GaussianBlur Size: "+si);
			Imgproc.GaussianBlur(o_mat, o_mat, new Size(si,si), 3);
			Utils.matToBitmap(o_mat, o_bmp);
			o_mat.release();
			NativeParameters param2 = new NativeParameters(o_bmp);
			o_bmp.recycle();
			
			Config.Debug("F16ValueSoftUp");
			// Runs on param2, so only the blurred copy is brightened. param2 already copied its
			// pixels from o_bmp before the recycle above.
			NativeFilter.F16ValueSoftUp(param2.opx, param2.ipx, param2.width, param2.height);
			// Without this swap, param2.ipx would still hold the plain blur and the brightening
			// would be lost. After it, ipx holds the output of F16.
			param2.Next();			
			Config.Debug("MixChannnel:1");
			// Mode 1 combines the original in param.ipx with the brightened blur.
			NativeFilter.MixChannnel(param.opx, param.ipx, param2.ipx, param.width, param.height,1);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	public static final class BokeOldlensFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_boke_oldlens_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_boke_oldlens_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			Config.Debug("Filter start: "+this.getClass().getName());
			NativeParameters param = new NativeParameters(i_bmp);
			Bitmap o_bmp = i_bmp.copy(Bitmap.Config.ARGB_8888, false);
			Mat o_mat = Utils.bitmapToMat(o_bmp);				
			// Same kernel rule and sigma 10 as the two shift lens filters below; at 512 x 512 the
			// kernel is 11 x 11.
			int si = ((param.width + param.height) / 200) *2 +1;
			Config.Debug("GaussianBlur Size: "+si);
			Imgproc.GaussianBlur(o_mat, o_mat, new Size(si,si), 10);
			Utils.matToBitmap(o_mat, o_bmp);
			o_mat.release();
			NativeParameters param2 = new NativeParameters(o_bmp);
			o_bmp.recycle();
			
			Config.Debug("MixChannnel:2");
			// The three filters that use divisor 200 differ only in the mix mode: 2 here, and 3
			// and 4 in the shift lens filters.
			NativeFilter.MixChannnel(param.opx, param.ipx, param2.ipx, param.width, param.height,2);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	public static final class BokeShiftlensVerticalFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_boke_shiftlens_vertical_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_boke_shiftlens_vertical_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			Config.Debug("Filter start: "+this.getClass().getName());
			NativeParameters param = new NativeParameters(i_bmp);
			Bitmap o_bmp = i_bmp.copy(Bitmap.Config.ARGB_8888, false);
			Mat o_mat = Utils.bitmapToMat(o_bmp);				
			int si = ((param.width + param.height) / 200) *2 +1;
			Config.Debug("GaussianBlur Size: "+si);
			Imgproc.GaussianBlur(o_mat, o_mat, new Size(si,si), 10);
			Utils.matToBitmap(o_mat, o_bmp);
			o_mat.release();
			NativeParameters param2 = new NativeParameters(o_bmp);
			o_bmp.recycle();
			
			Config.Debug("MixChannnel:3");
			// The blur is a square, uniform kernel, so anything that differs between vertical and
			// horizontal comes from mode 3 inside MixChannnel.
			NativeFilter.MixChannnel(param.opx, param.ipx, param2.ipx, param.width, param.height,3);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	public static final class BokeShiftlensHorizontalFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_boke_shiftlens_horizontal_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_boke_shiftlens_horizontal_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			Config.Debug("Filter start: "+this.getClass().getName());
			NativeParameters param = new NativeParameters(i_bmp);
			Bitmap o_bmp = i_bmp.copy(Bitmap.Config.ARGB_8888, false);
			Mat o_mat = Utils.bitmapToMat(o_bmp);				
			int si = ((param.width + param.height) / 200) *2 +1;
			Config.Debug("GaussianBlur Size: "+si);
			Imgproc.GaussianBlur(o_mat, o_mat, new Size(si,si), 10);
			Utils.matToBitmap(o_mat, o_bmp);
			o_mat.release();
			NativeParameters param2 = new NativeParameters(o_bmp);
			o_bmp.recycle();
			
			Config.Debug("MixChannnel:4");
			// Mode 4 is the only difference from BokeShiftlensVerticalFilter.
			NativeFilter.MixChannnel(param.opx, param.ipx, param2.ipx, param.width, param.height,4);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	/*************************************
	 * ランダムボケフィルター
	 * *****************************************/
	public static final class BokeRandomFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_boke_random_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_boke_random_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			Config.Debug("Filter select start: "+this.getClass().getName());
			// Starts as NoneFilter so that f is never null, although the four branches below cover
			// every value i can take.
			PixelFilter f = new NoneFilter();
			// Math.random() returns a value in [0, 1), so multiplying by 4 and flooring gives 0,
			// 1, 2 or 3 with equal chance. For example, 0.999 gives 3, never 4.
			int i = (int) Math.floor(Math.random() * 4);
			if(i == 0) {
				Config.Debug(i+":selected Soft Focus");
				f = new BokeSoftfocusFilter();
			} else if(i == 1) {
				Config.Debug(i+":selected Old Lens");
				f =  new BokeOldlensFilter();
			} else if(i == 2) {
				Config.Debug(i+":selected Shift Lens Vertical");
				f =  new BokeShiftlensVerticalFilter();
			} else if(i == 3) {
				Config.Debug(i+":selected Shift Lens Horizontal");
				f = new BokeShiftlensHorizontalFilter(); 
			}
			Config.Debug("Filter select end: "+this.getClass().getName());
			// Hands the same bitmap to the chosen filter, which builds its own buffers and logs
			// its own start and end lines after this filter's selection messages.
			return f.ProcessImage(i_bmp);
		}
	}

	/*************************************
	 * ノイズフィルター
	 * ***********************************/
	public static final class NoiseGrayFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_noise_gray_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_noise_gray_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			// Gray and color noise call separate routines with the same four arguments, and
			// neither is used by the random filters.
			NativeFilter.F41NoiseGray(param.opx, param.ipx, param.width, param.height);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	public static final class NoiseColorFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_noise_color_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_noise_color_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			NativeFilter.F42NoiseColor(param.opx, param.ipx, param.width, param.height);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	/***************************************************************************
	 * 画像処理フィルター
	 **************************************************************************/
	// ノイズリダクション
	// メディアンフィルター3x3
	public static final class SmoothMedian3 extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_smooth_median3_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_smooth_median3_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			Config.Debug("Filter start: "+this.getClass().getName());
			// Copied to ARGB_8888 for bitmapToMat. The result keeps that config even when i_bmp
			// had another one, because o_bmp itself is returned.
			Bitmap o_bmp = i_bmp.copy(Bitmap.Config.ARGB_8888, false);
			Mat o_mat = Utils.bitmapToMat(o_bmp);				
			// medianBlur can work in place and takes an odd aperture greater than 1. An aperture
			// of 3 takes the median of a 3 x 3 window.
			Imgproc.medianBlur(o_mat, o_mat, 3);
			// medianBlur also filters the alpha channel, but a fully opaque input stays opaque,
			// because the median of equal values is that value.
			Utils.matToBitmap(o_mat, o_bmp);
			o_mat.release();
			Config.Debug("Filter end: "+this.getClass().getName());
			return o_bmp;
		}
	}

	// メディアンフィルター9x9
	public static final class SmoothMedian5 extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_smooth_median5_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_smooth_median5_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			Config.Debug("Filter start: "+this.getClass().getName());
			Bitmap o_bmp = i_bmp.copy(Bitmap.Config.ARGB_8888, false);
			Mat o_mat = Utils.bitmapToMat(o_bmp);				
			// Aperture 9 on a four-channel 8-bit Mat. OpenCV accepts apertures above 5 only for
			// 8-bit data, which bitmapToMat always gives here.
			Imgproc.medianBlur(o_mat, o_mat, 9);
			Utils.matToBitmap(o_mat, o_bmp);
			o_mat.release();
			Config.Debug("Filter end: "+this.getClass().getName());
			return o_bmp;
		}
	}

	// バイラテラルフィルター
	public static final class SmoothBilateral1 extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_smooth_bilateral1_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_smooth_bilateral1_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			Config.Debug("Filter start: "+this.getClass().getName());
			Bitmap o_bmp = i_bmp.copy(Bitmap.Config.ARGB_8888, false);
			// t_mat is a four-channel Mat. bilateralFilter accepts only one- or three-channel
			// input, hence the conversion below.
			Mat t_mat = Utils.bitmapToMat(o_bmp);				
			Config.Debug("t_mat.type stat 0: "+ t_mat.toString());
			// This conversion only drops the fourth channel, so the RGB order from bitmapToMat
			// passes through even though the constant says BGR.
			Imgproc.cvtColor(t_mat, t_mat, Imgproc.COLOR_BGRA2BGR);
			Config.Debug("t_mat.type stat 1: "+ t_mat.toString());
			// bilateralFilter cannot work in place, so its result goes into a separate Mat.
			Mat o_mat = new Mat();
			// Diameter 5, sigmaColor 20, sigmaSpace 10. SmoothBilateral2 uses 7, 40 and 10.
			Imgproc.bilateralFilter(t_mat, o_mat, 5 ,20, 10);
			// Adding the fourth channel back sets alpha to 255 for every pixel, so any
			// transparency in the input is lost. matToBitmap needs four channels to write into the
			// ARGB_8888 o_bmp.
			Imgproc.cvtColor(o_mat, o_mat, Imgproc.COLOR_BGR2BGRA);
			Config.Debug("o_mat.type: "+ o_mat.toString());
			Utils.matToBitmap(o_mat, o_bmp);
			// Both Mats own native memory, so they are released once the pixels are back in o_bmp.
			t_mat.release();
			o_mat.release();
			Config.Debug("Filter end: "+this.getClass().getName());
			return o_bmp;
		}
	}

	// バイラテラルフィルター
	public static final class SmoothBilateral2 extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_smooth_bilateral2_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_smooth_bilateral2_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			Config.Debug("Filter start: "+this.getClass().getName());
			Bitmap o_bmp = i_bmp.copy(Bitmap.Config.ARGB_8888, false);
			Mat t_mat = Utils.bitmapToMat(o_bmp);				
			Config.Debug("t_mat.type stat 0: "+ t_mat.toString());
			Imgproc.cvtColor(t_mat, t_mat, Imgproc.COLOR_BGRA2BGR);
			Config.Debug("t_mat.type stat 1: "+ t_mat.toString());			Mat o_mat = new Mat();
			// The wider 7-pixel diameter and the larger sigmaColor of 40 let pixels with bigger
			// color differences still be averaged together. Everything else matches
			// SmoothBilateral1.
			Imgproc.bilateralFilter(t_mat, o_mat, 7, 40, 10);
			Imgproc.cvtColor(o_mat, o_mat, Imgproc.COLOR_BGR2BGRA);
			Config.Debug("o_mat.type: "+ o_mat.toString());
			Utils.matToBitmap(o_mat, o_bmp);
			t_mat.release();
			o_mat.release();
			Config.Debug("Filter end: "+this.getClass().getName());
			return o_bmp;
		}
	}

	// シャープフィルター
	public static final class Sharp1 extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_smooth_sharp1_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_smooth_sharp1_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			// A single native call on the buffers, the same pattern as the color filters.
			NativeFilter.F47Sharp1(param.opx, param.ipx, param.width, param.height);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	// シャープフィルター
	public static final class Sharp2 extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_smooth_sharp2_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_smooth_sharp2_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			NativeFilter.F48Sharp2(param.opx, param.ipx, param.width, param.height);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	/***********************************
	 * ランダムFiter
	 **********************************/
	public static final class CSVRandomFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_csv_random_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_csv_random_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {			
			// Both buffers start as the input, so each of the three steps can read ipx and write
			// opx in turn.
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			// i is 0, 1 or 2 with equal chance, and 0 hands the input on unchanged. This applies to
			// each of the three steps. That gives 27 combinations, and in 1 of them the picture
			// stays as it was.
			int i = (int) Math.floor(Math.random() * 3);
			if(i == 1) {
				Config.Debug(i+":Saturation Up");
				NativeFilter.F12SaturationSoftUp(param.opx, param.ipx, param.width, param.height);
			} else if(i == 2) {
				Config.Debug(i+":Saturation Down");
				NativeFilter.F13SaturationSoftDown(param.opx, param.ipx, param.width, param.height);
			} else {
				NativeFilter.F00None(param.opx, param.ipx, param.width, param.height);
			}
			// Swaps after every step, so the value step always reads this step's result from ipx.
			param.Next();

			i = (int) Math.floor(Math.random() * 3);
			if(i == 1) {
				Config.Debug(i+":Value Up");
				NativeFilter.F16ValueSoftUp(param.opx, param.ipx, param.width, param.height);
			} else if(i == 2) {
				Config.Debug(i+":Value Down");
				NativeFilter.F17ValueSoftDown(param.opx, param.ipx, param.width, param.height);
			} else {
				// This copy matters. After the first swap, opx still holds the pixels from before
				// the first step, so without F00None the next swap would throw away the saturation
				// change.
				NativeFilter.F00None(param.opx, param.ipx, param.width, param.height);
			}
			param.Next();

			i = (int) Math.floor(Math.random() * 3);
			if(i == 1) {
				Config.Debug(i+":Contrast Up");
				NativeFilter.F08ContrastSoftHigh(param.opx, param.ipx, param.width, param.height);
			} else if(i == 2) {
				Config.Debug(i+":Contrast Down");
				NativeFilter.F09ContrastSoftLow(param.opx, param.ipx, param.width, param.height);
			} else {
				// No Next after this last step, because Convert reads opx, where this step wrote.
				NativeFilter.F00None(param.opx, param.ipx, param.width, param.height);
			}

			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	public static final class LightingRandomFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_lighting_random_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_lighting_random_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			// i is 0 to 4, and 0 skips the light map, a 1 in 5 chance, handing the input on
			// unchanged. Combined with the shadow draw below (0 to 3), there are 20 combinations,
			// and one of them leaves the picture as it was.
			int i = (int) Math.floor(Math.random() * 5);
			if(i == 1) {
				Config.Debug(i+":LightMap Top");
				NativeFilter.F32LightMapTop(param.opx, param.ipx, param.width, param.height);
			} else if(i == 2) {
				Config.Debug(i+":LightMap Bottom");
				NativeFilter.F33LightMapBottom(param.opx, param.ipx, param.width, param.height);
			} else if(i == 3) {
				Config.Debug(i+":LightMap Left");
				NativeFilter.F34LightMapLeft(param.opx, param.ipx, param.width, param.height);
			} else if(i == 4) {
				Config.Debug(i+":LightMap Right");
				NativeFilter.F35LightMapRight(param.opx, param.ipx, param.width, param.height);
			} else {
				// As in CSVRandomFilter, the skip branch copies through so that opx holds the full
				// result before the swap.
				NativeFilter.F00None(param.opx, param.ipx, param.width, param.height);
			}
			// Hands this step's buffer to the shadow step as ipx.
			param.Next();

			// Four outcomes here against five above: 0 skips, and 1 to 3 pick the circle, vertical
			// or horizontal shadow map.
			i = (int) Math.floor(Math.random() * 4);
			if(i == 1) {
				Config.Debug(i+":ShadowMap Circle");
				NativeFilter.F29ShadowMapCircle(param.opx, param.ipx, param.width, param.height);
			} else if(i == 2) {
				Config.Debug(i+":ShadowMap Vertical");
				NativeFilter.F30ShadowMapVertical(param.opx, param.ipx, param.width, param.height);
			} else if(i == 3) {
				Config.Debug(i+":ShadowMap Horizontal");
				NativeFilter.F31ShadowMapHorizontal(param.opx, param.ipx, param.width, param.height);
			} else {
				NativeFilter.F00None(param.opx, param.ipx, param.width, param.height);
			}
			// Convert is called without a swap, since the shadow step wrote into opx.
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	public static final class ColorCrossRondomFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_cross_random_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_cross_random_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			// Values 0 to 5 map to the six cross routines in id order, RG (21) through BG (26).
			// There is no skip branch, so one cross routine always runs.
			int i = (int) Math.floor(Math.random() * 6);
			if(i == 0) {
				Config.Debug(i+":Cross RG");
				NativeFilter.F21ColorCrossRG(param.opx, param.ipx, param.width, param.height);
			} else if(i == 1) {
				Config.Debug(i+":Cross RB");
				NativeFilter.F22ColorCrossRB(param.opx, param.ipx, param.width, param.height);
			} else if(i == 2) {
				Config.Debug(i+":Cross GR");
				NativeFilter.F23ColorCrossGR(param.opx, param.ipx, param.width, param.height);
			} else if(i == 3) {
				Config.Debug(i+":Cross GB");
				NativeFilter.F24ColorCrossGB(param.opx, param.ipx, param.width, param.height);
			} else if(i == 4) {
				Config.Debug(i+":Cross BR");
				NativeFilter.F25ColorCrossBR(param.opx, param.ipx, param.width, param.height);
			} else if(i == 5) {
				Config.Debug(i+":Cross BG");
				NativeFilter.F26ColorCrossBG(param.opx, param.ipx, param.width, param.height);
			}

			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	/**************************************
	 * SEPIA Filter
	 *************************************/
	public static final class ColorSepiaFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_color_sepia_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_color_sepia_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			// Three factors with the middle one at 1.000. ColorMoonlitFilter passes the same three
			// numbers with the first and last swapped.
			NativeFilter.F002ColorMap(param.opx,param.ipx,param.width,param.height,1.143,1.000,0.875);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}

	/**************************************
	 * Moonlit Filter
	 *************************************/
	public static final class ColorMoonlitFilter extends PixelFilter {
		@Override
		public int FilterName() {
			return R.string.filter_color_moonlit_name;
		}

		@Override
		public int FilterDesc() {
			return R.string.filter_color_moonlit_desc;
		}

		@Override
		protected Bitmap ProcessImage(final Bitmap i_bmp) {
			final NativeParameters param = new NativeParameters(i_bmp);
			Config.Debug("Filter start: "+this.getClass().getName());
			// 0.875 × 1.143 ≈ 1.000, so the two outer factors are close to reciprocals of each
			// other. Swapping them mirrors the sepia setting by roughly the same ratio.
			NativeFilter.F002ColorMap(param.opx,param.ipx,param.width,param.height,0.875,1.000,1.143);
			Config.Debug("Filter end: "+this.getClass().getName());
			return param.Convert();
		}
	}
}
