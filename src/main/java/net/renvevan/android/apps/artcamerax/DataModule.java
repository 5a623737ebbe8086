/*
 * Serves content requests from one database that registers a single table described by
 * FilterSet.Table. Insert, delete, query and update all route on the URI path: only
 * FilterSet.DatabaseConnection.PATH reaches the table, and any other path yields 0 or a null
 * cursor. onFile and onType always return null, and onDatabase builds a new MainDatabase that
 * MainDatabase() casts back.
 */
package net.renvevan.android.apps.artcamerax;

import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import net.renvevan.android.libs.ContentModule;

public final class DataModule
extends ContentModule {

	final class MainDatabase
	extends ConventionalDatabaseImplementation {

		TableRegistrar FilterSetTable() {
			return new TableRegistrar() {
				@Override
				public ConventionalDatabase.Table.Information TableInformation() {
					return new FilterSet.Table();
				}
			};
		}

		@Override
		protected void onRegister() {
			FilterSetTable().Register();
		}

		@Override
		public long onInsert(Uri i_uri) {
			final String p = i_uri.getPath();
			long rlt = 0;
			// The path must equal PATH exactly, so any other path, including one with extra
			// segments, returns 0.
			if (FilterSet.DatabaseConnection.PATH.equals(p))
				rlt = MainDatabase().FilterSetTable().Write().Insert();
			return rlt;
		}

		@Override
		public int onDelete(Uri i_uri) {
			final String p = i_uri.getPath();
			int rlt = 0;
			if (FilterSet.DatabaseConnection.PATH.equals(p))
				rlt = MainDatabase().FilterSetTable().Write().Delete();
			return rlt;
		}

		@Override
		public Cursor onQuery(Uri i_uri) {
			final String p = i_uri.getPath();
			Cursor rlt = null;
			if (FilterSet.DatabaseConnection.PATH.equals(p))
				rlt = MainDatabase().FilterSetTable().Read().Query();
			return rlt;
		}

		@Override
		public int onUpdate(Uri i_uri) {
			final String p = i_uri.getPath();
			int rlt = 0;
			if (FilterSet.DatabaseConnection.PATH.equals(p))
				rlt = MainDatabase().FilterSetTable().Write().Update();
			return rlt;
		}

		@Override
		public ParcelFileDescriptor onFile(Uri i_uri) {
			return null;
		}

		@Override
		public String onType(Uri i_uri) {
			return null;
		}
	}

	MainDatabase MainDatabase() {
		// The cast expects the MainDatabase built in onDatabase.
		return (MainDatabase)Database();
	}

	@Override
	protected ContentModule.Database onDatabase(boolean initialize) {
		return new MainDatabase();
	}

}
