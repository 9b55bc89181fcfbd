package com.norvarel.framework.http.dns;

/**
 * The DNS settings, kept as JSON in the preference "key_dns_configs".
 */
class DnsConfig {

    boolean enabled;
    /**
     * Addresses of DNS servers to ask first.
     */
    String[] dnsServers;
    String[] preResolveHosts;

    DnsConfig(boolean enabled, String[] dnsServers, String[] preResolveHosts) {
        this.enabled = enabled;
        this.dnsServers = dnsServers;
        this.preResolveHosts = preResolveHosts;
    }
}
