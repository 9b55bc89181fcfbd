/*
 * Null-tolerant helpers for Android views: cancelling dialogs, reading string resources, loading
 * images through ImageLoader, and setting text and text colors. All image loading goes through the
 * four-argument setImageView; the shorter overloads pass a null option and no placeholder.
 * Exceptions from view or color calls are caught and dropped, so bad input leaves the view as it
 * was.
 */
package com.quaveza.gcenter.sdk.utils;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.core.utils.ResourceUtil;
import com.norvarel.qukan.ui.imageloader.ImageLoader;
import com.norvarel.qukan.ui.imageloader.request.ImageRequest;
import com.norvarel.qukan.ui.round.RoundCornersTransformation;

/**
 * 视图显示操作工具类，单一职责不做其他
 */
public class GCViewTools {
      /**
       * Resolved when the class is first loaded, so App.getApplication() must already return the
       * application at that point.
       */
      public static final Resources resource = App.getApplication().getResources();

    /**
     * Cancels only a dialog that is currently showing; an exception from cancel is printed, not
     * rethrown.
     */
    public static void cancelDialogSafe(Dialog dialog) {
        if(dialog != null && dialog.isShowing()) {
            try {
                dialog.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String getString(int resId) {
        return resource.getString(resId);
    }

    public static void setImageView(ImageView imageView, String imageUrl) {
        setImageView(imageView, imageUrl, null);
    }

    public static void setImageView(ImageView imageView, String imageUrl, ImageOption option) {
        setImageView(imageView, imageUrl, option, 0);
    }

    /**
     * Returns without touching the view for a null view or a null or empty url. A "res:" prefix
     * names a resource: "res:ic_logo" passes "ic_logo" to ResourceUtil.getResId and sets the
     * result as the builder's loading image instead of a url. When an option is given, circle wins
     * over rounded corners, and roundRadius is taken as dp and converted to px.
     */
    public static void setImageView(ImageView imageView, String imageUrl, ImageOption option, int loadingImgId) {
        if(null == imageView || TextUtils.isEmpty(imageUrl))
            return;

        // A zero or negative id shows no placeholder; a failing resource id is ignored.
        if(loadingImgId > 0) {
            try {
                imageView.setImageResource(loadingImgId);
            } catch (Exception e) {}
        }

        ImageRequest.Builder builder = ImageLoader.with(App.getApplication());
        //url或者drawable
        if (imageUrl.startsWith("res:")) {
            builder.loading(ResourceUtil.getResId(imageUrl.substring(4)));
        } else {
            builder.url(imageUrl);
        }

        //圆形或圆角
        if (option != null) {
            if (option.isCircle) {
                builder.circle();
            } else if (option.isRoundRadius) {
                builder.cornerType(RoundCornersTransformation.CornerType.ALL)
                        .cornerRadius(ScreenUtil.dp2px(option.roundRadius));
            }
        }
        builder.into(imageView);
    }

    public static void setTextViewText(TextView textView, String text) {
        setTextViewText(textView, text, null);
    }

    /**
     * The default is applied first and the real text then overrides it, so with both empty the
     * view keeps whatever text it already had.
     */
    public static void setTextViewText(TextView textView, String text, String defaultText) {
        if(null == textView)
            return;

        if(!TextUtils.isEmpty(defaultText)) {
            textView.setText(defaultText);
        }

        if(!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    public static void setTextViewTextColor(TextView textView, int colorRes) {
        if(null == textView)
            return;

        // An unknown color resource throws and is swallowed, leaving the old color.
        try {
            textView.setTextColor(App.getApplication().getResources().getColor(colorRes));
        } catch (Exception e) {}
    }

    /**
     * Color.parseColor throws IllegalArgumentException on strings it cannot parse; that is
     * swallowed and the color stays unchanged.
     */
    public static void setTextViewTextColor(TextView textView, String colorString) {
        if(null == textView)
            return;

        try {
            textView.setTextColor(Color.parseColor(colorString));
        } catch (Exception e) {}
    }
}
