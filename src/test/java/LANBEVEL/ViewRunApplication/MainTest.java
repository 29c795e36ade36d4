package LANBEVEL.ViewRunApplication;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

public class MainTest {

    /**
     * Depth-first; returns the first match in component order, or null.
     */
    static Component find(Container in, Predicate<Component> wanted) {
        for (Component c : in.getComponents()) {
            Component found = wanted.test(c) ? c : c instanceof Container ? find((Container) c, wanted) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Polls up to 100 times at 100 ms and returns the first frame that shows.
     */
    static Frame shownFrame() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Frame f : Frame.getFrames()) {
                if (f.isShowing()) {
                    return f;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no window shows");
    }

    /**
     * Waits for two rows, then 300 ms more so an unwanted third would show; returns the model
     * rows, unsorted.
     */
    static List<?> rowsOnceTwo(HoverTable table) throws Exception {
        for (int i = 0; i < 100 && table.getRowCount() < 2; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(300); // time for a wrong third row to come
        return table.getIModel().getDataVector();
    }

    @Test
    void startListsTheLanbevelDevicesAndDiscoverRefillsTheTable() throws Exception {
        Process device = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/LanbevelDevice.java",
                "127.0.0.2", "LANBEVEL one", "00:04:A3:00:00:02", "1.0.7",
                "127.0.0.3", "Other device", "00:04:A3:00:00:03", "2.0.0",
                "127.0.0.4", "LANBEVEL two", "00:04:A3:00:00:04", "1.0.8b25")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try {
            // Waits for the script's one line, printed once its sockets are bound, so the first
            // broadcast is not sent too early.
            new BufferedReader(new InputStreamReader(device.getInputStream())).readLine(); // bound

            Main.main(new String[]{"127.0.0.1"});
            Frame frame = shownFrame();
            HoverTable table = (HoverTable) find(frame, c -> c instanceof HoverTable);
            List<List<String>> expected = Arrays.asList(
                    Arrays.asList("127.0.0.2", "00:04:A3:00:00:02", "LANBEVEL one", "", "1.0.7", "", "", "", ""),
                    Arrays.asList("127.0.0.4", "00:04:A3:00:00:04", "LANBEVEL two", "", "1.0.8b25", "", "", "", ""));
            assertEquals(expected, rowsOnceTwo(table));

            int[] rowsAfterClick = new int[1];
            // On the event thread clearTable runs inside doClick before any queued row can be
            // added, so the count must be zero.
            SwingUtilities.invokeAndWait(() -> {
                ((JButton) find(frame, c -> c instanceof JButton && "Discover".equals(((JButton) c).getText()))).doClick();
                rowsAfterClick[0] = table.getRowCount();
            });
            assertEquals(0, rowsAfterClick[0]);
            assertEquals(expected, rowsOnceTwo(table));

            SwingUtilities.invokeAndWait(frame::dispose);
            SwingUtilities.invokeAndWait(() -> { }); // lets windowClosed close Discovery, freeing port 30303
        } finally {
            device.destroy();
        }
    }
}
