/*
 * Builds a registry of filter classes from ImageFilter.FilterList, grouped and looked up by filter
 * ID, and applies a FilterSet's filters to a bitmap in list order. ApplyFilterSet drives a run
 * from the UI: it shows a progress dialog, filters on a worker thread through m_apply_filter, and
 * hands the FilterResult to a receiver on the context thread. LoadFilterFromID instantiates
 * filters by reflection on every call.
 */
package net.renvevan.android.apps.artcamerax;

import android.content.Context;
import android.graphics.Bitmap;

import net.renvevan.android.libs.Task;
import net.renvevan.android.libs.gui.DialogManager;
import net.renvevan.android.libs.gui.ProgressReporter;

public final class FilterManager
{
	/**
	 * Returns null when no group has the ID or the class cannot be instantiated.
	 */
	Bitmap TestFilter(int i_fid, Bitmap i_bmp)
	{
		Config.Debug("TestFilter start...");
		ImageFilter.PixelFilter pf = LoadFilterFromID(i_fid);
		if( pf == null )
		{
			Config.Debug("TestFilter pf is NULL!!!");
			return null;
		}
		Config.Debug("TestFilter ProcessImage...");
		return pf.ProcessImage(i_bmp);
	}

	final FilterResult ApplyFilter(
			final ProgressReporter o_report,
			final Task.Status i_st,
			final Bitmap i_bitmap,
			String i_set_code,
			FilterSet.Purpose i_purpose
	){
		return ApplyFilter(o_report, i_st, i_bitmap, new FilterSet(i_set_code, i_purpose));
	}
	final FilterResult ApplyFilter(
			final ProgressReporter o_report,
			final Task.Status i_st,
			final Bitmap i_bitmap,
			final FilterSet i_set
	){
		// Progress is closed whether the run finished, was cancelled or failed.
		final FilterResult fr = m_apply_filter(o_report, i_st, i_bitmap, i_set);
		if( o_report != null ) o_report.CloseProgress();
		return fr;
	}
	/**
	 * A null bitmap gives a result with no bitmap and no error. A null set, or a FilterSetID of 0,
	 * returns the input unfiltered. i_st must be non-null once an item is processed.
	 */
	final FilterResult m_apply_filter(
			final ProgressReporter o_report,
			final Task.Status i_st,
			Bitmap i_bitmap,
			FilterSet i_set
	){
		if( i_bitmap == null )
		{
			return new FilterResult(null);
		}
		if( i_set == null )
		{
			return new FilterResult(false, i_bitmap);
		}
		long sid = 0;
		int tid = 0;
		int t = 0;
		int i = 0;
		boolean ff = false;
		try
		{
			sid = i_set.FilterSetID();
			if( sid == 0 )
			{
				return new FilterResult(false, i_bitmap);
			}
			t = i_set.FilterList().size();
			for( final FilterSet.Item ii: i_set.FilterList() )
			{
				// These finals let the progress task see this item's numbers: the second of three
				// filters posts 2 of 3.
				final int ft = t;
				final int fi = ++i;
				i_st.NewContextTask(
					new Task()
					{
						@Override
						public void onTask(Task.Status o_status)
						{
							if( o_status.Continue() && o_report != null ) o_report.SetProgress(fi, ft);
						}
					}
				).Async();
				tid = ii.type;
				// Cancellation is checked before and after each filter, so a cancel takes effect
				// at most one filter later. The partly filtered bitmap is then returned, with
				// filtered true if any filter ran.
				if( !i_st.Continue() ) break;
				final ImageFilter.PixelFilter pf = LoadFilterFromID(ii.type);
				// An unknown ID leaves pf null, so this line throws and the catch builds an error
				// result.
				i_bitmap = pf.ProcessImage(i_bitmap);
				ff = true;
				if( !i_st.Continue() ) break;
			}
		}
		catch( Throwable e )
		{
			// The report names the item reached (i of t) and its filter type ID.
			final StringBuilder sb = new StringBuilder();
			sb.append("filter error : " + e).append("\r\n");
			sb.append("set id : " + sid).append("\r\n");
			sb.append("process : " + i + " / " + t).append("\r\n");
			sb.append("filter type id : " + tid);
			return new FilterResult(sb.toString());
		}
		return new FilterResult(ff, i_bitmap);
	}
	final class ApplyResult
	{
		final String error;
		final Bitmap bitmap;
		ApplyResult(String i_error)
		{
			error = i_error;
			bitmap = null;
		}
		ApplyResult(Bitmap o_bmp)
		{
			error = null;
			bitmap = o_bmp;
		}
	}

	/**
	 * Holds either an error message, with filtered false and no bitmap, or a bitmap plus whether
	 * any filter was applied.
	 */
	public static final class FilterResult extends Throwable
	{
		public static final long serialVersionUID = 1;

		public final boolean filtered;
		public final String error;
		public final Bitmap bitmap;

		public FilterResult(String i_error)
		{
			filtered = false;
			error = i_error;
			bitmap = null;
		}
		public FilterResult(boolean i_filtered, Bitmap i_bitmap)
		{
			filtered = i_filtered;
			error = null;
			bitmap = i_bitmap;
		}
	}

	public static final class ApplyFilterSet
	{
		boolean m_filtering;

		/**
		 * Each overload wraps its source in a FilterSetCreator, which m_apply calls on the worker
		 * thread, so parsing a code or loading from the database stays off the context thread.
		 */
		public boolean ApplyFilter(
				final ResultBitmapReceiver o_result,
				final Task.Provider o_provider,
				final String i_set_code,
				final FilterSet.Purpose i_import,
				Loader i_loader
		){
			return m_apply(o_result, o_provider, new FilterSetCreator(){
				@Override
				public FilterSet FilterSet(Task.Status o_status)
				{
					return new FilterSet(i_set_code, i_import);
				}}, i_loader
			);
		}

		public boolean ApplyFilter(
				final ResultBitmapReceiver o_result,
				final Task.Provider o_provider,
				final FilterSet i_set,
				Loader i_loader
		){
			return m_apply(o_result, o_provider, new FilterSetCreator(){
				@Override
				public FilterSet FilterSet(Task.Status o_status)
				{
					return i_set;
				}}, i_loader
			);
		}
		public boolean ApplyFilter(
				final ResultBitmapReceiver o_result,
				final Task.Provider o_provider,
				final long i_set_id,
				Loader i_loader
		){
			return m_apply(o_result, o_provider, new FilterSetCreator(){
				@Override
				public FilterSet FilterSet(Task.Status o_status)
				{
					return new FilterSet().Reset(new FilterSet.DatabaseConnection(o_status.Scope()), i_set_id);
				}}, i_loader
			);
		}
		/**
		 * Returns true and does nothing while a run is active, and false after starting one. The
		 * worker waits on the context task, so m_filtering is cleared only after the receiver has
		 * run, and a new run cannot overlap delivery of the previous result.
		 */
		private boolean m_apply(
				final ResultBitmapReceiver o_result,
				final Task.Provider o_provider,
				final FilterSetCreator i_creator,
				Loader i_loader
		){
			synchronized( this )
			{
				if( m_filtering ) return true;
				m_filtering = true;
			}
			final DialogManager.CommonDialog dlg = DialogManager.NewDialogWAIT(
					null, o_provider.Context(), null, true, false);
			final ProgressReporter p = dlg.ReporterPROGRESS();
			final Loader loader = i_loader;
			dlg.show();
			o_provider.NewThreadTask(
				new Task()
				{
					@Override
					public void onTask(Task.Status o_status)
					{
						// A fresh FilterManager per run rebuilds the registry from FilterList.
						FilterManager fmanager = new FilterManager(o_provider.Context());
						final FilterResult rst = fmanager.ApplyFilter(
							p,
							o_status,
							loader.Bitmap(),
							i_creator.FilterSet(o_status)
						);
						o_provider.NewContextTask(
							new Task()
							{
								@Override
								public void onTask(Task.Status o_status)
								{
									o_result.ResultBitmap(rst);
								}	
							}
						).Wait();
						synchronized( ApplyFilterSet.this )
						{
							m_filtering = false;
						}
						p.CloseProgress();
					}	
				}
			).Async();
			return false;
		}
		public static interface ResultBitmapReceiver
		{
			public void ResultBitmap(FilterResult i_result);
		}
		public static interface FilterSetCreator
		{
			public FilterSet FilterSet(Task.Status o_status);
		}
	}

	interface Loader
	{
		Bitmap Bitmap();
	}

	private final Context m_context;

	/**
	 * Groups in FilterList order, built once in the constructor and returned as-is by
	 * GetFilterGroups.
	 */
	private final FilterGroup[] m_groups;

	/**
	 * FilterList is a flat array in which each group Bind is followed by its filter Binds. Three
	 * passes count the groups, count the filters per group, then fill the arrays. For example, G1,
	 * f1, f2, G2, f3 gives two groups of sizes 2 and 1. A filter before the first group would
	 * index gi - 1 = -1, so the list must start with a group.
	 */
	FilterManager(Context i_context)
	{
		m_context = i_context;
		Bind[] ba = ImageFilter.FilterList();
		int gn = 0;
		for( Bind b: ba ) if( b.group_id != null ) ++gn;
		int[] fn = new int[gn];
		int gi = 0;
		for( Bind b: ba ) if( b.filter_class != null ) ++fn[gi - 1]; else ++gi;
		m_groups = new FilterGroup[gn];
		gi = 0;
		int fi = 0;
		for( Bind b: ba )
		{
			if( b.filter_class != null )
			{
				FilterGroup g = m_groups[gi - 1];
				g.m_filter_type_id[fi] = b.filter_id;
				g.m_filter_class[fi++] = b.filter_class;
			}
			else
			{
				m_groups[gi] = new FilterGroup(b.group_id , b.group_string, fn[gi]);
				++gi;
				fi = 0;
			}
		}
	}

	/**
	 * Groups are searched in order and the first match wins; returns null if none has the ID.
	 */
	public final Class<?> FindFilterClassFromID(int i_filter_id)
	{
		Class<?> c;
		for( FilterGroup g: m_groups )
		{
			c = g.FindFilterClassFromID(i_filter_id);
			if( c != null ) return c;
		}
		return null;
	}

	public final ImageFilter.PixelFilter LoadFilterFromID(int i_filter_id)
	{
		ImageFilter.PixelFilter c;
		for( FilterGroup g: m_groups )
		{
			c = g.LoadFilterFromID(i_filter_id);
			if( c != null ) return c;
		}
		return null;
	}

	public FilterGroup[] GetFilterGroups()
	{
		return m_groups;
	}

	/**
	 * Uses parallel arrays: index i pairs ID m_filter_type_id[i] with class m_filter_class[i]. As
	 * an inner class, it resolves names through the outer m_context.
	 */
	public final class FilterGroup
	{
		private final ImageFilter.FilterGroup m_group_id;
		private final int m_group_name_text_resource;
		private final int[] m_filter_type_id;
		private final Class<?>[] m_filter_class;

		public FilterGroup(ImageFilter.FilterGroup i_group_id, int i_group_name_text_resource, int i_filter_num)
		{
			m_group_id = i_group_id;
			m_group_name_text_resource = i_group_name_text_resource;
			m_filter_type_id = new int[i_filter_num];
			m_filter_class = new Class<?>[i_filter_num];
		}

		public final Class<?> FindFilterClassFromID(int i_filter_id)
		{
			final int n = m_filter_type_id.length;
			for( int i = 0; i != n; ++i )
				if( m_filter_type_id[i] == i_filter_id ) return m_filter_class[i];
			return null;
		}

		public final ImageFilter.PixelFilter LoadFilterFromID(int i_filter_id)
		{
			final Class<?> c = FindFilterClassFromID(i_filter_id);
			if( c == null ) return null;
			try
			{
				// Needs an accessible no-argument constructor. Any reflection failure, or a class
				// that is not a PixelFilter, yields null.
				return (ImageFilter.PixelFilter) c.newInstance();
			}
			catch( Throwable e )
			{
				return null;
			}
		}

		public final ImageFilter.FilterGroup GetGroupID()
		{
			return m_group_id;
		}

		public final String GetGroupName()
		{
			return m_context.getString(m_group_name_text_resource);
		}

		public final int GetFilterNum()
		{
			return m_filter_type_id.length;
		}

		public final Class<?> GetFilterClass(int i_index)
		{
			return m_filter_class[i_index];
		}

		public final ImageFilter.PixelFilter GetFilter(int i_index)
		{
			try
			{
				return (ImageFilter.PixelFilter) GetFilterClass(i_index).newInstance();
			}
			catch( Throwable e )
			{
			}
			return null;
		}

		public final int GetFilterID(int i_index)
		{
			return m_filter_type_id[i_index];
		}

		public final String GetFilterName(int i_index)
		{
			// Instantiates a new filter just to read its name resource.
			return m_context.getString(GetFilter(i_index).FilterName());
		}

		public final String GetFilterDesc(int i_index)
		{
			return m_context.getString(GetFilter(i_index).FilterDesc());
		}
	}

	/**
	 * A FilterList entry is either a group header, with group_id and name resource set and
	 * filter_class null, or a filter, with ID and class set and group_id null. The constructor
	 * tells them apart by filter_class.
	 */
	public static final class Bind
	{
		final int filter_id;
		final Class<?> filter_class;
		final ImageFilter.FilterGroup group_id;
		final int group_string;

		Bind(ImageFilter.FilterGroup i_group, int i_group_name_resource_id)
		{
			filter_id = 0;
			filter_class = null;
			group_id = i_group;
			group_string = i_group_name_resource_id;
		}

		Bind(int i_id, Class<?> i_class)
		{
			filter_id = i_id;
			filter_class = i_class;
			group_id = null;
			group_string = 0;
		}
	}
}
