package net.renvevan.android.libs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;

// SKELETON: to be implemented
public abstract class ContentModule
extends ContentProvider
{
	public abstract class Database {}

	public static final class ConventionalDatabase
	{
		public interface Interface {}

		public static final class Table
		{
			public interface Information {}
		}
	}

	public abstract class ConventionalDatabaseImplementation
	extends Database
	{
		protected abstract void onRegister();
		public abstract long onInsert(Uri o_uri);
		public abstract int onDelete(Uri i_uri);
		public abstract Cursor onQuery(Uri i_uri);
		public abstract int onUpdate(Uri i_uri);
		public abstract ParcelFileDescriptor onFile(Uri i_uri);
		public abstract String onType(Uri i_uri);

		public abstract class TableRegistrar
		{
			public abstract ConventionalDatabase.Table.Information TableInformation();
			public void Register() { throw new UnsupportedOperationException(); }
			public Reader Read() { throw new UnsupportedOperationException(); }
			public Writer Write() { throw new UnsupportedOperationException(); }

			public final class Reader
			{
				public Cursor Query() { throw new UnsupportedOperationException(); }
			}

			public final class Writer
			{
				public long Insert() { throw new UnsupportedOperationException(); }
				public int Update() { throw new UnsupportedOperationException(); }
				public int Delete() { throw new UnsupportedOperationException(); }
			}
		}
	}

	protected abstract Database onDatabase(boolean i_initialize);

	public Database Database() { throw new UnsupportedOperationException(); }

	public static Uri UriMediaFileName(Context i_context, Uri i_uri) { throw new UnsupportedOperationException(); }
	public static Uri UriMediaContent(Context i_context, Uri i_content_uri, Uri i_file_uri) { throw new UnsupportedOperationException(); }
	public static Uri UriMediaContent(Context i_context, Uri i_content_uri, String i_file_name) { throw new UnsupportedOperationException(); }
	public static InputStream UriInputStream(Context i_context, Uri i_uri) { throw new UnsupportedOperationException(); }

	@Override public boolean onCreate() { throw new UnsupportedOperationException(); }
	@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { throw new UnsupportedOperationException(); }
	@Override public String getType(Uri u) { throw new UnsupportedOperationException(); }
	@Override public Uri insert(Uri u, ContentValues v) { throw new UnsupportedOperationException(); }
	@Override public int delete(Uri u, String s, String[] a) { throw new UnsupportedOperationException(); }
	@Override public int update(Uri u, ContentValues v, String s, String[] a) { throw new UnsupportedOperationException(); }
}
