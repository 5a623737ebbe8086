/*
 * Converts between bytes and Base64 text in both directions and keeps both forms. The alphabet is
 * A to Z, a to z, 0 to 9, then the style's two characters. Encoding works on three-byte groups;
 * decoding uses a running bit buffer.
 */
package net.renvevan.android.libs.crypt;

import java.io.ByteArrayOutputStream;

/**
 * Base64 with a chosen pair of characters for the values 62 and 63, and optional '=' padding.
 */
public final class Base64
{
	private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	public static final class Style
	{
		final boolean padding;
		final String alphabet;

		public Style(boolean i_padding, char i_62, char i_63)
		{
			padding = i_padding;
			alphabet = ALPHANUMERIC + i_62 + i_63;
		}
	}

	private final byte[] m_data;
	private final String m_text;

	public Base64(byte[] i_data, Style i_style)
	{
		m_data = i_data;
		final StringBuilder sb = new StringBuilder();
		for( int i = 0; i < i_data.length; i += 3 ){
			final int n = Math.min(3, i_data.length - i);
			int v = 0;
			// A short last group is filled with zero bytes. n bytes give n+1 characters, so two
			// bytes give three characters plus one '=' when padding is on.
			for( int j = 0; j != 3; ++j ) v = (v << 8) | (j < n ? i_data[i + j] & 0xff : 0);
			for( int j = 0; j != 4; ++j ){
				if( j <= n ) sb.append(i_style.alphabet.charAt((v >> (18 - 6 * j)) & 0x3f));
				else if( i_style.padding ) sb.append('=');
			}
		}
		m_text = sb.toString();
	}

	/**
	 * A character outside the style's alphabet, or a length that leaves a character's bits
	 * without a whole byte, leaves toByteArray() null.
	 */
	public Base64(String i_text, Style i_style)
	{
		m_text = i_text;
		final ByteArrayOutputStream os = new ByteArrayOutputStream();
		int v = 0, bits = 0;
		byte[] d = null;
		boolean ok = i_text != null;
		for( int i = 0; ok && i != i_text.length(); ++i ){
			final char c = i_text.charAt(i);
			if( c == '=' ) break;
			final int x = i_style.alphabet.indexOf(c);
			if( x < 0 ){
				ok = false;
				break;
			}
			// v keeps shifting left and its high bits fall off the int. Only the low bits not yet
			// written are ever read.
			v = (v << 6) | x;
			bits += 6;
			if( bits >= 8 ){
				bits -= 8;
				os.write((v >> bits) & 0xff);
			}
		}
		// At most four bits may remain. Three characters (18 bits) make two bytes with two bits
		// left; five characters (30 bits) leave six bits and are refused.
		if( ok && bits < 6 ) d = os.toByteArray();
		m_data = d;
	}

	public byte[] toByteArray()
	{
		return m_data;
	}

	@Override
	public String toString()
	{
		return m_text;
	}
}
