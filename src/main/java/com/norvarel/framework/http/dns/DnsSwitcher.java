/*
 * Chooses, per lookup, which resolver answers host names for the HTTP client and for direct IP
 * queries. A singleton holds static state: the DnsConfig, an enabled flag and the two resolvers
 * made in getInstance. When enabled and the device routes out over IPv6, HttpDnsResolver answers;
 * otherwise QiniuDnsResolver does. The system lookup is the fallback. Config comes from enable or
 * from the saved preference read in applyConfig, which also passes it to both resolvers.
 */
package com.norvarel.framework.http.dns;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.core.logging.Logger;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.http.napi.HostResolver;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

public class DnsSwitcher implements HostResolver {

    /**
     * Null until applyConfig or enable runs, and never set back to null after that.
     */
    private static DnsConfig config;

    private static DnsSwitcher instance = null;

    private static volatile QiniuDnsResolver qiniuResolver = null;

    private static volatile HttpDnsResolver httpDnsResolver = null;

    /**
     * The flag that the lookup and resolve paths test; applyConfig and enable keep it equal to
     * config.enabled.
     */
    private static boolean enabled = false;

    /**
     * Any exception from the chosen resolver is printed and the host is looked up again with the
     * system resolver, so only a failure of that system lookup reaches the caller as
     * UnknownHostException.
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
                    if (!enabled) {
                        inetAddresses = Dns.SYSTEM.lookup(hostName);
                    } else {
                        // 有 IPv6 时优先走 HttpDns，否则走七牛 DNS
                        if (httpDnsResolver != null && httpDnsResolver.isIpv6Available()) {
                            inetAddresses = httpDnsResolver.getDns().lookup(hostName);
                        } else {
                            if (qiniuResolver == null) {
                                inetAddresses = Dns.SYSTEM.lookup(hostName);
                            } else {
                                inetAddresses = qiniuResolver.getDns().lookup(hostName);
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

    protected DnsSwitcher(Context context) {
        applyConfig(context);
    }

    public static DnsSwitcher getInstance(Context context) {
        return getInstance(context, false);
    }

    /**
     * Only the first call creates anything; later calls return the same instance and ignore their
     * context and isIpv6, so the first caller decides whether the HttpDns path exists.
     */
    public static DnsSwitcher getInstance(Context context, boolean isIpv6) {
        if (instance == null) {
            synchronized (DnsSwitcher.class) {
                if (instance == null) {
                    // The resolvers are built before the DnsSwitcher constructor because that
                    // constructor runs applyConfig, which configures only resolvers that already
                    // exist.
                    qiniuResolver = new QiniuDnsResolver(context);
                    if (isIpv6) {
                        httpDnsResolver = new HttpDnsResolver(context);
                    }
                    instance = new DnsSwitcher(context);
                }
            }
        }
        return instance;
    }

    /**
     * The lookup the HTTP client uses.
     */
    public Dns getDns() {
        return dns;
    }

    public boolean isEnabled() {
        return config != null ? config.enabled : false;
    }


    /**
     * Returns null for an empty host, when switching is off, or when the chosen resolver finds
     * nothing; unlike getDns, there is no system fallback here.
     */
    @Override
    public String[] resolve(String host) {
        String[] ips = null;
        if (TextUtils.isEmpty(host)) {
            Logger.error("lookup failed: host is empty.");
        } else {
            if (enabled) {
                if (httpDnsResolver != null && httpDnsResolver.isIpv6Available()) {
                    ips = httpDnsResolver.resolve(host);
                } else {
                    if (qiniuResolver != null) {
                        ips = qiniuResolver.resolve(host);
                    }
                }
            }
        }
        return ips;
    }

    /**
     * Changes the config in memory only, creating one with no servers or hosts if none was loaded,
     * then reapplies it so both resolvers build their clients.
     */
    public void enable(Context context) {
        if (config == null) {
            config = new DnsConfig(true, null, null);
        } else {
            config.enabled = true;
        }
        enabled = true;
        applyConfig(context);
    }

    /**
     * With no config yet, reads the JSON saved under key_dns_configs; an empty value or a null
     * parse gives a disabled default. A disabled config only clears the flag, and the resolvers
     * keep their earlier setup.
     */
    protected void applyConfig(Context context) {
        try {
            if (config == null) {
                String configStr = (String) PreferenceUtil.getValue(context, "key_dns_configs", "");
                if (!TextUtils.isEmpty(configStr)) {
                    config = JSONUtils.fromJson(configStr, DnsConfig.class);
                }
                if (config == null) {
                    config = new DnsConfig(false, null, null);
                }
            }

            if (!config.enabled) {
                enabled = false;
            } else {
                enabled = true;
                if (qiniuResolver != null) {
                    qiniuResolver.applyConfig(context, config);
                }
                if (httpDnsResolver != null) {
                    httpDnsResolver.applyConfig(context, config);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
