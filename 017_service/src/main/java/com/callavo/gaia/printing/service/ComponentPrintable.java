/*
 * Adapts a Swing component to IPrintable so it is printed at its preferred size. The constructor
 * fixes width and height once from the preferred size. When the component is a JTable, it also
 * adds the height of the table header. paint prints the header first, shifts the graphics down by
 * the header height, then prints the component below it. Afterwards it restores the component's
 * original bounds.
 */
package com.callavo.gaia.printing.service;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

public class ComponentPrintable implements IPrintable {

    private final JComponent component;
    private int height;
    private final int width;
    private JTableHeader header;

    public ComponentPrintable(final JComponent _component) {
        if (_component == null) {
            throw new IllegalArgumentException("param component can not be null");
        }

        component = _component;
        // Both sizes are read once here, so getWidth and getHeight do not follow later changes to
        // the component's preferred size.
        height = component.getPreferredSize().height;
        width = component.getPreferredSize().width;
        // construct header.
        if (component instanceof JTable) {
            header = ((JTable) component).getTableHeader();
            height += header.getPreferredSize().height;
        }
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void paint(final Graphics2D g2) {
        //record old value
        final Rectangle oldBounds = component.getBounds();
        // The component is resized for printing, and the finally block puts the original bounds
        // back even if printing throws.
        try {
            // move to page
            if (header != null) {
                header.setBounds(0, 0, header.getPreferredSize().width, header.getPreferredSize().height);
                header.print(g2);
                //draw border
                g2.setColor(((JTable) component).getGridColor());
                g2.drawRect(0, 0, header.getPreferredSize().width - 1, header.getPreferredSize().height - 1);
                // The outer rectangle spans header plus body, giving the whole printed table a
                // grid-coloured border.
                g2.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
                g2.translate(0, header.getPreferredSize().height);
            }

            // The body gets the total height minus the header, so header and body together fill
            // exactly getHeight().
            component.setBounds(0, 0, getWidth(),
                    header != null ? getHeight() - header.getPreferredSize().height : getHeight());
            component.print(g2);
        } finally {
            // set back old value.
            component.setBounds(oldBounds);
        }
    }
}
