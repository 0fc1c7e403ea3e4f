package me.bravanex.android.devkit;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int dev_status_bar_translucent_view = 2131296893;
        public static final int dev_status_bar_view = 2131296894;

        private id() {
        }
    }
}
