package LANBEVEL.ViewRunApplication;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Starts the program: one window with the device table and a "Discover" button, filled with the
 * replies that Discovery receives on the network interface given as the first argument.
 */
public final class Main {

    static final String[] COLUMNS = {"IP address", "MAC address", "Name", "GW address", "App version",
        "iTVC version", "Location", "Uptime", "Country"};

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.out.println("Usage: Main <interface address>");
            return;
        }
        final Discovery discovery = new Discovery(args[0]);

        SwingUtilities.invokeLater(() -> {
            final HoverTable table = new HoverTable(30, COLUMNS);

            // Replies arrive on the receive thread, rows are added on the Swing event thread. Empty
            // strings, not null, fill the columns that the reply has no value for.
            discovery.addStatusListener((info, where) -> SwingUtilities.invokeLater(() ->
                    table.getIModel().addRow(new String[]{info[0], info[1], info[2], "", info[3], "", "", "", ""})));

            JButton discover = new JButton("Discover");
            discover.addActionListener(e -> {
                table.clearTable();
                sendDiscoveryMsg(discovery);
            });

            JFrame frame = new JFrame("LANBEVEL devices");
            frame.add(new JScrollPane(table), BorderLayout.CENTER);
            frame.add(discover, BorderLayout.SOUTH);
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowOpened(WindowEvent e) {
                    sendDiscoveryMsg(discovery);
                }

                @Override
                public void windowClosed(WindowEvent e) {
                    discovery.close(); // ends the receive thread, so the program ends
                }
            });
            frame.setSize(1240, 400);
            frame.setVisible(true);
        });
        new Thread(discovery).start();
    }

    private static void sendDiscoveryMsg(Discovery discovery) {
        try {
            discovery.sendDiscoveryMsg();
        } catch (IOException ex) {
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
