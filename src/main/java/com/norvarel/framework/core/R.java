package com.norvarel.framework.core;

public final class R {
    public R() {
    }

    public static final class xml {
        public static final int provider_config = 2131755012;

        public xml() {
        }
    }

    public static final class string {
        public static final int app_name = 2131558432;

        public string() {
        }
    }

    public static final class mipmap {
        public static final int icon_toast_warning = 2131427405;

        public mipmap() {
        }
    }

    public static final class drawable {
        public static final int toast_bg;

        static {
            toast_bg = 2131165453;
        }

        public drawable() {
        }
    }
}
