/*
 * Maps white-balance, flash and focus mode strings from Camera.Parameters to string resource IDs,
 * and turns the subset a camera supports into a Variant array string. Each array entry holds the
 * mode under KEY_MODE and its text resource under KEY_TEXT. The three Get...String wrappers pass
 * one supported-mode list from the parameters into GetSupportedModeString through an anonymous
 * GetSupportedModeList, together with the matching Bind table.
 */
package net.renvevan.android.apps.artcamerax;

import android.hardware.Camera;

import java.util.Collections;
import java.util.List;

import net.renvevan.android.libs.Variant;

@Deprecated
public final class CameraSupportListMaker {

	public static final String
		KEY_MODE =		"m",
		KEY_TEXT =		"t";

	/**
	 * Returns the first Bind whose mode equals the string, or null when none matches, a null
	 * string included.
	 */
	public static Bind FindMode(String i_mode_string, Bind[] i_modes) {
		for (Bind b : i_modes)
			if (b.mode.equals(i_mode_string))
				return b;
		return null;
	}

	/**
	 * Each getter builds a new array, and its order sets the order of the output list.
	 */
	public static final Bind[] GetWhiteBalance() {
		return new Bind[] {
			new Bind(Camera.Parameters.WHITE_BALANCE_AUTO,             R.string.camera_white_balance_auto),
			new Bind(Camera.Parameters.WHITE_BALANCE_DAYLIGHT,         R.string.camera_white_balance_daylight),
			new Bind(Camera.Parameters.WHITE_BALANCE_SHADE,            R.string.camera_white_balance_shade),
			new Bind(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT,  R.string.camera_white_balance_cloudy_daylight),
			new Bind(Camera.Parameters.WHITE_BALANCE_INCANDESCENT,     R.string.camera_white_balance_incandescent),
			new Bind(Camera.Parameters.WHITE_BALANCE_FLUORESCENT,      R.string.camera_white_balance_fluorescent),
			new Bind(Camera.Parameters.WHITE_BALANCE_WARM_FLUORESCENT, R.string.camera_white_balance_warm_fluorescent),
			new Bind(Camera.Parameters.WHITE_BALANCE_TWILIGHT,         R.string.camera_white_balance_twilight)
		};
	}

	public static final Bind[] GetFlashMode() {
		return new Bind[] {
			new Bind(Camera.Parameters.FLASH_MODE_AUTO,               R.string.camera_flash_mode_auto),
			new Bind(Camera.Parameters.FLASH_MODE_ON,                 R.string.camera_flash_mode_on),
			new Bind(Camera.Parameters.FLASH_MODE_OFF,                R.string.camera_flash_mode_off),
		};
	}

	public static final Bind[] GetFocusMode() {
		return new Bind[] {
			new Bind(Camera.Parameters.FOCUS_MODE_AUTO,               R.string.camera_focus_mode_auto),
			new Bind(Camera.Parameters.FOCUS_MODE_MACRO,              R.string.camera_focus_mode_macro),
			new Bind(Camera.Parameters.FOCUS_MODE_INFINITY,           R.string.camera_focus_mode_infinity),
			new Bind(Camera.Parameters.FOCUS_MODE_EDOF,               R.string.camera_focus_mode_edof)
		};
	}

	/**
	 * Supplies the camera's supported mode strings. A null result, as for a camera without a flash,
	 * counts as no supported mode.
	 */
	public static interface GetSupportedModeList {
		public List<String> GetList();
	}


	/**
	 * Pairs a Camera.Parameters mode string with the string resource ID shown for it.
	 */
	public static class Bind {
		public final String mode;
		public final int text;
		public Bind(String i_mode, int i_text) {
			mode = i_mode;
			text = i_text;
		}
	}

	//lists the given modes the camera supports, in the order of i_modes
	public static String GetSupportedModeString(GetSupportedModeList o_list, Bind[] i_modes) {
		List<String> l = o_list.GetList();
		// A null list yields an empty array string rather than failing in the loop.
		if (l == null) l = Collections.emptyList();
		Variant.Array.PutInterface api = Variant.Array.PutInterface();
		// i counts matches only, so indices stay dense: a camera supporting off and auto gets auto
		// at 0 and off at 1, following GetFlashMode's order.
		int i = 0;
		for (Bind b : i_modes) {
			for (String m : l) {
				if (m.equals(b.mode)) {
					api.Put(i, Variant.PutInterface()
							.Put(KEY_MODE, b.mode)
							.Put(KEY_TEXT, b.text)
							.Finish()
					);
					i++;
					// Stopping at the first match adds each mode once even if the camera lists it
					// twice.
					break;
				}
				
			}
		}
		return api.Finish().toString();
	}

	/**
	 * The parameters are read only when GetSupportedModeString calls GetList.
	 */
	public static String GetSupportedFlashModeString(final Camera.Parameters i_parameters) {
		return GetSupportedModeString(new GetSupportedModeList() {
			public List<String> GetList() {
				return i_parameters.getSupportedFlashModes();
			}
		}, GetFlashMode());
	}

	public static String GetSupportedFocusModeString(final Camera.Parameters i_parameters) {
		return GetSupportedModeString(new GetSupportedModeList() {
			public List<String> GetList() {
				return i_parameters.getSupportedFocusModes();
			}
		}, GetFocusMode());
	}

	public static String GetSupportedWhiteBalanceString(final Camera.Parameters i_parameters) {
		return GetSupportedModeString(new GetSupportedModeList() {
			public List<String> GetList() {
				return i_parameters.getSupportedWhiteBalance();
			}
		}, GetWhiteBalance());
	}
}
