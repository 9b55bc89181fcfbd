// Stand-in for Qiniu happy-dns's IResolver (com.qiniu:happy-dns, not served here): one DNS source.
package com.qiniu.android.dns;

import java.io.IOException;

public interface IResolver {

    /**
     * The IPv4 addresses of host, possibly none.
     */
    String[] query(String host) throws IOException;
}
