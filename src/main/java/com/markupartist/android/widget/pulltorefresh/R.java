package com.markupartist.android.widget.pulltorefresh;

public final class R {
    public static final class layout {
		public static final int pull_to_refresh_header=0x7f03001d;
    };
    public static final class id {
		public static final int pull_to_refresh_header=0x7f050051;
		public static final int pull_to_refresh_progress=0x7f050052;
		public static final int pull_to_refresh_image=0x7f050053;
		public static final int pull_to_refresh_text=0x7f050054;
		public static final int pull_to_refresh_updated_at=0x7f050055;
    }
    public static final class string {
		public static final int pull_to_refresh_pull_label=0x7f06001a;
		public static final int pull_to_refresh_release_label=0x7f06001b;
		public static final int pull_to_refresh_refreshing_label=0x7f06001c;
		public static final int pull_to_refresh_tap_label=0x7f06001d;
		public static final int app_name=0x7f060019;
    };
    public static final class drawable {
		public static final int icon=0x7f020073;
		public static final int pull_to_refresh_header_background=0x7f02007b;
		public static final int ic_pulltorefresh_arrow=0x7f020072;
    };
    
}
