/*
 * Inflates layouts and looks up views by id with typed getters. Each ContextInterface subclass
 * supplies only FindView, searching either an activity's content or the tree below one root view.
 * Every typed getter goes through m_find, so the getter's return type picks the target type. The
 * overloads that take a listener look the view up first, then attach the listener, and return the
 * view for chaining.
 */
package net.renvevan.android.libs.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.renvevan.android.libs.Java;

/**
 * Typed look-ups of the views in a layout.
 */
public final class LayoutManager
{
	public static View View(Context i_context, int i_layout)
	{
		// A null parent means the inflated root is returned on its own, not attached to any
		// container.
		return LayoutInflater.from(i_context).inflate(i_layout, null);
	}

	public static abstract class ContextInterface
	{
		/**
		 * The view with the id in the current layout, or null.
		 */
		public abstract View FindView(int i_id);

		private <T> T m_find(int i_id)
		{
			// T is inferred from the calling getter's return type, so this one helper serves every
			// typed accessor below.
			return Java.Cast(FindView(i_id));
		}

		public Button Button(int i_id) { return m_find(i_id); }
		public CheckBox CheckBox(int i_id) { return m_find(i_id); }
		public EditText EditText(int i_id) { return m_find(i_id); }
		public ImageButton ImageButton(int i_id) { return m_find(i_id); }
		public ImageView ImageView(int i_id) { return m_find(i_id); }
		public LinearLayout LinearLayout(int i_id) { return m_find(i_id); }
		public ClickItem ClickItem(int i_id) { return m_find(i_id); }
		public PopupItem PopupItem(int i_id) { return m_find(i_id); }
		public ListItem ListItem(int i_id) { return m_find(i_id); }
		public SurfaceItem SurfaceItem(int i_id) { return m_find(i_id); }

		public Button Button(View.OnClickListener i_listener, int i_id)
		{
			final Button b = Button(i_id);
			// The id must exist in the layout, because the looked-up view is dereferenced here.
			b.setOnClickListener(i_listener);
			return b;
		}

		/**
		 * Binds the list to its listeners.
		 */
		public ListItem ListItem(ListItem.LayoutListener i_layout, ListItem.DataListener i_data, int i_id)
		{
			final ListItem l = ListItem(i_id);
			// Installs the adapter and the scroll listener, as ListItem.SetListener does.
			l.SetListener(i_layout, i_data);
			return l;
		}

		public SurfaceItem SurfaceItem(SurfaceItem.Listener i_listener, int i_id)
		{
			final SurfaceItem s = SurfaceItem(i_id);
			// Replaces any earlier listener, since SurfaceItem holds only one.
			s.SetListener(i_listener);
			return s;
		}
	}

	public static final class Activity
	{
		/**
		 * The views of an activity's content.
		 */
		public static final class Views
		extends ContextInterface
		{
			private final android.app.Activity m_activity;

			public Views(android.app.Activity i_activity)
			{
				m_activity = i_activity;
			}

			@Override
			public View FindView(int i_id)
			{
				// Searches the activity's current content view, so results depend on
				// setContentView having run first.
				return m_activity.findViewById(i_id);
			}

			public static float GetDensity(Context i_context)
			{
				// Scale factor from dp to pixels: at 2.0, 10 dp is 20 px.
				return i_context.getResources().getDisplayMetrics().density;
			}

			public static ClickItem ClickItem(Context i_context, int i_layout)
			{
				// Inflates a fresh copy of the layout on every call; its root view is expected to
				// be a ClickItem.
				return Java.Cast(View(i_context, i_layout));
			}

			public static PopupItem PopupItem(Context i_context, int i_layout)
			{
				return Java.Cast(View(i_context, i_layout));
			}
		}
	}

	/**
	 * The views below one root view.
	 */
	static final class RootViews
	extends ContextInterface
	{
		private final View m_root;

		RootViews(View i_root)
		{
			m_root = i_root;
		}

		@Override
		public View FindView(int i_id)
		{
			// With a null root, every id gives null instead of throwing.
			return m_root == null ? null : m_root.findViewById(i_id);
		}
	}
}
