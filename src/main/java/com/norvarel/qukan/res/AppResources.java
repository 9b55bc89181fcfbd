package com.norvarel.qukan.res;

import com.norvarel.qukan.ui.R;

/**
 * The qukan resources under the names its dialogs use, backed by R.
 */
public final class AppResources {

    public static final class Id {
        public static final int dialognn_text_content = R.id.dialognn_text_content;
        public static final int dialognn_img_bg = R.id.dialognn_img_bg;
    }

    public static final class Layout {
        public static final int dialog_net_notice = R.layout.dialog_net_notice;
    }

    public static final class Style {
        public static final int TransDialog = R.style.TransDialog;
    }
}
