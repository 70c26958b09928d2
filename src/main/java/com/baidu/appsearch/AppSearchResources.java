package com.baidu.appsearch;

/**
 * Resource ids of the app's one resource table (src/main/res, pinned in values/public.xml),
 * under the nested names that this package's classes read.
 */
public final class AppSearchResources {
    public static final class Dimens {
        public static final int expand_textview_right = 0x7f090054;
    }
    public static final class Drawables {
        public static final int update_down_arrow = 0x7f020428;
    }
    public static final class Styleable {
        /**
         * Attribute ids read by ExpandableTextView. The index constants below are positions in
         * this array, so reordering it means renumbering them.
         */
        public static final int[] ExpandableTextView = { 0x7f010028, 0x7f01003c, 0x7f01003d, 0x7f01004b };
        public static final int ExpandableTextView_displayarrow = 0;
        public static final int ExpandableTextView_minlinenum = 1;
        public static final int ExpandableTextView_needed_expandable = 2;
        public static final int ExpandableTextView_up_arrow = 3;
    }
}
