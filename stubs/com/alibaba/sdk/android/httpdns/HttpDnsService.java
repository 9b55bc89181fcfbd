// Stand-in for the Aliyun HTTPDNS SDK's service (com.aliyun.ams:alicloud-android-httpdns, not
// served here). The cloud lookup is made with the system resolver on a background thread; the
// *Async getters answer from what has been resolved so far and start a lookup when nothing has.
package com.alibaba.sdk.android.httpdns;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpDnsService {

    private final Map<String, String> ipv4 = new ConcurrentHashMap<>();
    private final Map<String, String> ipv6 = new ConcurrentHashMap<>();
    private final ExecutorService lookups = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "HttpDns");
        thread.setDaemon(true);
        return thread;
    });
    private volatile boolean ipv6Enabled;

    HttpDnsService() {
    }

    public void enableIPv6(boolean enabled) {
        ipv6Enabled = enabled;
    }

    /**
     * Network changes are not watched here, so this has no effect.
     */
    public void setPreResolveAfterNetworkChanged(boolean enabled) {
    }

    public void setPreResolveHosts(ArrayList<String> hosts) {
        for (String host : hosts) {
            lookup(host);
        }
    }

    public String getIpByHostAsync(String host) {
        String ip = ipv4.get(host);
        if (ip == null) {
            lookup(host);
        }
        return ip;
    }

    public String getIPv6ByHostAsync(String host) {
        String ip = ipv6Enabled ? ipv6.get(host) : null;
        if (ip == null && ipv6Enabled) {
            lookup(host);
        }
        return ip;
    }

    private void lookup(String host) {
        lookups.execute(() -> {
            try {
                for (InetAddress address : InetAddress.getAllByName(host)) {
                    Map<String, String> cache = address instanceof Inet6Address ? ipv6 : address instanceof Inet4Address ? ipv4 : null;
                    if (cache != null && !cache.containsKey(host)) {
                        cache.put(host, address.getHostAddress());
                    }
                }
            } catch (Exception ignored) {
            }
        });
    }
}
