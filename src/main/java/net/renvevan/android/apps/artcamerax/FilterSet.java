package net.renvevan.android.apps.artcamerax;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import net.renvevan.android.libs.ContentModule;
import net.renvevan.android.libs.Task;
import net.renvevan.android.libs.Variant;

/**
 * A named, ordered list of filters. Stored as a row of Table; exported as a Variant text with
 * its id, name, text and items, whatever the purpose.
 */
public final class FilterSet
{
	public enum Purpose { FILTERING, EDITOR, EXPORT, IMPORT }

	public static final class Item
	{
		public int type;
	}

	/**
	 * The schema, whose column names are also the export keys. Items are the filter types
	 * joined with ','.
	 */
	public static final class Table
	implements ContentModule.ConventionalDatabase.Table.Information
	{
		static final String
			NAME = "filterset",
			ID = "id",
			SET_NAME = "name",
			TEXT = "text",
			ITEMS = "items";

		@Override
		public String Name()
		{
			return NAME;
		}

		@Override
		public String[] Columns()
		{
			return new String[] { ID + " INTEGER PRIMARY KEY", SET_NAME + " TEXT", TEXT + " TEXT", ITEMS + " TEXT" };
		}
	}

	/**
	 * The filter set table of the DataModule provider, through the context's ContentResolver.
	 */
	public static final class DatabaseConnection
	implements ContentModule.ConventionalDatabase.Interface
	{
		public static final String PATH = "/filterset";
		private static final Uri URI = Uri.parse("content://net.renvevan.android.apps.artcamerax.datamodule" + PATH);

		private final Context m_context;
		private final ContentResolver m_resolver;

		public DatabaseConnection(Task.Provider i_scope)
		{
			m_context = i_scope.Context();
			m_resolver = m_context.getContentResolver();
		}

		Context Context()
		{
			return m_context;
		}

		@Override
		public Cursor Query(String[] i_columns, String i_selection, String[] i_args, String i_order)
		{
			return m_resolver.query(URI, i_columns, i_selection, i_args, i_order);
		}

		@Override
		public long Insert(ContentValues i_values)
		{
			final Uri u = m_resolver.insert(URI, i_values);
			return u == null ? 0 : ContentUris.parseId(u);
		}

		@Override
		public int Update(ContentValues i_values, String i_selection, String[] i_args)
		{
			return m_resolver.update(URI, i_values, i_selection, i_args);
		}

		@Override
		public int Delete(String i_selection, String[] i_args)
		{
			return m_resolver.delete(URI, i_selection, i_args);
		}

		/**
		 * The stored ids in ascending order.
		 */
		public long[] FilterSetIDs()
		{
			final Cursor c = Query(new String[] { Table.ID }, null, null, Table.ID);
			if( c == null ) return new long[0];
			try {
				final long[] ids = new long[c.getCount()];
				for( int i = 0; c.moveToNext(); ++i ) ids[i] = c.getLong(0);
				return ids;
			} finally {
				c.close();
			}
		}

		public void DeleteFilterSet(long i_id)
		{
			Delete(ID_SELECTION, m_id_args(i_id));
		}
	}

	private static final String ID_SELECTION = Table.ID + "=?";

	private static String[] m_id_args(long i_id)
	{
		return new String[] { Long.toString(i_id) };
	}

	private long m_id;
	private String m_name;
	private String m_text;
	private final ArrayList<Item> m_items = new ArrayList<Item>();

	public FilterSet() {}

	public FilterSet(DatabaseConnection i_db, long i_id)
	{
		Reset(i_db, i_id);
	}

	/**
	 * From an export text. A null or broken text gives a set with id 0, which filters nothing.
	 */
	public FilterSet(String i_code, Purpose i_purpose)
	{
		try {
			Create(i_code);
		} catch( IllegalArgumentException e ) {
			// Create changed nothing: the id stays 0.
		}
	}

	public long FilterSetID()
	{
		return m_id;
	}

	public String Name()
	{
		return m_name;
	}

	public void Name(String i_name)
	{
		m_name = i_name;
	}

	public String Text()
	{
		return m_text;
	}

	public void Text(String i_text)
	{
		m_text = i_text;
	}

	/**
	 * The set's own list: changes to it change the set.
	 */
	public List<Item> FilterList()
	{
		return m_items;
	}

	/**
	 * Loads the stored set; id 0 when there is no such set.
	 */
	public FilterSet Reset(DatabaseConnection i_db, long i_id)
	{
		m_id = 0;
		m_name = null;
		m_text = null;
		m_items.clear();
		final Cursor c = i_db.Query(null, ID_SELECTION, m_id_args(i_id), null);
		if( c == null ) return this;
		try {
			if( c.moveToFirst() ){
				m_name = c.getString(c.getColumnIndexOrThrow(Table.SET_NAME));
				m_text = c.getString(c.getColumnIndexOrThrow(Table.TEXT));
				m_items_text(c.getString(c.getColumnIndexOrThrow(Table.ITEMS)));
				m_id = c.getLong(c.getColumnIndexOrThrow(Table.ID));
			}
		} finally {
			c.close();
		}
		return this;
	}

	/**
	 * Stores a new empty set with the default name and loads it.
	 */
	public FilterSet Create(DatabaseConnection o_db)
	{
		m_name = o_db.Context().getString(R.string.filter_set_default_name);
		m_text = "";
		m_items.clear();
		m_id = o_db.Insert(m_values());
		return this;
	}

	/**
	 * Takes everything from an export text.
	 * @throws IllegalArgumentException when the text is not a filter set.
	 */
	public void Create(String i_export_text)
	{
		final Variant.Interface v = Variant.NewInterface(i_export_text);
		final Long id = v.Long(Table.ID);
		final String items = v.String(Table.ITEMS);
		if( id == null || items == null ) throw new IllegalArgumentException("not a filter set");
		m_items_text(items);
		m_id = id;
		m_name = v.String(Table.SET_NAME);
		m_text = v.String(Table.TEXT);
	}

	/**
	 * Stores the set as a new row, which becomes its id.
	 */
	public void RestoreNew(ContentModule.ConventionalDatabase.Interface o_db, Purpose i_purpose)
	{
		m_id = o_db.Insert(m_values());
	}

	/**
	 * Stores name, text and items into the set's row.
	 */
	public void Update(DatabaseConnection o_db)
	{
		o_db.Update(m_values(), ID_SELECTION, m_id_args(m_id));
	}

	public Variant.Interface Export(Variant.PutInterface o_put, Purpose i_purpose)
	{
		return o_put
			.Put(Table.ID, m_id)
			.Put(Table.SET_NAME, m_name)
			.Put(Table.TEXT, m_text)
			.Put(Table.ITEMS, m_items_text())
			.Finish();
	}

	/**
	 * Null when the set is not a stored one (id 0).
	 */
	public String ExportString(Purpose i_purpose)
	{
		return m_id == 0 ? null : Export(Variant.PutInterface(), i_purpose).toString();
	}

	private ContentValues m_values()
	{
		final ContentValues v = new ContentValues();
		v.put(Table.SET_NAME, m_name);
		v.put(Table.TEXT, m_text);
		v.put(Table.ITEMS, m_items_text());
		return v;
	}

	private String m_items_text()
	{
		final StringBuilder sb = new StringBuilder();
		for( Item i: m_items ){
			if( sb.length() != 0 ) sb.append(',');
			sb.append(i.type);
		}
		return sb.toString();
	}

	/**
	 * @throws IllegalArgumentException (NumberFormatException) on a type that is not a number.
	 */
	private void m_items_text(String i_items)
	{
		final ArrayList<Item> l = new ArrayList<Item>();
		if( i_items != null && i_items.length() != 0 ){
			for( String s: i_items.split(",") ){
				final Item i = new Item();
				i.type = Integer.parseInt(s);
				l.add(i);
			}
		}
		m_items.clear();
		m_items.addAll(l);
	}
}
