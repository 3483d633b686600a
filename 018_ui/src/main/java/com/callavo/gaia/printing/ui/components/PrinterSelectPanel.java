/*
 * Shows a printer chooser with a status line and keeps the shared print attributes pointing at the
 * chosen printer. The constructor reads the printer names from the PrintingService once. It builds
 * the view with the system default printer preselected, attaches a selection listener, and then
 * calls changePrinter itself. That explicit call is needed because the preselection happens before
 * the listener exists. Without it the status label would stay blank and the print attributes would
 * not receive the initial printer. Every later selection reaches changePrinter through the
 * listener.
 */
package com.callavo.gaia.printing.ui.components;

import com.callavo.apollo.ui.core.factory.CoreUIFactory;
import com.callavo.apollo.ui.core.win.font.ApplicationFont;
import com.callavo.gaia.printing.service.PrintingService;
import com.callavo.gaia.printing.ui.i18n.PrintingUII18N;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.print.PrintService;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PrinterSelectPanel extends JPanel {

    private static final long      serialVersionUID                     = -6196665270184295917L;
    private static final int       SECTION_TITLE_LABEL_FONT_STYLE       = Font.PLAIN;
    private static final float     SECTION_TITLE_LABEL_FONT_SIZE        = 14f;
    private static final Color     SECTION_TITLE_LABEL_COLOUR           = Color.decode("#484852");
    private static final Dimension VERTICAL_RIGID_AREA_SPACING          = new Dimension(0, 4);
    /**
     * Filled by changePrinter with the status text from the PrintingService. It keeps its previous
     * text whenever the lookup by name finds no service.
     */
    private final transient JLabel printerStatusJLabel                  = new JLabel("", JLabel.LEFT);

    /**
     * Read once in the constructor, so printers added or removed later are not listed until a new
     * panel is built.
     */
    private final List<String>     printerNames;
    private transient JComboBox    printerComboBox;
    private final PrintingService  printingService;

    public PrinterSelectPanel(PrintingService service) {
        printingService = service;
        printerNames = service.getAllPrintServicesNameList();

        // Order matters: initView creates printerComboBox, and both the listener registration and
        // changePrinter dereference it.
        initView();
        addPrinterSelectChangeListener();
        changePrinter();
    }

    private void initView() {
        setOpaque(false);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setDoubleBuffered(false);

        final JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), false);
        titlePanel.setOpaque(false);

        final JLabel titleLabel = new JLabel(
                PrintingUII18N.getLocalizedText(PrintingUII18N.COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PRINTER));
        titleLabel.setForeground(SECTION_TITLE_LABEL_COLOUR);
        titleLabel.setFont(ApplicationFont.getRegularFont(SECTION_TITLE_LABEL_FONT_STYLE, SECTION_TITLE_LABEL_FONT_SIZE));

        titlePanel.add(titleLabel);
        add(titlePanel);
        add(Box.createRigidArea(VERTICAL_RIGID_AREA_SPACING));

        final JPanel contentPanel = new JPanel(new BorderLayout(), false);
        contentPanel.setOpaque(false);

        final String[] array = new String[printerNames.size()];
        printerNames.toArray(array);
        // With an empty name list the combo box has no selection (index -1) and changePrinter
        // returns early. With names, Swing selects the first one unless the default-printer loop
        // below picks another.
        printerComboBox = new JComboBox<>(array);
        printerComboBox.setOpaque(false);
        printerComboBox.setUI(CoreUIFactory.getComboBoxUI());
        final Dimension preferred = printerComboBox.getPreferredSize();
        // Width is fixed at 200 for preferred and maximum and 150 for minimum. The height comes
        // from the UI delegate set just above, so it matches that combo box look.
        printerComboBox.setPreferredSize(new Dimension(200, preferred.height));
        printerComboBox.setMinimumSize(new Dimension(150, preferred.height));
        printerComboBox.setMaximumSize(new Dimension(200, preferred.height));

        final JPanel namePanel = new JPanel(new BorderLayout());
        namePanel.setOpaque(false);
        namePanel.add(new JLabel(PrintingUII18N.getLocalizedText(PrintingUII18N.COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PRINTER_NAME),
                JLabel.LEFT), BorderLayout.WEST);
        namePanel.add(printerComboBox);

        // Preselect the system default printer if it is in the list.
        if (printingService.getDefaultPrintService() != null) {
            final String defaultName = printingService.getDefaultPrintService().getName();
            // Names are compared exactly with equals. If the default printer is not in the list,
            // the first entry stays selected.
            for (final String name : printerNames) {
                if (defaultName.equals(name)) {
                    printerComboBox.setSelectedItem(name);
                }
            }
        }
        contentPanel.add(namePanel, BorderLayout.NORTH);

        final JPanel statusPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 1, 0));
        statusPanel.setOpaque(false);
        statusPanel.add(new JLabel(PrintingUII18N.getLocalizedText(PrintingUII18N.COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PRINTER_STATUS),
                JLabel.LEFT));
        statusPanel.add(printerStatusJLabel);
        contentPanel.add(statusPanel, BorderLayout.SOUTH);

        add(contentPanel);
    }

    private void changePrinter() {
        final int selectedIdx = printerComboBox.getSelectedIndex();
        if (selectedIdx == -1) {
            return;
        }
        // The selected name is turned back into a PrintService by the service. On this path the
        // index is not -1, so the item is non-null and String.valueOf yields its name.
        final PrintService printService = printingService.getPrintService(String.valueOf(printerComboBox.getSelectedItem()));
        if (printService != null) {
            final String printStatus = printingService.getPrinterServiceStatus(printService);
            printerStatusJLabel.setText(printStatus);
            // Writes the printer into the print attributes object returned by the PrintingService,
            // so code reading those attributes sees the change. Nothing is written when the lookup
            // returns null.
            printingService.getPrintAttributes().setPrintService(printService);
        }
    }

    private void addPrinterSelectChangeListener() {
        final ItemListener printerSelectChanageListener = new ItemListener() {
            public void itemStateChanged(final ItemEvent e) {
                // A selection change fires a DESELECTED event for the old item and a SELECTED
                // event for the new one. Filtering on SELECTED keeps changePrinter to one call per
                // change.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    changePrinter();
                }
            }
        };

        printerComboBox.addItemListener(printerSelectChanageListener);
    }

    public final String getSelectedPrinterName() {
        final String printerName;
        // Yields null when nothing is selected, since instanceof is false for null, and also when
        // the item is not a String.
        if (printerComboBox.getSelectedItem() instanceof String) {
            printerName = (String) printerComboBox.getSelectedItem();
        } else {
            printerName = null;
        }
        return printerName;
    }
}
