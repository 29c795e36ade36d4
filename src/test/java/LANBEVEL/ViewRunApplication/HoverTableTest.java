/*
 * Exercises HoverTable built as Main builds it, with rows pushed straight into its model: sorting,
 * the filter row, hover highlighting and cursor, remembering a clicked row, opening pages, and
 * clearing. Mouse behaviour comes from synthetic MouseEvents aimed at cell centres, so no real
 * pointer is needed. Opened pages are observed through the file named by the BROWSER_LOG
 * environment variable, read back as one URL per line.
 */
package LANBEVEL.ViewRunApplication;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import org.junit.jupiter.api.Test;

import net.coderazzi.filters.gui.TableFilterHeader;

/**
 * The device table's own jobs, on a HoverTable built as the program builds it.
 */
public class HoverTableTest {

    /**
     * Tests that check opened pages delete this file first, then wait for it to gain lines.
     */
    static final Path BROWSER_LOG = Paths.get(System.getenv("BROWSER_LOG")); // set in the pom

    /**
     * JUnit Jupiter makes a new instance per test method by default, so each test starts from an
     * empty table.
     */
    final HoverTable table = new HoverTable(30, Main.COLUMNS);
    final JScrollPane pane = new JScrollPane(table);

    /**
     * Columns 4 and 5 both get the version so the sort test can check both version columns.
     */
    void addRow(String ip, String name, String version) {
        table.getIModel().addRow(new String[]{ip, "00:04:A3:00:00:01", name, "", version, version, "", "", ""});
    }

    /**
     * JTable.getValueAt takes view indices, so the list follows the current sort and filter rather
     * than model order.
     */
    List<Object> column(int col) {
        Object[] values = new Object[table.getRowCount()];
        for (int row = 0; row < values.length; row++) {
            values[row] = table.getValueAt(row, col);
        }
        return Arrays.asList(values);
    }

    /**
     * dispatchEvent hands the event to the table's listeners on the calling thread, so effects are
     * visible right after the call.
     */
    static void dispatch(Component target, int id, Point p, int clicks) {
        target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), 0, p.x, p.y, clicks, false, MouseEvent.BUTTON1));
    }

    /**
     * Centre of the cell, e.g. a rectangle at x 0 and width 100 gives x 50.
     */
    Point cell(int row, int col) {
        Rectangle r = table.getCellRect(row, col, false);
        return new Point(r.x + r.width / 2, r.y + r.height / 2);
    }

    @Test
    void sortsIpAddressesByNumberAndVersionsByLineThenBuild() {
        addRow("192.168.1.10", "LANBEVEL a", "1.0.8");
        addRow("192.168.1.2", "LANBEVEL b", "1.0.8b750");
        addRow("10.0.0.1", "LANBEVEL c", "1.0.7");
        addRow("192.168.1.9", "LANBEVEL d", "1.0.8b25");

        table.getRowSorter().toggleSortOrder(0);
        assertEquals(Arrays.asList("10.0.0.1", "192.168.1.2", "192.168.1.9", "192.168.1.10"), column(0));

        // Toggling another column makes it the sort key; a version without a build lands between
        // builds b25 and b750 of the same line.
        for (int col : new int[]{4, 5}) {
            table.getRowSorter().toggleSortOrder(col);
            assertEquals(Arrays.asList("1.0.7", "1.0.8b25", "1.0.8", "1.0.8b750"), column(col));
        }
    }

    @Test
    void filterRowNarrowsTheRows() {
        addRow("192.168.1.2", "LANBEVEL a", "1.0.7");
        addRow("192.168.1.3", "LANBEVEL b", "1.0.8");

        JFrame frame = new JFrame();
        frame.add(pane);
        frame.pack(); // the filter row joins the scroll pane's header once the table is displayable

        ((TableFilterHeader) pane.getColumnHeader().getView()).getFilterEditor(2).setContent("LANBEVEL b");

        // Filtering column 2, the name, on "LANBEVEL b" leaves only the row of 192.168.1.3.
        assertEquals(Arrays.asList("192.168.1.3"), column(0));
        frame.dispose();
    }

    @Test
    void hoverHighlightsTheRowAndShowsTheHandOverLinks() {
        addRow("192.168.1.2", "LANBEVEL a", "1.0.7");
        addRow("192.168.1.3", "LANBEVEL b", "1.0.8");

        table.clearSelection(); // the filter header selects the first row while it is the only one
        dispatch(table, MouseEvent.MOUSE_MOVED, cell(1, 0), 0);
        // The pointer sits in column 0 of row 1, yet column 2 of that row is tinted: the whole row
        // is highlighted, while row 0 keeps the table background.
        assertEquals(new Color(240, 240, 250), table.prepareRenderer(table.getCellRenderer(1, 2), 1, 2).getBackground());
        assertEquals(table.getBackground(), table.prepareRenderer(table.getCellRenderer(0, 2), 0, 2).getBackground());
        assertEquals(Cursor.HAND_CURSOR, table.getCursor().getType());

        // The location column, empty here, also shows the hand.
        dispatch(table, MouseEvent.MOUSE_MOVED, cell(1, 6), 0);
        assertEquals(Cursor.HAND_CURSOR, table.getCursor().getType());

        dispatch(table, MouseEvent.MOUSE_MOVED, cell(1, 2), 0);
        assertEquals(Cursor.DEFAULT_CURSOR, table.getCursor().getType());
    }

    @Test
    void clickRemembersTheRowsColumnsOneAndTwo() {
        addRow("192.168.1.2", "LANBEVEL a", "1.0.7");

        // The saved values are model columns 1 and 2, MAC and name, of the clicked row.
        dispatch(table, MouseEvent.MOUSE_CLICKED, cell(0, 1), 1);
        assertEquals(Arrays.asList("00:04:A3:00:00:01", "LANBEVEL a"), table.getSavedProd());

        // A click away from the only row leaves the saved values as they were.
        dispatch(table, MouseEvent.MOUSE_CLICKED, new Point(5, 3 * 30 + 5), 1);
        assertEquals(Arrays.asList("00:04:A3:00:00:01", "LANBEVEL a"), table.getSavedProd());
    }

    /**
     * Polls up to 100 times at 100 ms for count lines, then waits 300 ms more so an unwanted extra
     * URL would show; no file gives an empty list.
     */
    static List<String> browsed(int count) throws Exception {
        for (int i = 0; i < 100 && (!Files.exists(BROWSER_LOG) || Files.readAllLines(BROWSER_LOG).size() < count); i++) {
            Thread.sleep(100); // the browser is launched a little after the click
        }
        Thread.sleep(300); // time for a wrong extra URL
        return Files.exists(BROWSER_LOG) ? Files.readAllLines(BROWSER_LOG) : Arrays.asList();
    }

    @Test
    void clickOnAnIpOrDoubleClickOnARowOpensTheDevicesPage() throws Exception {
        Files.deleteIfExists(BROWSER_LOG);
        addRow("192.168.1.2", "LANBEVEL a", "1.0.7");
        addRow("192.168.1.3", "LANBEVEL b", "1.0.8");

        dispatch(table, MouseEvent.MOUSE_CLICKED, cell(0, 0), 1);
        assertEquals(Arrays.asList("http://192.168.1.2"), browsed(1));

        // The two double clicks must add exactly one URL, that of row 1, as browsed(2) expects two
        // lines in all.
        dispatch(table, MouseEvent.MOUSE_CLICKED, cell(0, 0), 2); // the second click on the IP opens nothing more
        dispatch(table, MouseEvent.MOUSE_CLICKED, cell(1, 2), 2);
        assertEquals(Arrays.asList("http://192.168.1.2", "http://192.168.1.3"), browsed(2));
    }

    @Test
    void clickOnALocationOpensItsMapAndOnAnEmptyOneNothing() throws Exception {
        Files.deleteIfExists(BROWSER_LOG);
        addRow("192.168.1.2", "LANBEVEL a", "1.0.7");
        addRow("192.168.1.3", "LANBEVEL b", "1.0.8");
        // Set in the model column 6 only for row 0; row 1 keeps an empty location.
        table.getIModel().setValueAt("40.4168°N -3.7038°E", 0, 6);

        dispatch(table, MouseEvent.MOUSE_CLICKED, cell(1, 6), 1);
        dispatch(table, MouseEvent.MOUSE_CLICKED, cell(0, 6), 1);
        dispatch(table, MouseEvent.MOUSE_CLICKED, cell(0, 6), 2); // a double click on it opens no IP page

        // Degree signs and hemisphere letters are dropped and the two numbers joined by a plus; a
        // single line shows neither the empty location nor the double click opened anything.
        assertEquals(Arrays.asList("http://maps.google.com/maps?z=13&t=m&q=loc:40.4168+-3.7038"), browsed(1));
    }

    @Test
    void clearTableRemovesEveryRowAndKeepsTheColumns() {
        addRow("192.168.1.2", "LANBEVEL a", "1.0.7");
        addRow("192.168.1.3", "LANBEVEL b", "1.0.8");

        // The nine columns of Main.COLUMNS remain after clearing.
        table.clearTable();

        assertEquals(0, table.getRowCount());
        assertEquals(9, table.getColumnCount());
    }
}
