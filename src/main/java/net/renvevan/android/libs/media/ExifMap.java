package net.renvevan.android.libs.media;

// SKELETON: to be implemented
public final class ExifMap
{
	public ExifMap(String[] i_tags, String i_file_name) { throw new UnsupportedOperationException(); }
	public void Apply(String i_file_name) { throw new UnsupportedOperationException(); }
}
