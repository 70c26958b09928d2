/*
 * Holds fixed integer resource ids for views and layouts, grouped into the nested Id and Layout2
 * classes.
 */
package com.baidu.appsearch.fork;

public final class ResourceIds {
	public static final class Id {
		public static final int title = 2131624001;
		public static final int content = 2131624408;
		public static final int load_text;
		public static final int confirm = 2131625337;
		public static final int st_image = 2131625581;
		public static final int line = 2131625582;
		public static final int leftbutton = 2131625583;
		public static final int rightbutton = 2131625584;
		public static final int cancel = 2131625585;
		static {
			// Because it is assigned in a static block, this field is not a compile-time constant,
			// so callers read it at run time instead of having the value inlined.
			load_text = 2131625338;
		}
	}

	public static final class Layout2 {
		public static final int statement_default = 2130968985;
		public static final int statement_dialog_layout = 2130968986;
		public static final int statement_view = 2130968987;
		public static final int plug_loading_layout;
		static {
			// Assigned in a static block for the same reason as load_text: callers read the value
			// at run time rather than inlining it.
			plug_loading_layout = 2130968894;
		}
	}
}
