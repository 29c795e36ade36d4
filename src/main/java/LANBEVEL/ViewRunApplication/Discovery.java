package LANBEVEL.ViewRunApplication;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.EventListenerList;

/**
 * This class serves the purpose of detecting IFOTECs present in the test
 * network by sending out a broadcast data packet of type UDP.
 * <p>
 * All responses from LANBEVEL servers are received and passed on to the
 * registered listeners.
 * <p>
 * In order to build up this data packet and send it by a <i>DatagramSocket</i>
 * to the broadcast address, a specific <i>InetAddress</i> needs to be obtained
 * from the network interface.
 * <p>
 * Responses from IFOTECs in the test network are received by means of the same
 * Datagram socket (<i>rxSocket</i>).
 * <p>
 * Boolean <i>stopThread</i> is used to stop the thread that receives UDP
 * responses from LANBEVEL servers.
 * <p>
 * Instances of the listener interface <i>StatusListener</i> must declare the
 * method <i>infoMessageDetected</i> to receive events from this class. In order
 * to register as <i>StatusListener</i> use the method <i>addStatusListener</i>.
 * <p>
 * In order to send a discover packet the method <i>sendDiscoveryMsg</i> must be
 * called.
 * <p>
 * To close a datagram socket the method <i>close</i> needs to be called. Please
 * remember that once the socket is closed by calling the method <i>close</i>,
 * calling the method <i>openDiscoverySocket</i> can re-open the socket.
 * <p>
 * Response from LANBEVEL servers will be filtered for the string "LANBEVEL" before
 * they are sent to the listener.
 */
public final class Discovery implements Runnable {

    /**
     * Sending and receiving share port 30303 because the one socket bound in openDiscoverySocket
     * also sends the broadcast, so replies come back to it.
     */
    private final int pPortTX = 30303; // Port packet transmission
    private final int pPortRX = 30303; // Port socket reception
    private InetAddress networkInterface = null;
    private volatile DatagramSocket rxSocket = null;
    /**
     * A datagram longer than 1500 bytes is cut to the buffer length when received.
     */
    private volatile byte[] bufferRx = new byte[1500]; // Buffer for UDP packets

    private volatile boolean stopThread = false; // To stop the thread that receives information

    private volatile boolean threadIsActive = false; // To capture if the thread is active or not!

    private final String pFilter = "LANBEVEL"; // Filtro de información para los mensajes recibidos

    /**
     * Constructor that opens the discovery socket, the thread isn't started
     *
     * @throws java.net.UnknownHostException
     * @throws java.net.SocketException
     * @throws java.io.IOException
     */
    public Discovery(String ipAddress) throws UnknownHostException, SocketException, IOException {
        openDiscoverySocket(ipAddress);
    }

    /**
     * To Open a UDP socket given an IP. The Port is the
     * standard 30303. In order to re-open the socket after it has been closed,
     * this method needs to be called again.
     *
     * @param ipAddress IP address is the address of the network interface you
     * want to connect.
     * @throws java.net.UnknownHostException
     * @throws java.net.SocketException
     */
    public void openDiscoverySocket(String ipAddress) throws UnknownHostException, SocketException {
        // The receive loop skips receiving while this is false, so it does not use the socket
        // while it is being replaced. If the lookup or bind below throws, it stays false and
        // nothing is received until a later call succeeds.
        threadIsActive = false;

        // Closing the old socket frees port 30303 for the new bind. It also ends a receive blocked
        // in run(); that exception is not logged because the socket is then closed.
        if (rxSocket != null) {
            rxSocket.close();
        }

        networkInterface = InetAddress.getByName(ipAddress);
        // Binding to the given address limits reception to that interface.
        rxSocket = new DatagramSocket(pPortRX, networkInterface);

        stopThread = false; // A close() before this re-open must not stop the next receive thread
        threadIsActive = true;
    }

    /**
     * To send discovery message to become detected by IFOTECs in the test
     * network.
     *
     * @throws java.net.UnknownHostException
     * @throws java.io.IOException
     */
    public void sendDiscoveryMsg() throws UnknownHostException, IOException {
        byte[] buffer = "Discovery: who is out there?".getBytes();

        System.out.println("discover sent");

        InetAddress destAddress = InetAddress.getByName("255.255.255.255");

        DatagramPacket packet = new DatagramPacket(buffer, buffer.length, destAddress, pPortTX);

        rxSocket.send(packet);
    }

    /**
     * Reception thread this is executed by the thread start() method
     */
    @Override

    public void run() {
        // receive() blocks, so the stop flag is only checked after a packet arrives or the socket
        // is closed. close() relies on the second case.
        boolean threadOff = false;

        while (!threadOff) {
            if (threadIsActive) {
                try {
                    /* Buffer creation that serves to receive the UDP server response */

                    DatagramPacket packetRx = new DatagramPacket(bufferRx, bufferRx.length);

                    rxSocket.receive(packetRx);

                    // Only the received length is decoded, because bufferRx still holds bytes from
                    // earlier, longer packets.
                    String response = new String(packetRx.getData(), 0, packetRx.getLength());

                    if (response.contains(pFilter)) {
                        // A reply separated by bare LF becomes one element and is dropped by the
                        // three-line check in sendMessage.
                        String responseSplit[] = response.split("\r\n");

                        // For an address without a host name, toString gives "/a.b.c.d"; removing
                        // the slash leaves the plain IP.
                        sendMessage(responseSplit, packetRx.getAddress().toString().replace("/", ""));
                    }
                } catch (IOException ex) {
                    // After close() the blocked receive throws; logging only while the socket is
                    // open keeps a deliberate shutdown quiet.
                    if(!rxSocket.isClosed()) Logger.getLogger(Discovery.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            synchronized (this) {
                threadOff = stopThread;
            }
        }

        rxSocket.close();
    }

    /**
     * Method to close the datagram socket
     */
    public void close() {
        // The flag is set before closing, so the loop sees it after the receive fails and exits.
        stopThread = true;
        rxSocket.close();
    }

    /**
     * Static, so every Discovery instance shares one list, and a listener added to any instance
     * gets replies from all of them.
     */
    private static final EventListenerList listeners = new EventListenerList();

    /**
     * To add a listener so that when a new status is received
     * it will be notified and then act according to its needs and
     * requirements.
     *
     * @param listener to call when the status is received!
     */
    public void addStatusListener(StatusListener listener) {
        listeners.add(StatusListener.class, listener);
    }

    /**
     * To remove status listener when it is no longer neccessary to receive
     * the status messages!
     *
     * @param listener listener will be removed!
     */
    public void removeStatusListener(StatusListener listener) {
        listeners.remove(StatusListener.class, listener);
    }

    /**
     * To get all status listener that are listening this class.
     *
     * @return list of listeners !
     */
    public StatusListener[] getStatusListener() {
        return listeners.getListeners(StatusListener.class);
    }

    /**
     * To send a message to all listeners, the sender IP followed by the
     * first three lines of the received response.
     *
     * @param messages
     * @param iPaddress
     */
    protected void sendMessage(String[] messages, String iPaddress) {
        // Layout: [0] sender IP, [1] second line, [2] first line, [3] third line. Replies with
        // fewer than three lines are dropped, and lines after the third are ignored.
        String msg[] = new String[4]; // IP + 3 lines = 4

        if (messages.length >= 3) {
            msg[3] = messages[2]; // Message version!
            msg[2] = messages[0];
            msg[1] = messages[1];
            msg[0] = iPaddress;

            // All listeners get the same array, and where is always 0.
            for (StatusListener listener : getStatusListener()) listener.infoMessageDetected(msg, (short) 0);
        }
    }
}
