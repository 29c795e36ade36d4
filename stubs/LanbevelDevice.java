/*
 * Stand-in for LANBEVEL devices, since none can be had here. It answers each datagram that
 * reaches the discovery broadcast on UDP port 30303 with one reply a device,
 * "NAME\r\nMAC\r\nVERSION\r\n", sent from a socket bound to that device's own address
 * (127.0.0.x), so that each device shows as its own row. It fetches and answers nothing else.
 *
 * Run: java stubs/LanbevelDevice.java ADDRESS NAME MAC VERSION [ADDRESS NAME MAC VERSION ...]
 */
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class LanbevelDevice {

    public static void main(String[] args) throws Exception {
        // Discovery holds 127.0.0.1:30303, so the wildcard address cannot be bound beside it; a
        // socket bound to the broadcast address gets the broadcast.
        DatagramSocket broadcast = new DatagramSocket(null);
        broadcast.setReuseAddress(true);
        broadcast.bind(new InetSocketAddress("255.255.255.255", 30303));

        DatagramSocket[] devices = new DatagramSocket[args.length / 4];
        for (int i = 0; i < devices.length; i++) {
            devices[i] = new DatagramSocket(0, InetAddress.getByName(args[4 * i]));
        }
        System.out.println("listening on 255.255.255.255:30303");

        byte[] buffer = new byte[1500];
        while (true) {
            DatagramPacket request = new DatagramPacket(buffer, buffer.length);
            broadcast.receive(request);
            for (int i = 0; i < devices.length; i++) {
                byte[] reply = (args[4 * i + 1] + "\r\n" + args[4 * i + 2] + "\r\n" + args[4 * i + 3] + "\r\n").getBytes();
                devices[i].send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
            }
        }
    }
}
