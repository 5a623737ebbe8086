package net.renvevan.android.libs.media;

import android.content.Context;
import android.net.Uri;

// SKELETON: to be implemented
public final class ImageRegistrar
{
	public static final class Media
	{
		public enum Type { jpeg }

		public String display_name;

		public Media(String i_file_name, boolean i_extra_storage, Type i_type) { throw new UnsupportedOperationException(); }
		public Media(String i_file_name, Uri i_uri) { throw new UnsupportedOperationException(); }

		public static Uri ContentUri(boolean i_extra_storage) { throw new UnsupportedOperationException(); }

		public Uri Register(Context o_context) { throw new UnsupportedOperationException(); }
		public void Unregister(Context o_context) { throw new UnsupportedOperationException(); }
		public void Notify(Context o_context) { throw new UnsupportedOperationException(); }
	}
}
