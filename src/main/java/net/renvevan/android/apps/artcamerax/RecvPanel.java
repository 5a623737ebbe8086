/*
 * An activity that, on creation, logs what it was started with: the raw intent's action, data,
 * type and stream extra, then the same fields read from the Variant extras. It then turns the
 * stream URI into a media file name with ContentModule, looks that name up under the external
 * images content URI, and logs both results. Test1 to Test4 are separate diagnostics that log
 * Bundle, Parcel, Config and Variant behaviour; onCreate calls none of them.
 */
package net.renvevan.android.apps.artcamerax;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import net.renvevan.android.libs.ContentModule;
import net.renvevan.android.libs.StartAction;
import net.renvevan.android.libs.Variant;
import net.renvevan.android.libs.gui.ViewsActivity;

public final class RecvPanel extends ViewsActivity
{	
	@Override
	protected void onCreate( Variant.Interface i_sv, Variant.Interface i_ext )
	{
		Intent i = getIntent();
		
		Config.Debug( "-" );
		Config.Debug( "-" );
		Config.Debug( "get action : "+i.getAction() );
		Config.Debug( "get data string : "+i.getDataString() );
		Config.Debug( "get type string : "+i.getType() );
		Config.Debug( "get extra string : "+i.getParcelableExtra( Intent.EXTRA_STREAM ) );

		Config.Debug( "-" );
		Config.Debug( "variant action : "+i_ext.String( StartAction.ACTION ) );
		Config.Debug( "variant type : "+i_ext.String( StartAction.TYPE ) );
		Config.Debug( "variant data : "+i_ext.Object( StartAction.DATA ) );
		Config.Debug( "variant stream : "+i_ext.Object( Intent.EXTRA_STREAM ) );

		// The stream extra is first resolved to a file-name URI, and the media-store lookup below
		// is given that result rather than the original URI, so its outcome depends on this step.
		Uri uf = ContentModule.UriMediaFileName( this, i_ext.Uri( Intent.EXTRA_STREAM ) );
		Config.Debug( "variant stream file name : "+uf );

		Uri um = ContentModule.UriMediaContent( this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, uf );
		Config.Debug( "variant stream media uri : "+um );
	}
	
	public void Test4()
	{
		// Logs a Config interface nested under "test", then stores an int and floats and logs
		// whether the Long, Float and Double getters return null for them, including on the Config
		// interface itself.
		Variant.Interface vi = Variant.NewInterface( null );
		
		Variant.Interface config_i = ( new Config( this ) ).ThisInterface();
		vi.PutInterface().Put( "test", config_i ).Finish();
		Config.Debug( "config : "+vi.toString() );
		
		vi.PutInterface().Put( "a", 100 ).Finish();
		Config.Debug( "Long is null : "+( vi.Long( "a" )==null ) );
		Config.Debug( "Float is null : "+( vi.Float( "a" )==null ) );
		Config.Debug( "Double is null : "+( vi.Double( "a" )==null ) );

		vi.PutInterface().Put( "aa", 100.f ).Finish();
		Config.Debug( "Double is null : "+( vi.Double( "aa" )==null ) );

		config_i.PutInterface().Put( "aa", 10.f ).Finish();
		Config.Debug( "config double is null : "+( config_i.Double( "aa" )==null ) );
	}
	
	public void Test3()
	{
		Bundle b0 = new Bundle();
		Bundle b1 = new Bundle();
		Bundle b2 = new Bundle();

		// The same three bundles go into both an array and a list so the two casts below can be
		// compared; a failed cast is swallowed, so only successes appear in the log.
		Parcelable[] pa = new Parcelable[ 3 ];
		ArrayList<Bundle> pl = new ArrayList<Bundle>();

		pa[ 0 ] = b0;
		pa[ 1 ] = b1;
		pa[ 2 ] = b2;
		
		pl.add( b0 );
		pl.add( b1 );
		pl.add( b2 );
		
		Bundle b = new Bundle();
		b.putParcelableArray( "pa", pa );
		b.putParcelableArrayList( "pl", pl );
		
		try
		{
			Parcelable[] pa2 = (Parcelable[])b.get( "pa" );
			Config.Debug( "Parcelable[] cast ok : "+pa2.length );
		}
		catch( Throwable t ) {}
		
		try
		{
			@SuppressWarnings( "unchecked" )
			List<Parcelable> pl2 = (List<Parcelable>)b.get( "pl" );
			Config.Debug( "List<Parcelable> cast ok : "+pl2.size() );
		}
		catch( Throwable t ) {}
	}
	
	public void Test2()
	{
		// Reads picture_size from a fresh Config and logs a warning line when it is absent.
		Variant.Interface config_i = ( new Config( this ) ).ThisInterface();
		Integer ii = config_i.Integer( "picture_size" );
		if( ii==null )
			Config.Debug( "!! camera size index is null !!" );
		else
			Config.Debug( "camera size index : "+ii );
	}
	
	public void Test1()
	{
		Bundle b = new Bundle();
		b.putInt( "a", 100 );
		b.putInt( "b", 200 );
	
		Config.Debug( "bundle 1 string : "+b.toString() );
	
		Parcel p = Parcel.obtain();
		p.setDataPosition( 0 );
		p.writeParcelable( b, 0 );
		
		Config.Debug( "written data position : "+p.dataPosition() );
	
		// The position must go back to 0 after writing, otherwise readParcelable would start where
		// the write stopped instead of at the written Bundle.
		p.setDataPosition( 0 );
		Config.Debug( "written data position : "+p.dataPosition() );
		Config.Debug( "written data size : "+p.dataSize() );
		
		Bundle b2 = p.readParcelable( Bundle.class.getClassLoader() );
		
		Config.Debug( "bundle 2 string : "+b2.toString() );
		Config.Debug( "bundle 2 get a : "+b2.getInt( "a", 0 ) );
		Config.Debug( "bundle 2 get b : "+b2.getInt( "b", 0 ) );
	}
}
