package net.renvevan.android.libs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * A content provider that hands every call to its Database(), made once by onDatabase.
 */
public abstract class ContentModule
extends ContentProvider
{
	/**
	 * One provider call: what query, insert, update and delete were given.
	 */
	static final class Call
	{
		final Uri uri;
		final ContentValues values;
		final String[] columns;
		final String selection;
		final String[] args;
		final String order;

		Call(Uri i_uri, ContentValues i_values, String[] i_columns, String i_selection, String[] i_args, String i_order)
		{
			uri = i_uri;
			values = i_values;
			columns = i_columns;
			selection = i_selection;
			args = i_args;
			order = i_order;
		}
	}

	/**
	 * What serves the provider's calls.
	 */
	public abstract class Database
	{
		abstract Cursor m_query(Call i_call);
		abstract Uri m_insert(Call i_call);
		abstract int m_update(Call i_call);
		abstract int m_delete(Call i_call);
		abstract String m_type(Uri i_uri);
		abstract ParcelFileDescriptor m_file(Uri i_uri);
	}

	public static final class ConventionalDatabase
	{
		/**
		 * A client of one table of a provider. A selection takes its values as "?" arguments.
		 */
		public interface Interface
		{
			Cursor Query(String[] i_columns, String i_selection, String[] i_args, String i_order);
			/**
			 * Returns the new row's id, 0 when nothing was inserted.
			 */
			long Insert(ContentValues i_values);
			int Update(ContentValues i_values, String i_selection, String[] i_args);
			int Delete(String i_selection, String[] i_args);
		}

		public static final class Table
		{
			public interface Information
			{
				String Name();
				/**
				 * Column definitions as SQL writes them, e.g. "id INTEGER PRIMARY KEY".
				 */
				String[] Columns();
			}
		}
	}

	/**
	 * A Database on SQLite: the file is named after the provider class, and onRegister registers
	 * the tables when the file is made. The on* methods run with the current call, which the
	 * TableRegistrar's Read and Write carry out on its table.
	 */
	public abstract class ConventionalDatabaseImplementation
	extends Database
	{
		protected abstract void onRegister();
		/**
		 * Returns the new row's id, 0 when nothing was inserted.
		 */
		public abstract long onInsert(Uri o_uri);
		public abstract int onDelete(Uri i_uri);
		public abstract Cursor onQuery(Uri i_uri);
		public abstract int onUpdate(Uri i_uri);
		public abstract ParcelFileDescriptor onFile(Uri i_uri);
		public abstract String onType(Uri i_uri);

		private final ThreadLocal<Call> m_call = new ThreadLocal<Call>();
		// the database being made, while onRegister runs in the helper's onCreate
		private SQLiteDatabase m_creating;
		private final SQLiteOpenHelper m_helper = new SQLiteOpenHelper(
				getContext(), ContentModule.this.getClass().getSimpleName() + ".db", null, 1)
		{
			@Override
			public void onCreate(SQLiteDatabase o_db)
			{
				m_creating = o_db;
				try {
					onRegister();
				} finally {
					m_creating = null;
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase o_db, int i_old, int i_new) {}
		};

		private SQLiteDatabase m_sqlite()
		{
			final SQLiteDatabase db = m_creating;
			return db != null ? db : m_helper.getWritableDatabase();
		}

		@Override
		final Cursor m_query(Call i_call)
		{
			m_call.set(i_call);
			return onQuery(i_call.uri);
		}

		@Override
		final Uri m_insert(Call i_call)
		{
			m_call.set(i_call);
			final long id = onInsert(i_call.uri);
			return id > 0 ? ContentUris.withAppendedId(i_call.uri, id) : null;
		}

		@Override
		final int m_update(Call i_call)
		{
			m_call.set(i_call);
			return onUpdate(i_call.uri);
		}

		@Override
		final int m_delete(Call i_call)
		{
			m_call.set(i_call);
			return onDelete(i_call.uri);
		}

		@Override
		final String m_type(Uri i_uri)
		{
			return onType(i_uri);
		}

		@Override
		final ParcelFileDescriptor m_file(Uri i_uri)
		{
			return onFile(i_uri);
		}

		public abstract class TableRegistrar
		{
			public abstract ConventionalDatabase.Table.Information TableInformation();

			/**
			 * Creates the table if it is not there yet.
			 */
			public void Register()
			{
				final ConventionalDatabase.Table.Information t = TableInformation();
				m_sqlite().execSQL("CREATE TABLE IF NOT EXISTS " + t.Name()
						+ " (" + TextUtils.join(", ", t.Columns()) + ")");
			}

			public Reader Read()
			{
				return new Reader();
			}

			public Writer Write()
			{
				return new Writer();
			}

			public final class Reader
			{
				public Cursor Query()
				{
					final Call c = m_call.get();
					return m_sqlite().query(TableInformation().Name(), c.columns, c.selection, c.args, null, null, c.order);
				}
			}

			public final class Writer
			{
				/**
				 * Returns the new row's id, -1 on a failure.
				 */
				public long Insert()
				{
					return m_sqlite().insert(TableInformation().Name(), null, m_call.get().values);
				}

				public int Update()
				{
					final Call c = m_call.get();
					return m_sqlite().update(TableInformation().Name(), c.values, c.selection, c.args);
				}

				public int Delete()
				{
					final Call c = m_call.get();
					return m_sqlite().delete(TableInformation().Name(), c.selection, c.args);
				}
			}
		}
	}

	/**
	 * Called once, from onCreate (i_initialize true).
	 */
	protected abstract Database onDatabase(boolean i_initialize);

	private Database m_database;

	public Database Database()
	{
		return m_database;
	}

	/**
	 * A media content uri gives its DATA path, a file uri or a plain path gives its path, as a uri
	 * without a scheme, so that its text is the file name. Null when it cannot be resolved.
	 */
	public static Uri UriMediaFileName(Context i_context, Uri i_uri)
	{
		if( i_uri == null ) return null;
		final String s = i_uri.getScheme();
		if( s == null || s.equals("file") ) return Uri.parse(i_uri.getPath());
		if( !s.equals("content") ) return null;
		final Cursor c = i_context.getContentResolver().query(i_uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if( c == null ) return null;
		try {
			return c.moveToFirst() && !c.isNull(0) ? Uri.parse(c.getString(0)) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * The content uri of the media row whose DATA is the file's path, null when there is none.
	 */
	public static Uri UriMediaContent(Context i_context, Uri i_content_uri, Uri i_file_uri)
	{
		return i_file_uri == null ? null : UriMediaContent(i_context, i_content_uri, i_file_uri.getPath());
	}

	public static Uri UriMediaContent(Context i_context, Uri i_content_uri, String i_file_name)
	{
		final Cursor c = i_context.getContentResolver().query(i_content_uri, new String[] { MediaStore.MediaColumns._ID },
				MediaStore.MediaColumns.DATA + "=?", new String[] { i_file_name }, null);
		if( c == null ) return null;
		try {
			return c.moveToFirst() ? ContentUris.withAppendedId(i_content_uri, c.getLong(0)) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * Content and file uris open through the ContentResolver, a plain path as a file. Null when
	 * it cannot be opened.
	 */
	public static InputStream UriInputStream(Context i_context, Uri i_uri)
	{
		try {
			return i_uri.getScheme() == null
					? new FileInputStream(i_uri.getPath())
					: i_context.getContentResolver().openInputStream(i_uri);
		} catch( FileNotFoundException e ) {
			return null;
		}
	}

	@Override
	public boolean onCreate()
	{
		m_database = onDatabase(true);
		return true;
	}

	@Override
	public Cursor query(Uri i_uri, String[] i_columns, String i_selection, String[] i_args, String i_order)
	{
		return m_database.m_query(new Call(i_uri, null, i_columns, i_selection, i_args, i_order));
	}

	@Override
	public String getType(Uri i_uri)
	{
		return m_database.m_type(i_uri);
	}

	@Override
	public Uri insert(Uri i_uri, ContentValues i_values)
	{
		return m_database.m_insert(new Call(i_uri, i_values, null, null, null, null));
	}

	@Override
	public int delete(Uri i_uri, String i_selection, String[] i_args)
	{
		return m_database.m_delete(new Call(i_uri, null, null, i_selection, i_args, null));
	}

	@Override
	public int update(Uri i_uri, ContentValues i_values, String i_selection, String[] i_args)
	{
		return m_database.m_update(new Call(i_uri, i_values, null, i_selection, i_args, null));
	}

	@Override
	public ParcelFileDescriptor openFile(Uri i_uri, String i_mode) throws FileNotFoundException
	{
		return m_database.m_file(i_uri);
	}
}
