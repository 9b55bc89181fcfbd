package com.norvarel.open.biz.login.ui.widget;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.norvarel.open.biz.login.ui.LoginResources;
import com.norvarel.open.biz.login.ui.util.CountDownStore;

/**
 * The wait before another SMS code may be asked for, shown on the get-code view. Its end time is
 * stored under key (CountDownStore), so a screen can resume it with the time left.
 */
public class CaptchaCountDown {

    public interface CountDownListener {
        /**
         * The wait is over and the get-code view is enabled again.
         */
        default void onRefresh() {
        }
    }

    private final Activity activity;
    private final TextView view;
    private final String key;
    private final CountDownListener listener;
    private final CharSequence idleText;
    private CountDownTimer timer;

    public CaptchaCountDown(Activity activity, TextView view, String key, CountDownListener listener) {
        this.activity = activity;
        this.view = view;
        this.key = key;
        this.listener = listener;
        this.idleText = view.getText();
    }

    /**
     * fresh: a code was just sent, so the end time is stored; otherwise a stored wait resumes.
     */
    public void start(long millis, boolean fresh) {
        cancel();
        if (fresh) {
            CountDownStore.save(activity, key, millis);
        }
        view.setEnabled(false);
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long left) {
                view.setText(activity.getString(LoginResources.Strings.login_count_down, (int) Math.ceil(left / 1000.0)));
            }

            @Override
            public void onFinish() {
                timer = null;
                CountDownStore.clear(activity, key);
                view.setText(idleText);
                view.setEnabled(true);
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        }.start();
    }

    /**
     * Stops showing the wait; its stored end time stays for a later start.
     */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
