/*
 * Makes image operations from the native library acxfilters callable from Java as static methods.
 * The library is loaded once, in the static initializer, when the class is first initialized. Most
 * public methods then pass their arguments unchanged to a matching private native method. The
 * usual argument order is the int array named with o_, then the one named with i_, then the image
 * width and height; a few operations take extra double or int values after those. No state is kept
 * on the Java side, so no call order is required once the class has initialized.
 */
package net.renvevan.android.apps.artcamerax;

/**
 * All methods are static and unsynchronized, so calls from several threads reach the native code
 * at the same time; whether that is allowed is decided inside the library.
 */
public class NativeFilter {

	static {
		// Runs once per class loader, before the first call to any method of this class, so the
		// load is attempted before any native method can be reached.
		Config.Debug("load renvevan native library start...");
		try {
			// The name has no prefix or extension; System.loadLibrary maps it to the platform file
			// name, for example libacxfilters.so on Android.
			System.loadLibrary("acxfilters");
		} catch (Throwable th) {
			// The three lines log the localized message, the plain message, and toString, which
			// for a Throwable also includes the exception class name.
			Config.Debug("Native library Error(1) : "+th.getLocalizedMessage());
			Config.Debug("Native library Error(2) : "+th.getMessage());
			Config.Debug("Native library Error(3) : "+th.toString());
		}
		// Written after the try block on both paths, so it appears even after a caught error; the
		// Error lines before it are what tell the two outcomes apart.
		Config.Debug("load renvevan native library ok");
	}



	/**
	 * Unlike the single-input operations, this one takes a third array, i_blur_bmp_int, and an int
	 * style, and forwards all six values unchanged. Nothing here checks that the arrays are
	 * non-null or sized for the given width and height; those conditions are left to the native
	 * side.
	 */
	public static void MixChannnel(int[] o_bmp_int,int[] i_bmp_int,int[] i_blur_bmp_int,int i_bmp_width,int i_bmp_height,int style) {
		nativeFilter000MixChannnel(o_bmp_int, i_bmp_int, i_blur_bmp_int, i_bmp_width, i_bmp_height, style);
	}

	/**
	 * With the default lookup, Java binds a native method to a symbol built from the package,
	 * class and method name. This name, spelled as it stands, and the package and class names must
	 * therefore match an exported function in acxfilters. Renaming any of them breaks the call at
	 * run time, not at compile time.
	 */
	private static native void nativeFilter000MixChannnel(int[] o_bmp_int,int[] i_bmp_int,int[] i_blur_bmp_int,int i_bmp_width,int i_bmp_height,int style);

	
	
	
	
	/**
	 * The plainest form of the shared signature: the o_ array, the i_ array, width, height, and no
	 * tuning values.
	 */
	public static void F00None(int[] o_bmp_int,int[] i_bmp_int,int i_bmp_width,int i_bmp_height) {
		nativeFilter00None(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height);
	}
	/**
	 * Private, so code outside this class reaches it only through F00None; the same holds for
	 * every private native method below and its public wrapper.
	 */
	private static native void nativeFilter00None  (int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width,int i_bmp_height);
	


	/**
	 * The three doubles i_vr, i_vg and i_vb follow width and height in that order and are
	 * forwarded unchanged, with no range check in Java.
	 */
	public static void F001Gray(int[] o_bmp_int,int[] i_bmp_int,int i_bmp_width,int i_bmp_height,double i_vr,double i_vg,double i_vb) {
		nativeFilter001Gray(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height, i_vr, i_vg, i_vb);
	}
	private static native void nativeFilter001Gray  (int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width,int i_bmp_height,double i_vr,double i_vg,double i_vb);
	

	
	/**
	 * Same parameter list as F001Gray but a different native entry point, so swapping one call for
	 * the other changes only which native function runs.
	 */
	public static void F002ColorMap(int[] o_bmp_int,int[] i_bmp_int,int i_bmp_width,int i_bmp_height,double i_vr,double i_vg,double i_vb) {
		nativeFilter002ColorMap(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height, i_vr, i_vg, i_vb);
	}
	private static native void nativeFilter002ColorMap  (int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width,int i_bmp_height,double i_vr,double i_vg,double i_vb);


	
	/**
	 * Takes a single double, i_s, after width and height, forwarded without any range check.
	 */
	public static void F003PartColor(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height,double i_s) {
		nativeFilter003PartColor(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height, i_s);
	}
	private static native void nativeFilter003PartColor(int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width, int i_bmp_height,double i_s);
	
	


	/**
	 * Same four-argument shape as F00None; the only difference is the native function it reaches.
	 */
	public static void F05GrayReverse(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		nativeFilter05GrayReverse(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height);
	}
	private static native void nativeFilter05GrayReverse(int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width, int i_bmp_height);


	
	/**
	 * F06 and F07 take no tuning value, so whatever they adjust is fixed inside the native code,
	 * not chosen by the caller.
	 */
	public static void F06ContrastAutoMono(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		nativeFilter06ContrastAutoMono(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height);
	}
	private static native void nativeFilter06ContrastAutoMono(int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width, int i_bmp_height);

	
	
	
	public static void F07ContrastAutoColor(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		nativeFilter07ContrastAutoColor(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height);
	}

	private static native void nativeFilter07ContrastAutoColor(int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width, int i_bmp_height);

	

	
	/**
	 * F08 through F11 share one signature; which variant runs is chosen by the method the caller
	 * invokes, not by an argument.
	 */
	public static void F08ContrastSoftHigh(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		nativeFilter08ContrastSoftHigh(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height);
	}

	/**
	 * Like every native declaration here, its Java name must stay in step with the symbol exported
	 * by acxfilters.
	 */
	private static native void nativeFilter08ContrastSoftHigh(int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width, int i_bmp_height);




	
	
	public static void F09ContrastSoftLow(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		nativeFilter09ContrastSoftLow(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height);
	}
	
	private static native void nativeFilter09ContrastSoftLow(int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width, int i_bmp_height);

	


	
	public static void F10ContrastHardHigh(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		nativeFilter10ContrastHardHigh(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height);
	}
	
	private static native void nativeFilter10ContrastHardHigh(int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width, int i_bmp_height);

	


	
	public static void F11ContrastHardLow(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		nativeFilter11ContrastHardLow(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height);
	}
	
	private static native void nativeFilter11ContrastHardLow(int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width, int i_bmp_height);

	



	

	/**
	 * F12 through F15 follow the same pattern, with one public wrapper per native function and no
	 * parameter to pick the variant.
	 */
	public static void F12SaturationSoftUp(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		nativeFilter12SaturationSoftUp(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height);
	}
	
	private static native void nativeFilter12SaturationSoftUp(int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width, int i_bmp_height);

	


	
	
	public static void F13SaturationSoftDown(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		nativeFilter13SaturationSoftDown(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height);
	}
	
	private static native void nativeFilter13SaturationSoftDown(int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width, int i_bmp_height);

	

	
	public static void F14SaturationHardUp(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		nativeFilter14SaturationHardUp(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height);
	}
	
	private static native void nativeFilter14SaturationHardUp(int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width, int i_bmp_height);

	



	
	public static void F15SaturationHardDown(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		nativeFilter15SaturationHardDown(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height);
	}
	
	
	private static native void nativeFilter15SaturationHardDown(int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width, int i_bmp_height);

	
	
	
	/**
	 * F16 through F19 again differ only in the native entry point; callers wanting a stronger or
	 * weaker variant switch methods.
	 */
	public static void F16ValueSoftUp(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		nativeFilter16ValueSoftUp(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height);
	}
	
	
	private static native void nativeFilter16ValueSoftUp(int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width, int i_bmp_height);
	

	


	public static void F17ValueSoftDown(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		nativeFilter17ValueSoftDown(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height);
	}
	
	
	private static native void nativeFilter17ValueSoftDown(int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width, int i_bmp_height);
	
	


	
	
	public static void F18ValueHardUp(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		nativeFilter18ValueHardUp(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height);
	}
	
	
	private static native void nativeFilter18ValueHardUp(int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width, int i_bmp_height);
	
	


	
	
	public static void F19ValueHardDown(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		nativeFilter19ValueHardDown(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height);
	}
	
	
	private static native void nativeFilter19ValueHardDown(int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width, int i_bmp_height);




	
	/**
	 * Four-argument form with no tuning value; the output depends only on the input array and its
	 * dimensions as passed.
	 */
	public static void F20HueReverse(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		nativeFilter20HueReverse(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height);
	}
	
	
	private static native void nativeFilter20HueReverse(int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width, int i_bmp_height);








	
	/**
	 * The six ColorCross methods, F21 to F26, differ only in the native function each one calls.
	 * The letter pair in each name is carried into the native symbol, so it must match the library
	 * exactly.
	 */
	public static void F21ColorCrossRG(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		nativeFilter21ColorCrossRG(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height);
	}
	
	
	private static native void nativeFilter21ColorCrossRG(int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width, int i_bmp_height);




	

	public static void F22ColorCrossRB(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		nativeFilter22ColorCrossRB(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height);
	}
	
	
	private static native void nativeFilter22ColorCrossRB(int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width, int i_bmp_height);




	
	
	

	public static void F23ColorCrossGR(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		nativeFilter23ColorCrossGR(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height);
	}
	
	
	private static native void nativeFilter23ColorCrossGR(int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width, int i_bmp_height);


	
	
	
	

	public static void F24ColorCrossGB(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		nativeFilter24ColorCrossGB(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height);
	}
	
	
	private static native void nativeFilter24ColorCrossGB(int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width, int i_bmp_height);

	
	
	
	

	public static void F25ColorCrossBR(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		nativeFilter25ColorCrossBR(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height);
	}
	
	
	private static native void nativeFilter25ColorCrossBR(int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width, int i_bmp_height);




	
	
	
	
	

	public static void F26ColorCrossBG(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		nativeFilter26ColorCrossBG(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height);
	}
	
	
	private static native void nativeFilter26ColorCrossBG(int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width, int i_bmp_height);



	

	/**
	 * F29 to F31 take no size or position argument; any geometry they use comes from width and
	 * height alone, as forwarded here.
	 */
	public static void F29ShadowMapCircle(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		nativeFilter29ShadowMapCircle(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height);
	}
	
	
	private static native void nativeFilter29ShadowMapCircle(int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width, int i_bmp_height);




	
	

	public static void F30ShadowMapVertical(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		nativeFilter30ShadowMapVertical(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height);
	}
	
	
	private static native void nativeFilter30ShadowMapVertical(int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width, int i_bmp_height);



	
	
	
	


	public static void F31ShadowMapHorizontal(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		nativeFilter31ShadowMapHorizontal(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height);
	}
	
	
	private static native void nativeFilter31ShadowMapHorizontal(int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width, int i_bmp_height);




	/**
	 * F32 to F35 have the same shape as the ShadowMap methods; again only the native entry point
	 * differs.
	 */
	public static void F32LightMapTop(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		nativeFilter32LightMapTop(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height);
	}
	
	
	private static native void nativeFilter32LightMapTop(int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width, int i_bmp_height);




	
	
	
	

	public static void F33LightMapBottom(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		nativeFilter33LightMapBottom(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height);
	}
	
	
	private static native void nativeFilter33LightMapBottom(int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width, int i_bmp_height);




	
	
	
	
	

	public static void F34LightMapLeft(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		nativeFilter34LightMapLeft(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height);
	}
	
	
	private static native void nativeFilter34LightMapLeft(int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width, int i_bmp_height);




	
	
	
	
	
	

	public static void F35LightMapRight(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		nativeFilter35LightMapRight(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height);
	}
	
	
	private static native void nativeFilter35LightMapRight(int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width, int i_bmp_height);




	
	
	
	
	
	
	

	/**
	 * Forwards the four shared arguments unchanged, like the methods above it.
	 */
	public static void F36HDR(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		nativeFilter36HDR(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height);
	}
	
	
	private static native void nativeFilter36HDR(int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width, int i_bmp_height);





	public static void F37BokeSoftfocus(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		
	}

	public static void F38BokeOldlens(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		
	}

	public static void F39BokeShiftlensVertical(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		
	}

	public static void F40BokeShiftlensHorizontal(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		
	}

	
	
	/**
	 * F41 and F42 take no seed or strength argument, so any such value is fixed inside the native
	 * code.
	 */
	public static void F41NoiseGray(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		nativeFilter41NoiseGray(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height);
	}
	
	
	/**
	 * Its symbol must exist in acxfilters; otherwise this call throws UnsatisfiedLinkError at run
	 * time.
	 */
	private static native void nativeFilter41NoiseGray(int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width, int i_bmp_height);



	
	
	public static void F42NoiseColor(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		nativeFilter42NoiseColor(o_bmp_int, i_bmp_int, i_bmp_width, i_bmp_height);
	}
	
	
	/**
	 * Its symbol must exist in acxfilters; otherwise this call throws UnsatisfiedLinkError at run
	 * time.
	 */
	private static native void nativeFilter42NoiseColor(int[] o_bmp_int, int[] i_bmp_int, int i_bmp_width, int i_bmp_height);
	

	public static void F43SmoothMedian3(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		
	}

	public static void F44SmoothMedian5(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		
	}

	public static void F45SmoothBilateral1(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		
	}

	public static void F46SmoothBilateral2(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		
	}


	public static void F47Sharp1(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		
	}

	public static void F48Sharp2(int[] o_bmp_int,int[] i_bmp_int, int i_bmp_width, int i_bmp_height) {
		
	}

	
}
