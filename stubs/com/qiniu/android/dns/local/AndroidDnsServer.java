// Stand-in for Qiniu happy-dns's AndroidDnsServer (com.qiniu:happy-dns, not served here): the
// device's own resolver.
package com.qiniu.android.dns.local;

import com.qiniu.android.dns.IResolver;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class AndroidDnsServer {

    public static IResolver defaultResolver() {
        return host -> {
            List<String> ips = new ArrayList<>();
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (address instanceof Inet4Address) {
                    ips.add(address.getHostAddress());
                }
            }
            return ips.toArray(new String[0]);
        };
    }
}
