package net.renvevan.android.libs.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Keeps the media store in step with picture files.
 */
public final class ImageRegistrar
{
	/**
	 * One picture file and its media store row. A row is found by its uri, or by its file when
	 * there is no uri.
	 */
	public static final class Media
	{
		public enum Type
		{
			jpeg("image/jpeg");

			final String mime;

			Type(String i_mime)
			{
				mime = i_mime;
			}
		}

		/**
		 * The name the media store shows; the file's name when null.
		 */
		public String display_name;

		private final String m_file_name;
		private final boolean m_extra_storage;
		private final Type m_type;
		private Uri m_uri;

		/**
		 * A new picture, to be registered in the external or internal table.
		 */
		public Media(String i_file_name, boolean i_extra_storage, Type i_type)
		{
			m_file_name = i_file_name;
			m_extra_storage = i_extra_storage;
			m_type = i_type;
		}

		/**
		 * A registered picture; with a null uri its row is looked up by file in the external
		 * table.
		 */
		public Media(String i_file_name, Uri i_uri)
		{
			this(i_file_name, true, Type.jpeg);
			m_uri = i_uri;
		}

		public static Uri ContentUri(boolean i_extra_storage)
		{
			return i_extra_storage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.INTERNAL_CONTENT_URI;
		}

		/**
		 * Adds the row of the file and returns its uri.
		 */
		public Uri Register(Context o_context)
		{
			final String n = display_name != null ? display_name : new File(m_file_name).getName();
			final ContentValues v = new ContentValues();
			v.put(MediaStore.Images.Media.DATA, m_file_name);
			v.put(MediaStore.Images.Media.DISPLAY_NAME, n);
			v.put(MediaStore.Images.Media.TITLE, n);
			v.put(MediaStore.Images.Media.MIME_TYPE, m_type.mime);
			final ContentResolver r = o_context.getContentResolver();
			try {
				m_uri = r.insert(ContentUri(m_extra_storage), v);
			} catch( IllegalArgumentException e ) {
				// Under scoped storage (Android 10) the media store refuses a caller's path: the
				// row is added by name and the store gives it a path of its own.
				v.remove(MediaStore.Images.Media.DATA);
				m_uri = r.insert(ContentUri(m_extra_storage), v);
			}
			return m_uri;
		}

		/**
		 * Deletes the row and the file.
		 */
		public void Unregister(Context o_context)
		{
			o_context.getContentResolver().delete(m_row(), m_where(), m_where_args());
			new File(m_file_name).delete();
		}

		/**
		 * Tells the media store that the file has changed.
		 */
		public void Notify(Context o_context)
		{
			final File f = new File(m_file_name);
			final ContentValues v = new ContentValues();
			v.put(MediaStore.Images.Media.SIZE, f.length());
			v.put(MediaStore.Images.Media.DATE_MODIFIED, f.lastModified() / 1000);
			final ContentResolver r = o_context.getContentResolver();
			r.update(m_row(), v, m_where(), m_where_args());
			r.notifyChange(m_row(), null);
		}

		private Uri m_row()
		{
			return m_uri != null ? m_uri : ContentUri(m_extra_storage);
		}

		private String m_where()
		{
			return m_uri != null ? null : MediaStore.Images.Media.DATA + "=?";
		}

		private String[] m_where_args()
		{
			return m_uri != null ? null : new String[] { m_file_name };
		}
	}
}
