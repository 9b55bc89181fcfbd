/*
 * Shows a centred toast with a hand-built view: a background panel holding the hint text and, when
 * a drawable is given, an icon above the text. showToast builds an outer vertical LinearLayout
 * that wraps the panel, so the panel's side margins can be applied. It does nothing for null or
 * empty text. showMessage is the short form, using the application context, no icon and a long
 * duration.
 */
package com.norvarel.framework.ui.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.ui.R;

public class ToastHelper {

    /**
     * Returns the application object from App, so showMessage can be called without an activity
     * context.
     */
    private static Context getAppContext(){
        return App.getApplication();
    }

    /**
     * 显示消息提示
     * @param drawable 图标
     * @param duration  显示时长
     */
    @SuppressWarnings("WeakerAccess")
    public static void showToast(Context context, CharSequence hint, Drawable drawable, int duration){
        // A null or empty hint returns without creating any toast.
        if(!TextUtils.isEmpty(hint)){
            Toast toast = new Toast(context);
            // The value is passed to setDuration unchanged; showMessage passes Toast.LENGTH_LONG.
            toast.setDuration(duration);

            Drawable bg = ContextCompat.getDrawable(context,R.drawable.msg_toast_bg);
            // Centred on screen with zero offsets, instead of the default placement.
            toast.setGravity(Gravity.CENTER, 0, 0);

            // The wrapper exists so the inner panel's layout params, and with them its side
            // margins, are applied by a parent layout.
            LinearLayout layoutWrapper = new LinearLayout(context);
            layoutWrapper.setOrientation(LinearLayout.VERTICAL);

            LinearLayout layout = new LinearLayout(context);
            layout.setBackgroundDrawable(bg);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams = null;

            // Text only: the text sits 24dp from the panel's sides and 12dp from its top and
            // bottom, both values from dp2px.
            if(drawable == null){
                int paddingVer = ScreenUtil.dp2px(12f);
                int paddingHorizontal = ScreenUtil.dp2px(24f);
                TextView textView = new TextView(context);
                textView.setTextColor(Color.WHITE);
                // TextView.setTextSize takes sp by default, so this is 17sp, while the padding of
                // 2 below is in raw pixels.
                textView.setTextSize(17);
                textView.setText(hint);
                textView.setSingleLine(false);
                textView.setPadding(2,2,2,2);
                textView.setGravity(Gravity.CENTER);

                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.setMargins(paddingHorizontal, paddingVer, paddingHorizontal, paddingVer);
                layout.addView(textView, layoutParams);

            }else{

                //单位屏幕适配
                int paddingTop = ScreenUtil.dp2px(18f);
                // With an icon, the 28dp icon gets 18dp above it and 12dp below it. The text under
                // it gets 0 above and 18dp below, because paddingTop is reused there. Both keep
                // 24dp at the sides.
                int paddingBottom = ScreenUtil.dp2px(12f);
                int padding = ScreenUtil.dp2px(24f);
                int iconSize = ScreenUtil.dp2px(28f);

                ImageView imageView = new ImageView(context);
                imageView.setImageDrawable(drawable);
                layoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.setMargins(padding, paddingTop, padding, paddingBottom);
                layout.addView(imageView, layoutParams);

                TextView textView = new TextView(context);
                textView.setTextColor(Color.WHITE);
                textView.setText(hint);
                textView.setTextSize(17);
                textView.setSingleLine(false);
                textView.setPadding(2, 2, 2, 2);
                textView.setGravity(Gravity.CENTER);

                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.setMargins(padding, 0, padding, paddingTop);
                layout.addView(textView, layoutParams);
            }

            //设置toast的外边距
            int margin = ScreenUtil.dp2px(22f);
            // The panel is inset 22dp on the left and right within the wrapper, with no top or
            // bottom margin.
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.setMargins(margin, 0, margin, 0);
            layoutWrapper.addView(layout,layoutParams);
            toast.setView(layoutWrapper);
            toast.show();
        }
    }

    public static void showMessage(CharSequence hint){
        showToast(getAppContext(),hint,null, Toast.LENGTH_LONG);
    }
}
