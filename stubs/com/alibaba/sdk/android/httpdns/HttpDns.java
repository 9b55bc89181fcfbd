// Stand-in for the Aliyun HTTPDNS SDK's entry point (com.aliyun.ams:alicloud-android-httpdns, not
// served here): one service per account.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class HttpDns {

    private static final Map<String, HttpDnsService> services = new HashMap<>();

    public static synchronized HttpDnsService getService(Context context, String accountId, String secretKey) {
        if (!services.containsKey(accountId)) {
            services.put(accountId, new HttpDnsService());
        }
        return services.get(accountId);
    }
}
