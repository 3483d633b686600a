/*
 * A combo box whose items are 12-point plain Fonts, one for each family on the local graphics
 * environment, shown by family name. The constructor selects the item whose family matches the
 * given font; if none matches, the combo box's default selection, the first item, is kept. Each
 * later selection runs the command set with setCommand, and any exception it throws is logged
 * rather than passed on.
 */
package com.callavo.apollo.elements;

import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.concurrent.Callable;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

import org.apache.log4j.Logger;

/**
 * A list of the font families on this machine, each item a {@link Font}; choosing one runs the
 * command.
 */
public class FontNameChooser extends JComboBox<Font> {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setCommand is called; while it is null, selections run nothing.
     */
    private transient Callable<Void> command;

    /**
     * @param selected the font shown first, or null for the first family
     */
    public FontNameChooser(Font selected) {
        for (String family : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()) {
            Font font = new Font(family, Font.PLAIN, 12);
            addItem(font);
            // Matches on family name only, so the given font's style and size do not matter.
            if (selected != null && family.equals(selected.getFamily())) {
                setSelectedItem(font);
            }
        }
        setRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                // Shows the family name instead of the Font's toString; values that are not Fonts
                // pass through unchanged.
                return super.getListCellRendererComponent(list, value instanceof Font ? ((Font) value).getFamily() : value,
                        index, isSelected, cellHasFocus);
            }
        });
        // Added after the initial selection, so choosing the starting font does not run the
        // command.
        addActionListener(e -> {
            if (command != null) {
                try {
                    command.call();
                } catch (Exception ex) {
                    Logger.getLogger(FontNameChooser.class).warn("font command failed", ex);
                }
            }
        });
    }

    public void setCommand(Callable<Void> commandIn) {
        command = commandIn;
    }
}
