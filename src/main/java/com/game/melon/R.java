package com.game.melon;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_background = 2131165303;
    }

    public static final class id {
        private id() {}
        public static int btnBack = 2131230793;
        public static int loadingOverlay = 2131230832;
        public static int loadingProgress = 2131230833;
        public static int preloadingLayer = 2131230850;
        public static int progressBar = 2131230851;
        public static int rtc_container = 2131230857;
        public static int textView = 2131230904;
        public static int titleBar = 2131230907;
        public static int titleText = 2131230909;
        public static int webView = 2131230964;
    }

    public static final class layout {
        private layout() {}
        public static int activity_web = 2131427356;
        public static int layout = 2131427361;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131492864;
        public static int ic_launcher_foreground = 2131492865;
        public static int ic_launcher_round = 2131492866;
    }

    public static final class string {
        private string() {}
        public static int app_name = 2131623964;
    }

    public static final class style {
        private style() {}
        public static int AppCompatDefault = 2131689477;
        public static int authsdk_webview_activity = 2131689824;
    }

    public static final class xml {
        private xml() {}
        public static int backup_rules = 2131820544;
        public static int data_extraction_rules = 2131820546;
        public static int file_paths = 2131820547;
    }
}
