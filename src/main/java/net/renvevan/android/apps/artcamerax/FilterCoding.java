/*
 * Converts a FilterSet to and from a shareable text block and wraps both directions in dialogs.
 * Encoding compresses the exported set in repeated PairCompression passes, prepends the pattern
 * table, Base64s the result and frames it as a name line, an optional text line and an ACX#...#
 * line. DecodingProcess scans pasted text line by line, decodes each ACX line through Decoding and
 * stores every decoded set. When it is given a task status, it also posts wait and result dialogs
 * to the context thread.
 */
package net.renvevan.android.apps.artcamerax;

import android.content.Context;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.renvevan.android.libs.ContentModule;
import net.renvevan.android.libs.Task;
import net.renvevan.android.libs.Variant;
import net.renvevan.android.libs.crypt.Base64;
import net.renvevan.android.libs.crypt.PairCompression;
import net.renvevan.android.libs.gui.DialogManager;
import net.renvevan.android.libs.gui.LayoutManager;

public final class FilterCoding
{
	//--------------------------------------------------------------------------
	// Encode
	//--------------------------------------------------------------------------

	public static final Base64.Style BASE64_STYLE = new Base64.Style(false, '_', '+');


	public static DialogManager.CommonDialog EncodingDialog(Context i_context, FilterSet i_set)
	{
		final DialogManager.CommonDialog dlg = DialogManager.NewDialogOK(
				null,
				i_context,
				R.string.dialog_export
		).Views(R.layout.dialog_export);
		EditText et = dlg.Views().EditText(R.id.serialized_text);
		et.setText(Encoding(i_set));
		et.selectAll();
		return dlg;
	}

	//--- String Output ---
	public static String Encoding(FilterSet i_set)
	{
		// Stays null if any step throws.
		String s = null;
		try
		{
			LinkedList<byte[]> ll = new LinkedList<byte[]>();
			final byte[] cmp = i_set.Export(Variant.PutInterface(), FilterSet.Purpose.EXPORT).toString().getBytes();
			int len = cmp.length;
			final PairCompression pc = new PairCompression(cmp);
			// Each pass takes one pattern, and addFirst puts the newest at the front, so Decoding,
			// reading front to back, undoes the last pass first. len is the length returned by the
			// last Compress and is the amount written from cmp.
			for(;;)
			{
				byte[] pat = pc.CountPattern(4);
				if( pat == null ) break;
				ll.addFirst(pat);
				len = pc.Compress();
			}
			// layout: pattern count, the patterns (last applied first), then the compressed data
			final ByteArrayOutputStream os = new ByteArrayOutputStream();
			// Only the low 8 bits of the count are written, and Decoding rejects a count read as
			// negative, so up to 127 patterns round-trip.
			os.write(ll.size());
			for( byte[] b: ll ) for( byte a: b ) os.write(a);
			os.write(cmp, 0, len);
			final StringBuilder sb = new StringBuilder();
			sb.append(i_set.Name()).append('\n');
			final String t = i_set.Text();
			// An empty text adds no line, so the decoder sees a single line before the code and
			// uses it as the name.
			if( t != null && t.length() != 0 )
			{
				sb.append(t).append('\n');
			}
			sb.append("ACX#");
			sb.append(new Base64(os.toByteArray(), BASE64_STYLE).toString());
			sb.append('#');
			s = sb.toString();
		}
		catch( Throwable e )
		{
		}
		return s;
	}


















	//--------------------------------------------------------------------------
	// Decode
	//--------------------------------------------------------------------------

	public static void DecodingDialog(
			final Task.Provider o_provider,
			final LayoutManager.ContextInterface o_views,
			final FilterSet.DatabaseConnection o_db
	){
		// Only YES imports. Decoding runs on a worker thread, and afterwards the filter-set list
		// is refreshed back on the context thread.
		final DialogManager.CommonDialog dlg = DialogManager.NewDialogYESNOCANCEL(
			new DialogManager.ListenerYESNOCANCEL()
			{
				@Override
				public void onDialogYESNOCANCEL(DialogManager.CommonDialog o_dlg, Result i_result)
				{
					if( i_result != Result.YES ) return;
					final EditText et = o_dlg.Views().EditText(R.id.serialized_text);
					o_provider.NewThreadTask(
						new Task()
						{
							@Override
							public void onTask(Task.Status o_st)
							{
								DecodingProcess(o_st, o_db, et.getEditableText().toString());
								o_st.NewContextTask(
									new Task()
									{
										@Override
										public void onTask(Task.Status o_status)
										{
											o_views.ListItem(R.id.filter_set_list).ListItemModified();
										}
									}
								).Async();
							}
						}
					).Async();
				}
			},
			o_provider.Context(),
			R.string.dialog_import,
			0,
			android.R.string.ok,
			android.R.string.cancel
		).Views(R.layout.dialog_import);
		dlg.show();
	}




	public static void DecodingProcess(
			final Task.Status o_st,
			final ContentModule.ConventionalDatabase.Interface o_db,
			String i_filter_code
	){
		final DialogManager.CommonDialog[] wdlg = new DialogManager.CommonDialog[1];
		if( o_st != null )
		{
			o_st.NewContextTask(
				new Task()
				{
					@Override
					public void onTask(Task.Status o_status)
					{
						wdlg[0] = DialogManager.NewDialogWAIT(null, o_st.Context(), 0, false, false);
						wdlg[0].show();
					}
				}
			).Wait();
		}
		boolean err = false;
		final String[] ss = i_filter_code.split("\n");
		// ptxt keeps the last two plain lines before a code line, with ptxt[1] the newest. Lines
		// 'Sunset', 'warm', 'ACX#...#' give name Sunset and text warm. A lone 'Sunset' sets only
		// the name, and with no preceding lines the decoded values stay.
		final String[] ptxt = new String[2];
		final Pattern p = Pattern.compile("ACX#([0-9a-zA-Z\\+\\_]+)#");
		final FilterSet fs = new FilterSet();
		for( String s: ss )
		{
			s = s.trim();
			if( s.length() != 0 )
			{
				Matcher m = p.matcher(s);
				if( m.find() )
				{
					Config.Debug("find match : " + m.group(1));
					if( Decoding(fs, m.group(1)) )
					{
						Config.Debug("post Deconding FilterSet.Name : " + fs.Name());
						if( ptxt[0] != null && ptxt[1] != null )
						{
							fs.Name(ptxt[0]);
							fs.Text(ptxt[1]);
						}
						else if( ptxt[1] != null )
						{
							fs.Name(ptxt[1]);
						}
						fs.RestoreNew(o_db, FilterSet.Purpose.IMPORT);
					}
					else
					{
						// A bad code line only sets err; later lines are still imported, and the
						// final dialog reports the error.
						err = true;
					}
					ptxt[0] = null;
					ptxt[1] = null;
				}
				else
				{
					if( ptxt[1] == null )
					{
						ptxt[1] = s;
					}
					else
					{
						ptxt[0] = ptxt[1];
						ptxt[1] = s;
					}
				}
			}
		}
		final boolean cerr = err;
		if( o_st != null )
		{
			o_st.NewContextTask(
				new Task()
				{
					@Override
					public void onTask(Task.Status o_status)
					{
						wdlg[0].dismiss();
						DialogManager.NewDialogOK(null,
								o_status.Context(),
								cerr ? R.string.dialog_import_error_decoding : R.string.dialog_import_ok
						).show();
					}
				}
			).Async();
		}
	}
	/**
	 * The layout is the count n in byte 0, then 3 bytes per pattern, then the data: n=2 gives
	 * hn=7, header bytes 1 to 6 and data from index 7. Returns false when Base64 yields null, the
	 * count is negative, fewer than two data bytes remain, or Create throws.
	 */
	public static boolean Decoding(FilterSet o_set, String i_filter_code)
	{
		boolean b = false;
		final byte[] orgd = new Base64(i_filter_code, BASE64_STYLE).toByteArray();
		if( orgd == null ) return b;
		// header: pattern count followed by 3 bytes per pattern
		final byte pn = orgd[0];
		if( pn < 0 ) return b;
		final int hn = pn * 3 + 1;
		if( hn + 1 >= orgd.length ) return b;
		final int dn = orgd.length - hn;
		byte[] hed = new byte[hn - 1];
		byte[] dat = new byte[dn];
		System.arraycopy(orgd, 1, hed, 0, hn - 1);
		System.arraycopy(orgd, hn, dat, 0, dn);
		for( byte i = 0; i != pn; i++ )
		{
			final ByteArrayOutputStream os = new ByteArrayOutputStream();
			final PairCompression pc = new PairCompression(dat);
			pc.Decompress(os, hed[i*3], hed[i*3+1] , hed[i*3+2]);
			dat = os.toByteArray();
		}
		final String decs = new String(dat);
		try
		{
			if( i_filter_code != null && i_filter_code.length() > 0 )
			{
				o_set.Create(decs);
				b = true;
			}
		}
		catch( Throwable e )
		{
		}
		return b;
	}
}
