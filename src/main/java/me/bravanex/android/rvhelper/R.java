package me.bravanex.android.rvhelper;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int rvhelper_ic_empty = 2131231843;
        public static final int rvhelper_ic_fail = 2131231844;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int rvhelper_adapter_default_empty = 2131493645;
        public static final int rvhelper_adapter_default_error = 2131493646;
        public static final int rvhelper_adapter_default_foot_view = 2131493647;
        public static final int rvhelper_adapter_default_loading = 2131493648;

        private layout() {
        }
    }

    public static final class string {
        public static final int rv_helper_error = 2131821152;
        public static final int rv_helper_loading_more = 2131821153;
        public static final int rv_helper_loading_more_fail = 2131821154;
        public static final int rv_helper_loading_no_more = 2131821155;
        public static final int rv_helper_no_data = 2131821156;

        private string() {
        }
    }
}
