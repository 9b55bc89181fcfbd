package com.norvarel.qu.open.share;

import org.json.JSONObject;

public interface QShareCallback {

    /**
     * code 0: the share sheet was opened with the request (info).
     */
    void shareResult(int shareType, int code, JSONObject info);

    void shareError(int shareType, Exception e);
}
