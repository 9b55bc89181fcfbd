/*
 * Turns a page's JSON share request into a plain-text ACTION_SEND intent shown in a chooser whose
 * title is the request's title. The outcome goes to an optional QShareCallback: shareResult after
 * the chooser starts, or shareError with any exception from parsing or starting.
 */
package com.norvarel.qu.open.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Shares what a page asks for (JSON: type, title, desc, url) through the system share sheet.
 */
public class QShareApi {

    public static void sendReqByBridge(Activity activity, String json, QShareCallback callback) {
        // This starts at 0, so shareError still has a type when the JSON fails to parse before
        // type is read.
        int type = 0;
        try {
            JSONObject request = new JSONObject(json);
            type = request.optInt("type");
            String title = request.optString("title");
            StringBuilder text = new StringBuilder();
            for (String part : new String[]{title, request.optString("desc"), request.optString("url")}) {
                if (!TextUtils.isEmpty(part)) {
                    // Non-empty parts are joined by newlines: title "A", empty desc and url "u"
                    // give "A\nu".
                    text.append(text.length() == 0 ? "" : "\n").append(part);
                }
            }
            Intent send = new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, title)
                    .putExtra(Intent.EXTRA_TEXT, text.toString());
            activity.startActivity(Intent.createChooser(send, title));
            // Code 0 only means the chooser was started, not that the user picked a target or
            // shared.
            if (callback != null) {
                callback.shareResult(type, 0, request);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.shareError(type, e);
            }
        }
    }
}
