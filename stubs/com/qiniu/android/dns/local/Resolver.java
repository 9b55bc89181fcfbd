// Stand-in for Qiniu happy-dns's Resolver (com.qiniu:happy-dns, not served here): A-record queries
// over UDP to one DNS server, made with dnsjava. The server's port is 53, or the system property
// "happydns.port" (a test's DNS server on this machine).
package com.qiniu.android.dns.local;

import com.qiniu.android.dns.IResolver;

import org.xbill.DNS.ARecord;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.Record;
import org.xbill.DNS.Section;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.Type;

import java.io.IOException;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class Resolver implements IResolver {

    private final InetAddress server;

    public Resolver(InetAddress server) {
        this.server = server;
    }

    @Override
    public String[] query(String host) throws IOException {
        SimpleResolver resolver = new SimpleResolver(server);
        resolver.setPort(Integer.getInteger("happydns.port", 53));
        resolver.setTimeout(Duration.ofSeconds(3));
        Message answer = resolver.send(Message.newQuery(Record.newRecord(Name.fromString(host, Name.root), Type.A, DClass.IN)));
        List<String> ips = new ArrayList<>();
        for (Record record : answer.getSection(Section.ANSWER)) {
            if (record instanceof ARecord) {
                ips.add(((ARecord) record).getAddress().getHostAddress());
            }
        }
        return ips.toArray(new String[0]);
    }
}
