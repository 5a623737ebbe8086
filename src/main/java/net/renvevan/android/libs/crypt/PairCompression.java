/*
 * Performs one round of byte-pair substitution in place on the array it is given. CountPattern
 * finds the most frequent adjacent pair and a byte value absent from the data; Compress, which
 * needs that non-null result first, replaces the pair with that byte; Decompress expands it back.
 */
package net.renvevan.android.libs.crypt;

import java.io.OutputStream;

public final class PairCompression
{
	private static final short 		MAX_COUNT = 30000;
	private final byte[] 			m_data;
	private int 					m_length;
	
	private short[][] 				m_count;
	private short 					m_count_max;
	private byte[] 					m_pattern;	
	private boolean[]				m_used;
	
	
	public PairCompression( byte[] o_data )
	{
		m_data = o_data;
		m_length = null==o_data ? 0 : o_data.length;
	}
	
	public short CountPattern()
	{
		return m_count_max;
	}
	
	public byte[] CountPattern( int i_min_count )
	{
		if( m_length<(3*2) )
			return null;

		// m_used is kept across calls, so bytes seen or chosen in an earlier round stay excluded
		// from later choices.
		if( null==m_used )
		{
			m_used = new boolean[ 256 ];
			m_count = new short[ 256 ][ 256 ];
		}
		m_pattern = new byte[ 3 ];
		
		int i,j;
		
		for( i=0; i!=256; i++ )
		{
			for( j=0; j!=256; j++ )
			{
				m_count[ i ][ j ] = 0;
			}
		}
		
		m_count_max = 0;
		for( i=0; i!=m_length-1; i++ )
		{
			int b1 = m_data[ i ]&0xff;
			int b2 = m_data[ i+1 ]&0xff;
			
			// Counts stop at MAX_COUNT so the short cells cannot overflow; the strict > keeps the
			// first pair to reach a new maximum, e.g. in ABAB the pair AB wins with 2.
			if( m_count[ b1 ][ b2 ]<MAX_COUNT 
				&& ++m_count[ b1 ][ b2 ]>m_count_max )
			{
				m_pattern[ 1 ] = (byte)b1;
				m_pattern[ 2 ] = (byte)b2;
				m_count_max = m_count[ b1 ][ b2 ];
			}
			
			m_used[ b1 ] = true;
			m_used[ b2 ] = true;
		}

		if( m_count_max<i_min_count )
			return null;

		for( i=0; i!=256; i++ )
		{
			if( !m_used[ i ] )
			{
				m_used[ i ] = true;
				m_pattern[ 0 ] = (byte)i;
				break;
			}
		}
		
		// 圧縮パターンが存在できない場合
		//
		if( i==256 )
			return null;
		
		return m_pattern;
	}
	
	public int Compress()
	{
		int l = 0;

		// Writes behind the read index without overlap: with pair (41,42) and replacement 00,
		// bytes 41 42 41 42 43 become 00 00 43, length 3.
		for( int i=0; i!=m_length; i++ )
		{
			if( i+1<m_length 
				&& m_data[ i ]==m_pattern[ 1 ] 
				&& m_data[ i+1 ]==m_pattern[ 2 ] )
			{
				m_data[ l ] = m_pattern[ 0 ];
				i++;
			}
			else
				m_data[ l ] = m_data[ i ];

			l++;
		}
		
		return m_length = l;
	}
	
	public byte[] CompressedData() 
	{
		// Only the first m_length bytes, as returned by Compress, are valid.
		return m_data;
	}



	//////////////////////////////////////////////////////////////////////



	public OutputStream Decompress( 
		OutputStream o_out,
		byte i_replacing_byte,
		byte i_replaced_pattern_1,
		byte i_replaced_pattern_2 )
	{
		OutputStream r = o_out;
		int i;
		
		try
		{
			for( i=0; i!=m_length; i++ )
			{
				if( m_data[ i ]==i_replacing_byte )
				{
					o_out.write( i_replaced_pattern_1 );
					o_out.write( i_replaced_pattern_2 );
				}
				else
					o_out.write( m_data[ i ] );
			}
		}
		catch( Throwable th )
		{
			r = null;
		}

		return r;
	}
}
