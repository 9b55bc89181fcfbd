/*
 * Resolves host names with a DnsManager built from the configured DNS servers, keeping only the
 * first address of each answer. applyConfig builds or clears the static manager. While it is null,
 * getDns falls back to the system lookup and resolve returns null. DnsSwitcher creates one
 * instance and configures it each time its own config is applied.
 */
package com.norvarel.framework.http.dns;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.core.logging.Logger;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.http.napi.HostResolver;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

class QiniuDnsResolver implements HostResolver {

    /**
     * Replaced on each enabled applyConfig and set to null on a disabled one, which sends lookups
     * back to the system resolver.
     */
    private static DnsManager manager;

    private static final Dns systemDns = Dns.SYSTEM;

    private static QiniuDnsResolver instance = null;

    /**
     * Only ips[0] is used, and getAllByName on that one literal yields just that address, so the
     * list has a single entry. An empty answer, an empty first entry or any exception falls back
     * to the system lookup.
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
                    if (manager == null) {
                        inetAddresses = Dns.SYSTEM.lookup(hostName);
                    } else {
                        String[] ips = manager.query(hostName);
                        if (ips == null || ips.length == 0) {
                            Logger.error("buildIpHostRequest: query ip failed." + hostName);
                            inetAddresses = Dns.SYSTEM.lookup(hostName);
                        } else {
                            String ip = ips[0];
                            if (!TextUtils.isEmpty(ip)) {
                                inetAddresses = Arrays.asList(InetAddress.getAllByName(ip));
                                Logger.verbose("inetAddresses:" + inetAddresses);
                            } else {
                                inetAddresses = Dns.SYSTEM.lookup(hostName);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                inetAddresses = Dns.SYSTEM.lookup(hostName);
            }
            return inetAddresses;
        }
    };

    protected QiniuDnsResolver(Context context) {
    }

    public Dns getDns() {
        return dns;
    }

    /**
     * A null dnsConfig makes it read the saved JSON under key_dns_configs, and it defaults to
     * disabled when nothing is found.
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
                manager = null;
            } else {
                String[] dnses = configs.dnsServers;
                IResolver[] resolvers;
                if (dnses != null && dnses.length > 0) {
                    // One slot per configured server plus a last one for the system resolver. With
                    // two servers the array holds 3 entries: indices 0 and 1 are the custom
                    // servers and index 2 is the system resolver.
                    resolvers = new IResolver[dnses.length + 1];
                    for (int i = 0; i < dnses.length; i++) {
                        // A literal IP is parsed without a query. An entry that getByName can't
                        // resolve throws, the catch prints it, and the previous manager stays in
                        // place.
                        resolvers[i] = new Resolver(InetAddress.getByName(dnses[i]));
                    }
                    resolvers[dnses.length] = AndroidDnsServer.defaultResolver();
                } else {
                    // With no servers configured, one fixed server address is used, followed by
                    // the system resolver.
                    resolvers = new IResolver[]{
                            new Resolver(InetAddress.getByName("119.29.29.29")), AndroidDnsServer.defaultResolver()
                    };
                }

                manager = new DnsManager(NetworkInfo.normal, resolvers);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a one-element array holding the first address from the manager. It returns null for
     * an empty host, no manager, a query IOException, or an empty answer.
     */
    @Override
    public String[] resolve(String host) {
        String[] ips = null;
        if (TextUtils.isEmpty(host)) {
            Logger.error("lookup failed: host is empty.");
        } else {
            if (manager != null) {
                try {
                    ips = manager.query(host);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
                if (ips == null || ips.length == 0) {
                    Logger.error("buildIpHostRequest: query ip failed." + host);
                    ips = null;
                } else {
                    String ip = ips[0];
                    if (!TextUtils.isEmpty(ip)) {
                        ips = new String[]{ip};
                    } else {
                        ips = null;
                    }
                }
            }
        }
        return ips;
    }
}
