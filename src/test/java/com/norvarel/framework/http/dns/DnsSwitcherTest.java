/*
 * Tests DnsSwitcher against a UDP DNS server on loopback that answers every A query with
 * 10.0.0.<label count>. The config is read from the "key_dns_configs" preference. useConfig writes
 * that JSON and nulls the static instance and config fields, so the next getInstance builds from
 * it. When enabled, direct resolves, the switcher's okhttp Dns and the client built by NapiModule
 * all get answers from the local server. When disabled, the system resolver answers and the server
 * gets no queries.
 */
package com.norvarel.framework.http.dns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.http.napi.NapiModule;
import com.norvarel.framework.http.napi.ok.OkNapiModule;
import com.norvarel.framework.http.napi.util.NapiUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xbill.DNS.ARecord;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Message;
import org.xbill.DNS.Record;
import org.xbill.DNS.Section;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class DnsSwitcherTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Counts every packet the local server receives. The disabled test uses it to prove that no
     * query was sent.
     */
    private final AtomicInteger queries = new AtomicInteger();
    private DatagramSocket dnsServer;

    /**
     * A DNS server on this machine answering 10.0.0.<number of labels> to every A query.
     */
    @Before
    public void setUp() throws Exception {
        // Port 0 binds a free ephemeral port on loopback.
        dnsServer = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            // 512 bytes is the classic UDP DNS message limit. The buffer is reused for each
            // packet.
            byte[] buffer = new byte[512];
            while (!dnsServer.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    dnsServer.receive(packet);
                    queries.incrementAndGet();
                    Message query = new Message(packet.getData());
                    Record question = query.getQuestion();
                    Message answer = new Message(query.getHeader().getID());
                    answer.getHeader().setFlag(Flags.QR);
                    answer.addRecord(question, Section.QUESTION);
                    answer.addRecord(new ARecord(question.getName(), DClass.IN, 60,
                            InetAddress.getByAddress(new byte[]{10, 0, 0, (byte) question.getName().labels()})), Section.ANSWER);
                    byte[] wire = answer.toWire();
                    dnsServer.send(new DatagramPacket(wire, wire.length, packet.getSocketAddress()));
                } catch (Exception ignored) {
                }
            }
        });
        // A daemon thread cannot keep the JVM alive if a test ends without closing the socket.
        thread.setDaemon(true);
        thread.start();
        System.setProperty("happydns.port", String.valueOf(dnsServer.getLocalPort()));
        // The switcher starts disabled with the local server listed, so the enabled test must call
        // enable itself.
        useConfig("{\"enabled\":false,\"dnsServers\":[\"127.0.0.1\"]}");
    }

    @After
    public void tearDown() throws Exception {
        // A disabled config is written and getInstance is called again, so the static instance
        // left for later tests is built from that config before the socket closes.
        useConfig("{\"enabled\":false}");
        DnsSwitcher.getInstance(context);
        dnsServer.close();
    }

    private void useConfig(String json) throws Exception {
        PreferenceUtil.putValue(context, "key_dns_configs", json);
        for (String name : new String[]{"instance", "config"}) {
            Field field = DnsSwitcher.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void enabledSwitcherAsksTheConfiguredServer() throws Exception {
        DnsSwitcher switcher = DnsSwitcher.getInstance(context);
        switcher.enable(context);

        assertArrayEquals(new String[]{"10.0.0.3"}, switcher.resolve("upgrade.example"));
        List<InetAddress> addresses = switcher.getDns().lookup("a.b.example");
        assertEquals("10.0.0.4", addresses.get(0).getHostAddress());
        // NapiUtil.init runs after enable, and the client's lookup is expected to reach the local
        // server.
        NapiUtil.init(context);
        OkHttpClient client = ((OkNapiModule) NapiModule.getInstance()).client();
        assertEquals("10.0.0.5", client.dns().lookup("c.a.b.example").get(0).getHostAddress());
    }

    @Test
    public void disabledSwitcherFallsBackToTheSystemResolver() throws Exception {
        DnsSwitcher switcher = DnsSwitcher.getInstance(context);

        // When disabled, resolve returns null and getDns() answers localhost like
        // InetAddress.getByName does.
        assertNull(switcher.resolve("localhost"));
        assertEquals(InetAddress.getByName("localhost"), switcher.getDns().lookup("localhost").get(0));
        assertEquals(0, queries.get());
    }
}
