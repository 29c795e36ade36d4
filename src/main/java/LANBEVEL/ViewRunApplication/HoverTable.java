package LANBEVEL.ViewRunApplication;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import net.coderazzi.filters.gui.AutoChoices;
import net.coderazzi.filters.gui.TableFilterHeader;

/**
 * The table assumes at least nine columns (indexes 0 to 8 in redrawCols and centerTable). Fewer
 * column names make the constructor fail.
 */
public final class HoverTable extends JTable implements MouseListener, MouseMotionListener {

    /**
     * Hover Table - Tabla que contiene todos los comportamientos iniciales para
     * la tabla de dispositivos al inicio del programa
     */
    private Boolean delayRefresh = false;

    private DefaultTableModel model;

    private Web webOpener;

    public HoverTable(Integer ROW_HEIGHT, String[] columnNames) {

        this.model = new DefaultTableModel(columnNames, 0);

        this.setModel(model);

        this.addMouseMotionListener(this);
        this.addMouseListener(this);

        // This must come before redrawCols(), which passes ROW_HEIGHT to setRowHeight. A null
        // ROW_HEIGHT fails there and in the header height below.
        this.ROW_HEIGHT = ROW_HEIGHT;
        // header is already set here because instance initializers run before the constructor
        // body. Example: a row height of 30 gives a 33-pixel header.
        header.setPreferredSize(new Dimension(header.getPreferredSize().width, ROW_HEIGHT + 3));

        webOpener = new Web();

        // Order matters: redrawCols() later puts URLRenderer on columns 0 and 6, replacing the
        // centered renderer. The centered and right-aligned renderers only remain on columns 1, 7
        // and 8.
        centerTable();
        redrawCols();

        this.setFillsViewportHeight(true);

        /**
         * Permitir clasificar las columnas, de esta manera se pueden organizar
         * los IPs por orden ascendente o descendente asi como la columna de
         * estado para ver por estado
         */
        // Let the user be able to sort the information or order it as desired
        this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); // Solo permitir una fila seleccionada!

        // The explicit sorter below replaces the auto-created one. If setModel is called again, a
        // new auto-created sorter replaces it and the custom comparators are lost.
        this.setAutoCreateRowSorter(true);

        final TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(model);
        this.setRowSorter(sorter);
        sorter.setSortsOnUpdates(true);

        // These are model column indexes. Columns 0, 4 and 5 must hold Strings, since the
        // comparators take Strings.
        sorter.setComparator(0, new IPStringComparator());
        sorter.setComparator(4, new VersionStringComparator()); // appversion
        sorter.setComparator(5, new VersionStringComparator()); // iTVCversion

        header.addMouseListener(new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent e) {
                delayRefresh = true;
                System.out.println(delayRefresh);
            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }
        });
    }

    public JTableHeader getHeader() {
        return header;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    public DefaultTableModel getIModel() {
        return this.model;
    }

    /**
     * This is created during field initialization, before the constructor body sets the model.
     */
    private TableFilterHeader filterHeader = new TableFilterHeader(this, AutoChoices.ENABLED);

    private Integer ROW_HEIGHT; // To contain the height of the cell for the table.. necessary to listen mouse movement!

    private JTableHeader header;

    private List<String> savedProd;

    {
        // The instance initializer runs before the constructor body, which reads header.
        header = this.getTableHeader();
    }

    /**
     * -1 matches no row index, so no row is highlighted.
     */
    private Integer mouseHoverRow = -1; // Row currently under the mouse, -1 if none

    /* Create a table model of cool color! */
    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
        Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);

        // Both rowIndex and mouseHoverRow are view row indexes, so the hover stays on the right
        // row after sorting.
        if (rowIndex == mouseHoverRow) {
            // If selected, then look for the selection color, otherwise use the hover color!
            Color bg = (isCellSelected(rowIndex, vColIndex)) ? this.getSelectionBackground() : new Color(240, 240, 250);
            c.setBackground(bg);
        } else {
            // Keep the light grey of the first column, otherwise the default background; selection overrides both!
            Color bg = (c.getBackground().equals(new Color(250, 250, 250))) ? c.getBackground() : getBackground();
            bg = (this.isCellSelected(rowIndex, vColIndex)) ? this.getSelectionBackground() : bg;
            c.setBackground(bg);
        }

        return c;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
    }

    @Override
    public void mouseMoved(MouseEvent mouse) {
        Point p = mouse.getPoint();
        int colNum = columnAtPoint(p);

        mouseHoverRow = rowAtPoint(p); // Get the row above which the mouse is to set the background color according to the mouse position!

        // These are view column indexes, the same ones that get URLRenderer in redrawCols.
        if (colNum == 0 || colNum == 6) { // When cursor over IP address column or location column change to the hand
            this.setCursor(new Cursor(Cursor.HAND_CURSOR));
        } else {
            this.setCursor(Cursor.getDefaultCursor());
        }

        // The whole table is repainted on every move so the previously hovered row loses its
        // highlight.
        this.repaint(); // To refresh the content table and force to redraw the items cells!
    }

    @Override
    public void mouseClicked(MouseEvent mouse) {
        int rowNum = rowAtPoint(mouse.getPoint());
        int colNum = columnAtPoint(mouse.getPoint());

        // Click outside of any row
        if (rowNum == -1) {
            return;
        }

        // Saving the values of columns 1 and 2 of the clicked row
        savedProd = new ArrayList<String>(Arrays.asList((String) this.getValueAt(rowNum, 1), (String) this.getValueAt(rowNum, 2)));

        // A double click opens that row's IP, but not on the IP or location columns, where its
        // first click has already opened a page.
        if (mouse.getClickCount() == 2 && colNum != 0 && colNum != 6 && !SwingUtilities.isRightMouseButton(mouse)) { // Double click opens the IP in the web opener!
            webOpener.openWebPage(this.getValueAt(rowNum, 0).toString());
        }

        /*
         * To open IP directly in a web browser!
         */
        else if (mouse.getClickCount() == 1 && !SwingUtilities.isRightMouseButton(mouse)) {
            // Open IP address site if IP address is clicked!
            if (rowNum != -1 && colNum == 0) {
                webOpener.openWebPage(this.getValueAt(rowNum, 0).toString());
            } else if (colNum == 6) { // If location then open it in google maps

                // The cell text must match the form Web.openMap expects.
                webOpener.openMap(this.getValueAt(rowNum, colNum).toString());
            }
        }
    }

    public List getSavedProd() {
        return savedProd;
    }

    /**
     * To remove all rows from the table!
     */
    public void clearTable() {
        // Only rows are removed; columns, renderers and the sorter stay.
        model.setRowCount(0);

    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
        mouseHoverRow = -1; // The mouse left the table, so no row stays highlighted
        this.repaint();
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    /**
     * To set the renderers and the size of the columns, from here the notation
     * will be 0 to 8 from left to right!
     */
    public void redrawCols() {
        this.getColumnModel().getColumn(0).setCellRenderer(new URLRenderer()); // Use the URL mode for the IP address cells!
        // Equal min, max and preferred widths fix the column at 110 pixels.
        this.getColumnModel().getColumn(0).setMinWidth(110);
        this.getColumnModel().getColumn(0).setMaxWidth(110);
        this.getColumnModel().getColumn(0).setPreferredWidth(110);

        this.getColumnModel().getColumn(1).setMinWidth(140);
        this.getColumnModel().getColumn(1).setPreferredWidth(140);
        this.getColumnModel().getColumn(1).setMaxWidth(140);

        this.getColumnModel().getColumn(2).setMinWidth(130);
        this.getColumnModel().getColumn(2).setPreferredWidth(130);
        this.getColumnModel().getColumn(2).setMaxWidth(150);

        this.getColumnModel().getColumn(3).setMinWidth(180);
        this.getColumnModel().getColumn(3).setPreferredWidth(180);  // GW address

        this.getColumnModel().getColumn(4).setMinWidth(200);
        this.getColumnModel().getColumn(4).setPreferredWidth(200);  // App version

        this.getColumnModel().getColumn(5).setMinWidth(100);
        this.getColumnModel().getColumn(5).setPreferredWidth(100);  // iTVC version

        this.getColumnModel().getColumn(6).setMinWidth(90);
        this.getColumnModel().getColumn(6).setPreferredWidth(190); // Location
        this.getColumnModel().getColumn(6).setMaxWidth(190);
        this.getColumnModel().getColumn(6).setCellRenderer(new URLRenderer()); // Use the URL mode for the location cells!

        this.getColumnModel().getColumn(7).setMinWidth(100);
        this.getColumnModel().getColumn(7).setPreferredWidth(100);  // Uptime
        this.getColumnModel().getColumn(7).setMaxWidth(100);

        this.getColumnModel().getColumn(8).setMinWidth(60);
        this.getColumnModel().getColumn(8).setPreferredWidth(60); // Country
        this.getColumnModel().getColumn(8).setMaxWidth(60);

        this.setRowHeight(ROW_HEIGHT);

        // Set grid with color!
        this.setGridColor(new Color(201, 201, 201));
    }

    public void centerTable() {
        final DefaultTableCellRenderer MIDDLE_CELL = new DefaultTableCellRenderer();
        MIDDLE_CELL.setHorizontalAlignment(javax.swing.JLabel.CENTER); // Alinear al centro

        final DefaultTableCellRenderer RIGHT_CELL = new DefaultTableCellRenderer();
        RIGHT_CELL.setHorizontalAlignment(javax.swing.JLabel.RIGHT);

        /* Centrar y alinear columnas */
        this.getColumnModel().getColumn(0).setCellRenderer(MIDDLE_CELL); // IP address
        this.getColumnModel().getColumn(1).setCellRenderer(MIDDLE_CELL);

        this.getColumnModel().getColumn(6).setCellRenderer(MIDDLE_CELL); // Location

        this.getColumnModel().getColumn(7).setCellRenderer(RIGHT_CELL); // Uptime
        this.getColumnModel().getColumn(8).setCellRenderer(RIGHT_CELL); // Country !
    }

    /**
     * Invoked to compare IP addresses for sorting in the table... otherwise
     * the IP addresses would be sorted in such way: 192.168.1.1 !<< 192.168.1.10 >>
     * 192.168.1.2 and so on... the expected behavior is : 192.168.1.1 << 192.168.1.2
     * and so on...
     * (<).
     *
     * @param o1 The first object to be compared.
     * @param o2 The second object to be compared.
     * @return a negative integer, zero, or a positive integer as the first
     * argument is less than, equal to, or greater than the second.
     * @throws NullPointerException if an argument is null and this comparator
     * does not permit null arguments
     * @throws ClassCastException if the arguments' types prevent them from
     * being compared by this comparator.
     */
    class IPStringComparator implements Comparator<String> {

        /**
         * Each of the four parts is left-padded to three characters so string order matches
         * numeric order. Example: "  1" < "  2" < " 10", whereas plain "10" < "2". Input with
         * fewer than four dot-separated parts fails.
         */
        @Override
        public int compare(String o1, String o2) { // Formatting

            /* Comparing IP address */
            String ips1[] = o1.split("\\.");
            ips1[0] = String.format("%3s", ips1[0]); // 1
            ips1[1] = String.format("%3s", ips1[1]); // 1
            ips1[2] = String.format("%3s", ips1[2]); // 1
            ips1[3] = String.format("%3s", ips1[3]); // 1
            String updatedIp1 = String.format("%3s.%3s.%3s.%3s", ips1[0], ips1[1], ips1[2], ips1[3]);

            String ips2[] = o2.split("\\.");
            ips2[0] = String.format("%3s", ips2[0]); // 1
            ips2[1] = String.format("%3s", ips2[1]); // 1
            ips2[2] = String.format("%3s", ips2[2]); // 1
            ips2[3] = String.format("%3s", ips2[3]); // 2
            String updatedIp2 = String.format("%3s.%3s.%3s.%3s", ips2[0], ips2[1], ips2[2], ips2[3]);

            return updatedIp1.compareTo(updatedIp2);
        }
    }

    class VersionStringComparator implements Comparator<String> {

        @Override
        public int compare(String o1, String o2) {
            /* App versions format */
            /* Comparing versions
             *   v.v.v  -- line 	    instead of Integer.parseInt
             *   v.v.vb -- build
             */
            ArrayList<String> tmp1 = new ArrayList<>();
            String tmp1a[] = o1.split("\\.");
            for (int i = 0; i < 3; i++) {
                if (i < tmp1a.length) {
                    tmp1.add(tmp1a[i]);
                } else {
                    tmp1.add("0");
                }
            }
            // Missing parts become "0", and parts after the third are ignored. The third part is
            // split at "b" into line and build. Example: "1.0.8b25" becomes "  1.  0.  8. 25".
            String tmp1b[] = tmp1.get(2).split("b"); // to be able to sort the version like a charm, the lines will be sorted to choose the highest line (1.0.8 is higher than 1.0.7) and then builds (1.0.8b750 > 1.0.8b25)!
            if (tmp1b.length < 2) {
                tmp1.set(2, tmp1b[0]);
                // A version without a build gets build "255". So "1.0.8" sorts above "1.0.8b25"
                // but below "1.0.8b750". Parts longer than three characters are compared as text.
                tmp1.add("255");
            } else {
                tmp1.set(2, tmp1b[0]);
                tmp1.add(tmp1b[1]);
            }
            String updatedVers1 = String.format("%3s.%3s.%3s.%3s", tmp1.get(0), tmp1.get(1), tmp1.get(2), tmp1.get(3));

            ArrayList<String> tmp2 = new ArrayList<>();
            String tmp2a[] = o2.split("\\.");
            for (int i = 0; i < 3; i++) {
                if (i < tmp2a.length) {
                    tmp2.add(tmp2a[i]);
                } else {
                    tmp2.add("0");
                }
            }
            String tmp2b[] = tmp2.get(2).split("b");
            if (tmp2b.length < 2) {
                tmp2.set(2, tmp2b[0]);
                tmp2.add("255");    // See tmp1 explanation
            } else {
                tmp2.set(2, tmp2b[0]);
                tmp2.add(tmp2b[1]);
            }
            String updatedVers2 = String.format("%3s.%3s.%3s.%3s", tmp2.get(0), tmp2.get(1), tmp2.get(2), tmp2.get(3));

            return updatedVers1.compareTo(updatedVers2);
        }
    }

    class SerialNumberStringComparator implements Comparator<String> {

        @Override
        public int compare(String o1, String o2) {
            /* Comparing Serial Number */
            String updatedSN1 = String.format("%10s", o1);
            String updatedSN2 = String.format("%10s", o2);

            return updatedSN1.compareTo(updatedSN2);
        }
    }

}
