/*
 * Shows a title and three grouped radio buttons (automatic, portrait and landscape) and converts
 * between the selection and an int orientation. The buttons are created while the system look and
 * feel is temporarily installed in UIManager, and the previous one is restored afterwards.
 * getOrientation yields PageFormat.LANDSCAPE, PageFormat.PORTRAIT or 2 for automatic, and
 * setOrientation accepts the same values. No listeners are offered, so callers read the choice
 * when they need it.
 */
package com.callavo.gaia.printing.ui.components;

import com.callavo.apollo.ui.core.factory.CoreUIFactory;
import com.callavo.apollo.ui.core.win.font.ApplicationFont;
import com.callavo.gaia.printing.ui.i18n.PrintingUII18N;

import java.awt.Color;
import java.awt.Font;
import java.awt.print.PageFormat;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

public class OrientationPane extends JPanel {
    private static final int SECTION_TITLE_LABEL_FONT_STYLE = Font.PLAIN;
    private static final float SECTION_TITLE_LABEL_FONT_SIZE = 14f;
    private static final Color SECTION_TITLE_LABEL_COLOUR = Color.decode("#484852");

    private static final long serialVersionUID = 6836358047449634911L;
    /**
     * Created in initView. No button is selected until setOrientation is called, so a new pane
     * reports 2.
     */
    private transient JRadioButton automaticRadio;
    private transient JRadioButton portraitRadio;
    private transient JRadioButton landscapeRadio;

    public OrientationPane() {
        super();
        initView();
    }

    private void initView() {
        setOpaque(false);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        final JLabel label = new JLabel(PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.winlinux.pager.orientation"));
        label.setForeground(SECTION_TITLE_LABEL_COLOUR);
        label.setFont(ApplicationFont.getRegularFont(SECTION_TITLE_LABEL_FONT_STYLE, SECTION_TITLE_LABEL_FONT_SIZE));
        add(label);
        final ButtonGroup buttonGroup = new ButtonGroup();

        // create the radio buttons under the system look and feel
        final LookAndFeel previousLF = UIManager.getLookAndFeel();
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            // eat exception because this is not important
        }
        automaticRadio = CoreUIFactory.createRadioButton(PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.winlinux.pager.Orientation.automatic"));
        portraitRadio = CoreUIFactory.createRadioButton(PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.winlinux.pager.Orientation.portrait"));
        landscapeRadio = CoreUIFactory.createRadioButton(PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.winlinux.pager.Orientation.landscapet"));
        try {
            UIManager.setLookAndFeel(previousLF);  // restore LAF
        } catch (Exception e) {
            // eat exception because this is not important
        }
        automaticRadio.setOpaque(false);
        add(automaticRadio);
        buttonGroup.add(automaticRadio);

        portraitRadio.setOpaque(false);
        add(portraitRadio);
        buttonGroup.add(portraitRadio);

        landscapeRadio.setOpaque(false);
        add(landscapeRadio);
        buttonGroup.add(landscapeRadio);
    }

    public final int getOrientation() {
        int orientation;
        if (landscapeRadio.isSelected()) {
            orientation = PageFormat.LANDSCAPE;
        } else if (portraitRadio.isSelected()) {
            orientation = PageFormat.PORTRAIT;
        } else {
            // Reached both when automatic is selected and when nothing has been selected yet.
            orientation = 2; // automatic
        }
        return orientation;
    }

    public final void setOrientation(final int orientation) {
        // Any value other than PORTRAIT and LANDSCAPE selects automatic, so once a button is
        // selected, setOrientation(getOrientation()) leaves the choice unchanged.
        if (orientation == PageFormat.PORTRAIT) {
            portraitRadio.setSelected(true);
        } else if (orientation == PageFormat.LANDSCAPE) {
            landscapeRadio.setSelected(true);
        } else {
            automaticRadio.setSelected(true);
        }
    }
}
