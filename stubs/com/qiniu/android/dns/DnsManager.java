// Stand-in for Qiniu happy-dns's DnsManager (com.qiniu:happy-dns, not served here): asks its
// resolvers in order and keeps the first non-empty answer.
package com.qiniu.android.dns;

import java.io.IOException;

public class DnsManager {

    private final IResolver[] resolvers;

    public DnsManager(NetworkInfo info, IResolver[] resolvers) {
        this.resolvers = resolvers;
    }

    /**
     * An IP literal is its own answer. Gives an empty array when no resolver knows host, and
     * throws the last failure when every resolver failed.
     */
    public String[] query(String host) throws IOException {
        if (host.matches("[0-9.]+") || host.contains(":")) {
            return new String[]{host};
        }
        IOException failure = null;
        int failures = 0;
        for (IResolver resolver : resolvers) {
            try {
                String[] ips = resolver.query(host);
                if (ips != null && ips.length > 0) {
                    return ips;
                }
            } catch (IOException e) {
                failure = e;
                failures++;
            }
        }
        if (failures == resolvers.length && failure != null) {
            throw failure;
        }
        return new String[0];
    }
}
