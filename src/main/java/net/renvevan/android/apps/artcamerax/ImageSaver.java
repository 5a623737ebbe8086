/*
 * Builds save paths and file names for captured and filtered images, and records each saved
 * image's metadata in a Variant that can be serialized and restored. A new capture is written as
 * raw JPEG bytes and registered with the media store. A filtered bitmap is either written to a
 * fresh sibling file or written over the source, with selected EXIF tags carried across. Every
 * file write runs through ImageSavingSection, and its Throwable is turned into an exception or a
 * message.
 */
package net.renvevan.android.apps.artcamerax;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.renvevan.android.libs.DateTime;
import net.renvevan.android.libs.Task;
import net.renvevan.android.libs.Variant;
import net.renvevan.android.libs.geometry.Size2;
import net.renvevan.android.libs.gui.BitmapFilter;
import net.renvevan.android.libs.gui.BitmapManager;
import net.renvevan.android.libs.media.ExifMap;
import net.renvevan.android.libs.media.ImageRegistrar;

public final class ImageSaver {
	/**
	 * Uses the extra-storage root when Config reports it available, otherwise the root directory,
	 * then appends SAVE_DIRECTORY. Returns null only when the folder does not exist and mkdirs
	 * fails, so callers must check for null.
	 */
	public static final String SaveDirectory() {
		final boolean ES = Config.GetExtraStorageState();
		String sdn = (ES ? Config.GetExtraStorageDirectory().toString() : Config.GetRootDirectory().toString()) + Config.SAVE_DIRECTORY;
		{
			File f = new File(sdn);
			if (!f.exists() && !f.mkdirs()) { sdn = null; }
		}
		return sdn;
	}

	public static final String TitleFromTime(final long i_time) {
		// Colons become dots and spaces become underscores so the date text can be a file name,
		// e.g. "a b:c" gives "a_b.c".
		return DateTime.GetSQLDate(i_time).replace(':', '.').replace(' ', '_');
	}

	/**
	 * Inserts "-filtered" before the last dot, e.g. "img.jpg" gives {"img.jpg",
	 * "img-filtered.jpg"}. With no dot the split point is the string length, so "img" gives
	 * "img-filtered".
	 */
	public static String[] PairSaveName(final String i_filename) {
		final String nfn;
		{
			int sdi = i_filename.lastIndexOf('.');
			if (sdi < 0) { sdi = i_filename.length(); }
			nfn = i_filename.substring(0, sdi) + "-filtered" + i_filename.substring(sdi);
		}
		String[] us = null;
		try {
			us = new String[] {
					i_filename
					,
					nfn
			};
		}
		catch(final Throwable e) {
			us = null;
		}
		return us;
	}

	/**
	 * Tries "<base>-filtered<ext>" first. If that exists, it counts from 2 until a name is free,
	 * e.g. with a-filtered.jpg taken, "a.jpg" gives "a-filtered-2.jpg". The file is not created
	 * here, so the name is only free at the time of the check.
	 */
	public static String NewFileName(final String i_filename) {
		int exti = i_filename.lastIndexOf('.');
		if (exti < 0) { exti = i_filename.length(); }
		final String fnb = i_filename.substring(0, exti) + "-filtered";
		final String ext = i_filename.substring(exti);

		String fn;
		fn = fnb + ext;
		if (new File(fn).exists()) {
			for (int i=2; i != 1000000; ++i) {
				fn = fnb + "-" + i + ext;
				if (!new File(fn).exists()) {
					break;
				}
			}
		}
		return fn;
	}

	/**
	 * All state lives in the Variant m_get, and the class has no other fields. Setters write
	 * through PutInterface and Finish, and getters read with defaults. toString yields the
	 * serialized form that the one-string constructor parses back and SaveToConfig stores.
	 */
	public static final class SavedImageInfo {
		private final Variant.Interface m_get() {
			return m_get;
		}

		private Variant.PutInterface m_put() {
			return m_get().PutInterface();
		}

		private final Variant.Interface m_get;

		@Override
		public final String toString() {
			return m_get().toString();
		}

		/**
		 * Keys for each property in the serialized Variant. Renaming one makes strings saved
		 * earlier fall back to that getter's default.
		 */
		private static final String
																FILE_NAME	= "fn"
																,
																TITLE = "ttl"
																,
																SAVE_TYPE = "svtp"
																,
																DATABASE_URI = "dburi"
																,
																STORAGE_LOCATION = "stgl"
																,
																EDIT_IMAGE = "eimgf"
																,
																FILTERED_FLAG = "ff"
																,
																LONGITUDE	= "lng"
																,
																LATITUDE = "lat"
		;

		public void SaveToConfig(final Context o_context) {
			Config.LastSavedImageInfoString(o_context, m_get().toString());
		}

		public SavedImageInfo(
				final String i_serialized_info
		) {
			m_get = Variant.NewInterface(i_serialized_info);
		}

		/**
		 * Builds the info for editing an existing image: it marks the image as an edit and records
		 * the current storage state. If the URI cannot be resolved, the file name becomes "", and
		 * RegisterNormal then does nothing.
		 */
		public SavedImageInfo(
				final Context i_context
				,
				final String i_serialized_info
				,
				final android.net.Uri i_edit_image_uri
		) {
			m_get = Variant.NewInterface(i_serialized_info);
			EditImage(true);
			ExtraStorage(Config.GetExtraStorageState());

			final Uri u = DataModule.UriMediaFileName(i_context, i_edit_image_uri);
			if (u == null) {
				FileName("");
			}
			else {
				FileName(u.toString());
				Config.Debug("source file name : " + FileName());
			}
		}

		/**
		 * Builds the info for a fresh capture. It names the file from the current time plus the
		 * optional suffix, writes the bytes, then registers the file. Throws FileNotFoundException
		 * when the save folder cannot be made, and IOException wrapping any write failure.
		 */
		public SavedImageInfo(
				final Context o_c
				,
				final long i_time
				,
				final String i_ext
				,
				final byte[] i_data
		) throws FileNotFoundException, IOException {
			m_get = Variant.NewInterface(null);
			EditImage(false);
			ExtraStorage(Config.GetExtraStorageState());

			final String sdn = ImageSaver.SaveDirectory();
			if (sdn == null) { throw new FileNotFoundException("cannot make the save folder"); }
			String ttl = ImageSaver.TitleFromTime(DateTime.GetTime());
			if (i_ext != null) { ttl += i_ext; }
			Title(ttl);
			// With suffix "_x", the path is "<sdn>/<time text>_x.jpg", and Title keeps the name
			// without ".jpg".
			final String fn = FileName(sdn + "/" + ttl + ".jpg");
			Config.Debug("save directory name is : " + sdn);
			Config.Debug("save file name is : " + FileName());

			final Task t = new Task() {
				// The stream is closed in finally even if write throws, so the failure reaches the
				// section's returned Throwable.
				@Override public void onTask(final Status o_st) throws Throwable {
					final java.io.File f = new java.io.File(fn);
					f.createNewFile();
					final java.io.FileOutputStream s = new java.io.FileOutputStream(f);
					try {
						s.write(i_data);
					}
					finally { s.close(); }
				}
			};
			// This write goes through the same ImageSavingSection that m_write_bitmap uses. A
			// failed write is thrown, and nothing is registered.
			final Throwable we = ImageSavingSection.Section(t);
			if (we != null) { throw new IOException(we); }

			// Registers with the storage state recorded above and the title as display name. The
			// returned URI is stored so that DELETE can unregister it later.
			final ImageRegistrar.Media m = new ImageRegistrar.Media(fn, ExtraStorage(), ImageRegistrar.Media.Type.jpeg);
			m.display_name = ttl;
			DatabaseUri(m.Register(o_c));
		}

		public Uri ExtraStorageUri() {
			return ImageRegistrar.Media.ContentUri(ExtraStorage());
		}

		public boolean ExtraStorage() {
			return m_get().Get(STORAGE_LOCATION, false);
		}

		public boolean ExtraStorage(final boolean i_loc) {
			m_put().Put(STORAGE_LOCATION, i_loc).Finish();
			return i_loc;
		}

		public Uri DatabaseUri() {
			final String s = m_get().Get(DATABASE_URI, (String)null);
			// Null when no URI was ever stored.
			return s != null ? Uri.parse(s) : null;
		}

		public Uri DatabaseUri(final Uri i_v) {
			// i_v must not be null, since toString is called on it.
			m_put().Put(DATABASE_URI, i_v.toString()).Finish();
			return DatabaseUri();
		}

		public String Title() {
			return m_get().Get(TITLE, (String)null);
		}
		public String Title(final String i_title) {
			m_put().Put(TITLE, i_title).Finish();
			return Title();
		}

		public boolean EditImage() {
			return m_get().Get(EDIT_IMAGE, false);
		}
		public boolean EditImage(final boolean i_edit) {
			m_put().Put(EDIT_IMAGE, i_edit).Finish();
			return i_edit;
		}

		public String FileName() {
			return m_get().Get(FILE_NAME, (String)null);
		}
		public String FileName(final String i_fn) {
			m_put().Put(FILE_NAME, i_fn).Finish();
			return FileName();
		}

		public boolean FilteredFlag() {
			return m_get().Get(FILTERED_FLAG, false);
		}
		public boolean FilteredFlag(final boolean i_filtered) {
			m_put().Put(FILTERED_FLAG, i_filtered).Finish();
			return FilteredFlag();
		}

		public Double Latitude() {
			return m_get().Double(LATITUDE);
		}
		public Double Latitude(final Double i_v) {
			// i_v is unboxed, so null throws NullPointerException; the same holds for Longitude.
			m_put().Put(LATITUDE, (double)i_v).Finish();
			return Latitude();
		}
		public Double Longitude() {
			return m_get().Double(LONGITUDE);
		}
		public Double Longitude(final Double i_v) {
			m_put().Put(LONGITUDE, (double)i_v).Finish();
			return Longitude();
		}

		public enum SaveType {
			UNSPECIFIED, OVERWRITE, NEW_FILE, DELETE
		}

		/**
		 * Returns UNSPECIFIED both when the key is absent and when the stored name matches no
		 * constant, so this never returns null.
		 */
		public SaveType SaveType() {
			final SaveType st;
			try {
				st = SaveType.valueOf(m_get().Get(SAVE_TYPE, SaveType.UNSPECIFIED.name()));
			}
			catch(final Throwable e) {
				return SaveType.UNSPECIFIED;
			}
			return st;
		}
		public String SaveType(final SaveType i_type) {
			m_put().Put(SAVE_TYPE, i_type.name()).Finish();
			return i_type.name();
		}

		public int BitmapRotationID() {
			final int id = BitmapManager.BitmapRotationID(FileName());
			Config.Debug("bitmap rotation id (" + FileName() + ") = " + id);
			return id;
		}

		/**
		 * Stream re-reads FileName on each call, so a file name changed after creation is used.
		 * Stream may return null when the URI cannot be opened.
		 */
		public BitmapManager.Input BitmapInput(final Context i_context) {
			BitmapManager.Input o = null;
			try {
				o = new BitmapManager.Input() {
					@Override public java.io.InputStream Stream() {
						final java.io.InputStream is = DataModule.UriInputStream(i_context, Uri.parse(SavedImageInfo.this.FileName()));
						Config.Debug(new StringBuilder("bitmap input stream is null (").append(SavedImageInfo.this.FileName()).append(") = ").append(is == null).toString());
						return is;
					}
				};
			}
			catch(final Throwable e) { }
			return o;
		}

		/**
		 * EXIF tags read from the source file and written onto the filtered output.
		 */
		private static final String[] PICTURE_TAG_LIST = new String[] {
			"ImageDescription"
			,
			"Make"
			,
			"Model"
			,
			"Orientation"		// display orientation information
			,
			"XResolution"	// horizontal resolution
			,
			"YResolution"	// vertical resolution
			,
			"ResolutionUnit"
			,
			"Software"
			,
			"DateTime"
			,
			"YCbCrPositioning"
			,
			"ExposureTime"
			,
			"FNumber"
			,
			"ExposureProgram"
			,
			"ISOSpeedRatings"
			,
			"ExifVersion"
			,
			"DateTimeOriginal"
			,
			"DateTimeDigitized"
			,
			"ComponentsConfiguration"
			,
			"ShutterSpeedValue"
			,
			"ApertureValue"
			,
			"BrightnessValue"
			,
			"ExposureBiasValue"
			,
			"MaxApertureValue"
			,
			"MeteringMode"
			,
			"LightSource"
			,
			"Flash"
			,
			"FocalLength"
			,
			"FlashPixVersion"
			,
			"ColorSpace"
			,
			"ExifImageWidth"
			,
			"ExifImageHeight"
			,
			"InteroperabilityOffset"
			,
			"SensingMethod"
			,
			"SceneType"
			,
		};

		/**
		 * Returns null on success or when nothing is done: an empty or null file name,
		 * UNSPECIFIED, or a null bitmap. It returns the localized failure text when writing fails.
		 * DELETE unregisters using the stored database URI. NEW_FILE writes a fresh sibling name
		 * and registers it as new media. OVERWRITE replaces the source and only notifies the entry
		 * that already exists.
		 */
		public String RegisterNormal(final Context o_c, final Bitmap i_filtered) {
			String s = null;

			final String fn = this.FileName();
			if (fn != null && fn.length() != 0) {
				final SaveType st = this.SaveType();
				if (st == SaveType.UNSPECIFIED) { }
				else if (st == SaveType.DELETE) {
					new ImageRegistrar.Media(this.FileName(), this.DatabaseUri()).Unregister(o_c);
				}
				else {
					// EXIF is read from the source before any write, because OVERWRITE replaces
					// that file; it is applied only after a successful write.
					final ExifMap em = new ExifMap(PICTURE_TAG_LIST, fn);
					if (st == SaveType.NEW_FILE) {
							if (i_filtered != null) {
								final String nfn = ImageSaver.NewFileName(fn);
								Config.Debug("SAVE new file : " + nfn);
								{
									final String we = this.m_write_bitmap(nfn, em, i_filtered, Bitmap.CompressFormat.JPEG);
									if (we != null) {
										s = o_c.getString(R.string.toast_fail_to_save);
									}
									else {
										em.Apply(nfn);
										new ImageRegistrar.Media(nfn, this.ExtraStorage(), ImageRegistrar.Media.Type.jpeg).Register(o_c);
									}
								}
							}
					}
					else if (st == SaveType.OVERWRITE) {
							if (i_filtered != null) {
								Config.Debug("SAVE overwrite : " + fn);
								{
									final String we = this.m_write_bitmap(fn, em, i_filtered, Bitmap.CompressFormat.JPEG);
									if (we != null) {
										s = o_c.getString(R.string.toast_fail_to_save);
									}
									else {
										em.Apply(fn);
										// The content URI is looked up by path under the recorded
										// storage location.
										new ImageRegistrar.Media(fn, DataModule.UriMediaContent(o_c, this.ExtraStorageUri(), fn)).Notify(o_c);
									}
								}
							}
					}
					else {
						s = "Error: unknown save type : " + st.toString();
					}
				}
			}

			return s;
		}

		private String m_write_bitmap(
				final String i_file_path
				,
				final net.renvevan.android.libs.media.ExifMap i_exif_map
				,
				final Bitmap i_bitmap
				,
				final Bitmap.CompressFormat i_format
		) {
			final String we;
			{
				// Compresses at quality 100 inside the shared saving section. createNewFile leaves
				// an existing file alone, and FileOutputStream truncates it, so overwriting works.
				final Throwable e = ImageSavingSection.Section(new Task() {
					@Override
					public void onTask(final Task.Status i_st) throws Throwable {
						final java.io.File fd = new java.io.File(i_file_path);
						fd.createNewFile();
						{
							final java.io.FileOutputStream f = new java.io.FileOutputStream(fd);
							final boolean ok = i_bitmap.compress(i_format, 100, f);
							f.close();
							if (!ok) { throw new IOException("compress failed : " + i_file_path); }
						}
					}
				});
				// Returns null on success, or the Throwable's text, which RegisterNormal checks
				// for non-null.
				we = e == null ? null : e.toString();
			}
			return we;
		}

		public Bitmap FullBitmap(final Context i_context) {
			Bitmap bitmap = null;
			try {
				// Loads with no filter and no size bound, then applies the aspect. Any failure,
				// including a null stream, yields null.
				final Bitmap src = BitmapManager.LoadBitmap(
						null
						,
						BitmapInput(i_context)
				);
				if (src != null) {
					bitmap = new AspectApplyer(src, i_context).ApplyAspect();
				}
			}
			catch(final Throwable e) { }
			return bitmap;
		}

		public Bitmap ThumbnailBitmap(final Context i_context) {
			Bitmap bitmap = null;
			try {
				final Bitmap src = BitmapManager.LoadBitmap(
						new BitmapFilter.OrientationRotationID(BitmapRotationID())
						,
						BitmapInput(i_context)
						,
						new Size2(512)
						,
						true
						,
						true
				);
				if (src != null) {
					bitmap = new AspectApplyer(src, i_context).ApplyAspect();
				}
			}
			catch(final Throwable e) { }
			return bitmap;
		}
	}
}
