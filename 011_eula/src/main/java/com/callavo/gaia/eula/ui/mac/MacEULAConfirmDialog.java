package com.callavo.gaia.eula.ui.mac;

import com.callavo.gaia.eula.ui.AbstractEULAConfirmDialog;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Confirmation dialog in Mac layout: the message fills the centre, with Cancel then OK
 * right-aligned beneath it, 20 px apart.
 */
public final class MacEULAConfirmDialog extends AbstractEULAConfirmDialog {

    private static final long serialVersionUID = -8327324298112664167L;

    private static final Border CONTENT_PANEL_BORDER = new EmptyBorder(10, 12, 10, 12);
    private static final int VERTICAL_GAP = 20;
    private static final int BUTTON_HORIZONTAL_GAP = 2;

    private transient JPanel contentPanel;

    public MacEULAConfirmDialog(JDialog parent) {
        super(parent);

        initComponents();
        layoutComponents();

        setContentPane(contentPanel);
        // OK is the default button, so pressing Return confirms.
        getRootPane().setDefaultButton(getOKButton());
    }

    private void initComponents() {
        contentPanel = new JPanel(new BorderLayout(0, VERTICAL_GAP));

        contentPanel.setBorder(CONTENT_PANEL_BORDER);
    }

    private void layoutComponents() {
        contentPanel.add(getMessageLabel(), BorderLayout.CENTER);
        contentPanel.add(makeButtonsPanel(), BorderLayout.SOUTH);
    }

    /**
     * A one-row GridLayout gives both buttons the width of the wider one. The BorderLayout EAST
     * slot keeps the pair right-aligned at that width instead of stretching it.
     */
    private JPanel makeButtonsPanel() {
        JPanel buttonsPanel = new JPanel(new BorderLayout());

        JPanel eastPanel = new JPanel(new GridLayout(1, 2, BUTTON_HORIZONTAL_GAP, 0));
        eastPanel.add(getCancelButton());
        eastPanel.add(getOKButton());

        buttonsPanel.add(eastPanel, BorderLayout.EAST);

        return buttonsPanel;
	}
}
