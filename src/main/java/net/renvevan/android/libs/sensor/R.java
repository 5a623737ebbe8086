package net.renvevan.android.libs.sensor;

public final class R
{
	public static final class id
	{
		public static final int libs_centering_container = 2131296294;
	}

	
	public static final class layout
	{
		public static final int libs_about_dialog = 2130903052;
		public static final int libs_centering_fill = 2130903054;
		public static final int libs_centering = 2130903053;
		public static final int libs_layout = 2130903055;
		public static final int libs_progressbar_horizontal = 2130903056;
		public static final int libs_progressbar_round = 2130903057;
	}


	public static final class string
	{
		public static final int libs_dialog_about_ver = 2130968577;
		public static final int libs_about = 2130968578;
		public static final int libs_about_tab = 2130968579;
		public static final int libs_about_update_tab = 2130968580;
		public static final int libs_null = 2130968576;
	}

	
	public static final class style
	{
		public static final int item = 2131034126;
		public static final int item_indent = 2131034128;
		public static final int item_surface = 2131034127;
		
		public static final int top_frame = 2131034112;
		public static final int top_relative = 2131034113;
		public static final int top_scroll = 2131034114;
		public static final int top_linear = 2131034115;
		public static final int top_widget = 2131034116;
		public static final int top_caption = 2131034117;
		
		public static final int view = 2131034118;
		public static final int view_fill = 2131034119;
		public static final int view_full = 2131034120;
		public static final int view_caption = 2131034121;
		public static final int view_subcaption = 2131034122;
		public static final int view_description = 2131034123;
		public static final int view_ad = 2131034124;
		public static final int view_separator = 2131034125;
	}
}
