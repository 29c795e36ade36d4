package LANBEVEL.ViewRunApplication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

public class DiscoveryTest {

    static void reply(DatagramSocket device, String text) throws Exception {
        byte[] data = text.getBytes();
        device.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), 30303));
    }

    @Test
    void passesOnlyLanbevelRepliesOfThreeLinesAndStopsOnCloseUntilReopened() throws Exception {
        Discovery discovery = new Discovery("127.0.0.1");
        BlockingQueue<List<String>> received = new LinkedBlockingQueue<>();
        StatusListener listener = (info, where) -> received.add(Arrays.asList(info));
        discovery.addStatusListener(listener);
        Thread receiver = new Thread(discovery);
        receiver.start();
        String answer = "LANBEVEL one\r\n00:04:A3:00:00:02\r\n1.0.7\r\n"; // from 127.0.0.2 it gives expected
        // Order is source IP, MAC, name, version, whereas the reply carries name, MAC, version.
        List<String> expected = Arrays.asList("127.0.0.2", "00:04:A3:00:00:02", "LANBEVEL one", "1.0.7");

        try (DatagramSocket device = new DatagramSocket(0, InetAddress.getByName("127.0.0.2"))) {
            // Sent in order over loopback: only the last one may reach the listener.
            reply(device, "Other device\r\n00:04:A3:00:00:02\r\n1.0.7\r\n");
            reply(device, "LANBEVEL one\r\n00:04:A3:00:00:02\r\n");
            reply(device, "LANBEVEL one\n00:04:A3:00:00:02\n1.0.7\n");
            reply(device, "LANBEVEL one\r\n00:04:A3:00:00:02\r\n1.0.7\r\nmore\r\n");
            // poll yields null after 10 s, so a missing reply fails here, and a rejected reply
            // that got through would appear first instead.
            assertEquals(expected, received.poll(10, TimeUnit.SECONDS));

            // Re-opening closes the old socket and binds anew; the receive thread goes on. On the
            // same address the port is free only once the blocked receive has returned.
            for (int i = 0; ; i++) {
                // Up to 51 attempts 20 ms apart, about one second; the last BindException is
                // rethrown.
                try {
                    discovery.openDiscoverySocket("127.0.0.1");
                    break;
                } catch (BindException ex) {
                    if (i == 50) {
                        throw ex;
                    }
                    Thread.sleep(20);
                }
            }
            reply(device, answer);
            assertEquals(expected, received.poll(10, TimeUnit.SECONDS));
        } finally {
            // Closing in finally frees port 30303 even when an assertion fails.
            discovery.close();
        }
        // The bounded join followed by isAlive shows that close() made run() return.
        receiver.join(10000);
        assertFalse(receiver.isAlive());

        // Re-opened after close(), a new receive thread goes on past its first reply.
        discovery.openDiscoverySocket("127.0.0.1");
        receiver = new Thread(discovery);
        receiver.start();
        try (DatagramSocket device = new DatagramSocket(0, InetAddress.getByName("127.0.0.2"))) {
            reply(device, answer);
            // Two replies, both received, show the new thread keeps looping after the first.
            reply(device, answer);
            assertEquals(expected, received.poll(10, TimeUnit.SECONDS));
            assertEquals(expected, received.poll(10, TimeUnit.SECONDS));
        } finally {
            discovery.removeStatusListener(listener);
            discovery.close();
        }
        assertFalse(Arrays.asList(discovery.getStatusListener()).contains(listener));
        receiver.join(10000);
        assertFalse(receiver.isAlive());
    }
}
