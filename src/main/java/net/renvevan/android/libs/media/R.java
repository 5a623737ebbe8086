package net.renvevan.android.libs.media;

public final class R
{
	public static final class string
	{
		public static final int libs_dialog_about_ver = 2130968577;
		public static final int libs_null = 2130968576;
	}
}
