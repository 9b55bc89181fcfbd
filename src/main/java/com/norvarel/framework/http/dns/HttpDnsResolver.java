/*
 * Resolves host names through an HttpDnsService and returns an IPv6 and an IPv4 address together.
 * It also reports whether the device currently routes out over IPv6. The service is static and is
 * set only by applyConfig with an enabled config. Before that, getDns falls back to the system
 * lookup and resolve returns null. DnsSwitcher calls isIpv6Available before each lookup to decide
 * whether to use this class.
 */
package com.norvarel.framework.http.dns;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.norvarel.framework.core.logging.Logger;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.http.napi.HostResolver;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

class HttpDnsResolver implements HostResolver {

    /**
     * Null until an enabled applyConfig; a later disabled config returns early and leaves it set.
     */
    private static HttpDnsService httpDnsService;

    private static HttpDnsResolver instance = null;

    /**
     * The pair is used only when both the IPv6 and IPv4 strings are non-empty, with IPv6 listed
     * first. If the IPv4 address comes back but the IPv6 one is empty, ips stays empty and the
     * system lookup runs.
     */
    private Dns dns = new Dns() {
        @Override
        public List<InetAddress> lookup(String hostName) throws UnknownHostException {
            List<InetAddress> inetAddresses;
            try {
                if (TextUtils.isEmpty(hostName)) {
                    Logger.error("lookup failed: host is empty.");
                    inetAddresses = Dns.SYSTEM.lookup(hostName);
                } else {
                    if (httpDnsService == null) {
                        inetAddresses = Dns.SYSTEM.lookup(hostName);
                    } else {
                        String[] ips = new String[0];
                        String ipv6 = httpDnsService.getIPv6ByHostAsync(hostName);
                        String ipv4 = httpDnsService.getIpByHostAsync(hostName);
                        if (!TextUtils.isEmpty(ipv6) && !TextUtils.isEmpty(ipv4)) {
                            ips = new String[]{ipv6, ipv4};
                        }
                        if (ips == null || ips.length == 0) {
                            Logger.error("buildIpHostRequest: query ip failed." + hostName);
                            inetAddresses = Dns.SYSTEM.lookup(hostName);
                        } else if (ips.length == 2) {
                            // getByName parses an IP literal without making a DNS query.
                            inetAddresses = Arrays.asList(InetAddress.getByName(ips[0]), InetAddress.getByName(ips[1]));
                            Logger.verbose("inetAddresses:" + inetAddresses);
                        } else {
                            inetAddresses = Dns.SYSTEM.lookup(hostName);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, including an address string that can't be parsed, falls back to the
                // system resolver; only that resolver's UnknownHostException leaves this method.
                e.printStackTrace();
                inetAddresses = Dns.SYSTEM.lookup(hostName);
            }
            return inetAddresses;
        }
    };

    protected HttpDnsResolver(Context context) {
    }

    /**
     * 连接一个 IPv6 DNS 地址，取本机出口地址
     */
    private String getLocalAddress() {
        DatagramSocket datagramSocket = null;
        try {
            datagramSocket = new DatagramSocket();
            datagramSocket.connect(InetAddress.getByName("[240c::6666]"), 53);
        } catch (IOException e) {
            e.printStackTrace();
            if (datagramSocket != null) {
                datagramSocket.close();
            }
            return "";
        }
        InetAddress localAddress = datagramSocket.getLocalAddress();
        datagramSocket.close();
        return localAddress.getHostAddress();
    }

    public Dns getDns() {
        return dns;
    }

    /**
     * A null dnsConfig makes it read the saved JSON itself, the same way DnsSwitcher does; a
     * disabled config returns before the service is touched.
     */
    protected void applyConfig(Context context, DnsConfig dnsConfig) {
        try {
            DnsConfig configs = dnsConfig;
            if (configs == null) {
                String configStr = (String) PreferenceUtil.getValue(context, "key_dns_configs", "");
                if (!TextUtils.isEmpty(configStr)) {
                    configs = JSONUtils.fromJson(configStr, DnsConfig.class);
                }
                if (configs == null) {
                    configs = new DnsConfig(false, null, null);
                }
            }

            if (!configs.enabled) {
                return;
            }

            httpDnsService = HttpDns.getService(context, "YOUR_HTTPDNS_ACCOUNT_ID", "YOUR_HTTPDNS_SECRET_KEY");
            // IPv6 results must be on, because the lookup uses an address only if it has both IPv6
            // and IPv4. The second call asks the service to pre-resolve again after a network
            // change.
            httpDnsService.enableIPv6(true);
            httpDnsService.setPreResolveAfterNetworkChanged(true);
            if (configs.preResolveHosts != null && configs.preResolveHosts.length > 0) {
                // Copied into an ArrayList because the service takes a list. A missing or empty
                // array leaves the pre-resolve hosts unset.
                ArrayList<String> hosts = new ArrayList<>(Arrays.asList(configs.preResolveHosts));
                httpDnsService.setPreResolveHosts(hosts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns {ipv6, ipv4}, or null for an empty host, no service, a thrown error, or either
     * address empty.
     */
    @Override
    public String[] resolve(String host) {
        String[] ips = null;
        if (TextUtils.isEmpty(host)) {
            Logger.error("lookup failed: host is empty.");
            ips = null;
        } else {
            if (httpDnsService != null) {
                ips = new String[0];
                try {
                    String ipv6 = httpDnsService.getIPv6ByHostAsync(host);
                    String ipv4 = httpDnsService.getIpByHostAsync(host);
                    if (!TextUtils.isEmpty(ipv6) && !TextUtils.isEmpty(ipv4)) {
                        ips = new String[]{ipv6, ipv4};
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

                if (ips == null || ips.length == 0) {
                    Logger.error("buildIpHostRequest: query ip failed." + host);
                    ips = null;
                } else {
                    if (TextUtils.isEmpty(ips[0])) {
                        ips = null;
                    }
                }
            }
        }
        return ips;
    }

    /**
     * True only when the local route address contains a colon and is longer than two characters.
     * The empty string from a failed connect gives false, and so does any dotted IPv4 address.
     */
    public boolean isIpv6Available() {
        String address = getLocalAddress();
        return !TextUtils.isEmpty(address) && address.indexOf(":") != -1 && address.length() > 2;
    }
}
