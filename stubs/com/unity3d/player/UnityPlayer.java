// Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer): a plain view that shows
// the player's state, takes the lifecycle and input calls its host forwards, and records the messages sent
// to the game's scripts with UnitySendMessage.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {

    private static final List<String[]> messages = new CopyOnWriteArrayList<>();

    private final TextView label;

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(0xFF1E3A5F);
        setFocusable(true);
        setFocusableInTouchMode(true);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setTextSize(20);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setState("created");
    }

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        messages.add(new String[]{gameObject, method, arg});
    }

    /** The messages sent so far, each {gameObject, method, arg}. */
    public static List<String[]> sentMessages() {
        return messages;
    }

    private void setState(String state) {
        label.setText("Unity player\n" + state);
    }

    public void start() {
        setState("started");
    }

    public void resume() {
        setState("running");
    }

    public void pause() {
        setState("paused");
    }

    public void stop() {
        setState("stopped");
    }

    public void destroy() {
        setState("destroyed");
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration newConfig) {
        dispatchConfigurationChanged(newConfig);
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /** The engine takes every key and touch it is given. */
    public boolean injectEvent(KeyEvent event) {
        return true;
    }

    public boolean injectEvent(MotionEvent event) {
        return true;
    }
}
