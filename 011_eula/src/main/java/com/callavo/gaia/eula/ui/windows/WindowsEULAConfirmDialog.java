package com.callavo.gaia.eula.ui.windows;

import com.callavo.gaia.eula.ui.AbstractEULAConfirmDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public final class WindowsEULAConfirmDialog extends AbstractEULAConfirmDialog {
    
    private static final long serialVersionUID = -8826549698918259953L;
    
    private static final Border CONTENT_PANEL_BORDER = new EmptyBorder(10, 12, 10, 12);
    private static final int VERTICAL_GAP = 20;
    private static final int BUTTON_HORIZONTAL_GAP = 8;
    
    private transient JPanel contentPanel;
    
    /**
     * Instantiates a new windows eula confirm dialog.
     *
     * @param parent the parent
     */
    public WindowsEULAConfirmDialog(JDialog parent) {
        super(parent);

        initComponents();

        layoutComponents();

        setContentPane(contentPanel);

        getRootPane().setDefaultButton(getOKButton());
    }
    
    private void initComponents() {
        contentPanel = new JPanel(new BorderLayout(0, VERTICAL_GAP));
        contentPanel.setBorder(CONTENT_PANEL_BORDER);
        contentPanel.setBackground(Color.white);
    }
    
    private void layoutComponents() {
        contentPanel.add(getMessageLabel(), BorderLayout.CENTER);
        contentPanel.add(makeButtonsPanel(), BorderLayout.SOUTH);
    }

    private JPanel makeButtonsPanel() {
        JPanel buttonsPanel = new JPanel(new BorderLayout());
        buttonsPanel.setOpaque(false);

        JPanel eastPanel = new JPanel(new GridLayout(1, 2, BUTTON_HORIZONTAL_GAP, 0));
        eastPanel.setOpaque(false);

        eastPanel.add(getOKButton());
        eastPanel.add(getCancelButton());

        buttonsPanel.add(eastPanel, BorderLayout.EAST);

        return buttonsPanel;
    }
}
