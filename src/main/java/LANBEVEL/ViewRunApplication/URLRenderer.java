/*
 * Draws a cell value as blue, underlined text by wrapping it in HTML, adds padding, and sets the
 * background itself: the selection color when selected, light grey in column 0 and white
 * elsewhere.
 */
package LANBEVEL.ViewRunApplication;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class URLRenderer extends DefaultTableCellRenderer {
            @Override
            public void setValue(Object value) {
                // A null value shows as empty text, not as the word null.
                setText((value == null) ? "" : "<html><u>" + value + "</u></html>");
            }

            @Override
            public Component getTableCellRendererComponent(JTable table,
                    Object value,
                    boolean isSelected, boolean hasFocus, int row, int column) {
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                this.setForeground(Color.blue);

                this.setBorder(BorderFactory.createEmptyBorder(15, 5, 15, 5)); // Padding around the cell text

                // When the cell has focus, the background stays as the superclass set it.
                if (!hasFocus) {
                    if (isSelected) {
                        this.setBackground(table.getSelectionBackground());
                    } else {
                        if (column == 0) {
                            // HoverTable's prepareRenderer looks for this exact grey to keep it on
                            // rows the mouse is not over.
                            this.setBackground(new Color(250, 250, 250));
                        }  
                        else{
                            this.setBackground(new Color(255, 255, 255));
                        }
                        
                    }
                }
                return this;
            }

        }
