package net.renvevan.android.apps.artcamerax;

import java.util.List;

import net.renvevan.android.libs.ContentModule;
import net.renvevan.android.libs.Task;
import net.renvevan.android.libs.Variant;

// SKELETON: to be implemented
public final class FilterSet
{
	public enum Purpose { FILTERING, EDITOR, EXPORT, IMPORT }

	public static final class Item
	{
		public int type;
	}

	public static final class Table
	implements ContentModule.ConventionalDatabase.Table.Information
	{
	}

	public static final class DatabaseConnection
	implements ContentModule.ConventionalDatabase.Interface
	{
		public static final String PATH = "/filterset";

		public DatabaseConnection(Task.Provider i_scope) { throw new UnsupportedOperationException(); }
		public long[] FilterSetIDs() { throw new UnsupportedOperationException(); }
		public void DeleteFilterSet(long i_id) { throw new UnsupportedOperationException(); }
	}

	public FilterSet() {}
	public FilterSet(DatabaseConnection i_db, long i_id) { throw new UnsupportedOperationException(); }
	public FilterSet(String i_code, Purpose i_purpose) { throw new UnsupportedOperationException(); }

	public long FilterSetID() { throw new UnsupportedOperationException(); }
	public String Name() { throw new UnsupportedOperationException(); }
	public void Name(String i_name) { throw new UnsupportedOperationException(); }
	public String Text() { throw new UnsupportedOperationException(); }
	public void Text(String i_text) { throw new UnsupportedOperationException(); }
	public List<Item> FilterList() { throw new UnsupportedOperationException(); }

	public FilterSet Reset(DatabaseConnection i_db, long i_id) { throw new UnsupportedOperationException(); }
	public FilterSet Create(DatabaseConnection o_db) { throw new UnsupportedOperationException(); }
	public void Create(String i_export_text) { throw new UnsupportedOperationException(); }
	public void RestoreNew(ContentModule.ConventionalDatabase.Interface o_db, Purpose i_purpose) { throw new UnsupportedOperationException(); }
	public Variant.Interface Export(Variant.PutInterface o_put, Purpose i_purpose) { throw new UnsupportedOperationException(); }
	public String ExportString(Purpose i_purpose) { throw new UnsupportedOperationException(); }
}
