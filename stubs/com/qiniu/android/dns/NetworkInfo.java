// Stand-in for Qiniu happy-dns's NetworkInfo (com.qiniu:happy-dns, not served here): the network
// kind a DnsManager is made for; only the default one is used.
package com.qiniu.android.dns;

public class NetworkInfo {

    public static final NetworkInfo normal = new NetworkInfo();
}
