package com.callavo.gaia.eula.ui.windows;

import com.callavo.gaia.eula.impl.EULAImpl;
import com.callavo.gaia.eula.ui.AbstractEULAConfirmDialog;
import com.callavo.gaia.eula.ui.AbstractEULADialog;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

public final class WindowsEULADialog extends AbstractEULADialog {
    
    private static final long serialVersionUID = 5431751032553426725L;

    private static final transient Logger LOGGER = Logger.getLogger(WindowsEULADialog.class);
    
    private static final Border CONTENT_PANEL_BORDER = new EmptyBorder(10, 12, 10, 12);
    private static final int VERTICAL_GAP = 14;
    private static final int BUTTON_HORIZONTAL_GAP = 8;
    
    private transient JPanel contentPanel;
    
    private transient AbstractEULAConfirmDialog confirmDialog;


    /**
     * Instantiates a new windows eula dialog.
     *
     * @param parentFrame the parent frame
     * @param eula the eula
     */
    public WindowsEULADialog(JFrame parentFrame, EULAImpl eula) {
        super(parentFrame, eula);

        LookAndFeel previousLF = UIManager.getLookAndFeel();

        try {

            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

        } catch (Exception ex) {

            LOGGER.warn("could not set system L&F", ex);

        }

        initComponents();

        layoutComponents();

        setContentPane(contentPanel);

        getRootPane().setDefaultButton(getDeclineButton());

        try {

            UIManager.setLookAndFeel(previousLF);

        } catch (UnsupportedLookAndFeelException ex) {

            LOGGER.warn("could not revert L&F", ex);

        }
    }

    @Override
    protected AbstractEULAConfirmDialog getConfirmDialog() {
        return confirmDialog;
    }
    
    private void initComponents() {
        confirmDialog = new WindowsEULAConfirmDialog(this);
        
        contentPanel = new JPanel(new BorderLayout(0, VERTICAL_GAP));
        contentPanel.setBorder(CONTENT_PANEL_BORDER);
        contentPanel.setBackground(Color.white);

        JButton maxWidthButton = getSaveButton();

        if (getAgreeButton().getPreferredSize().width > maxWidthButton.getPreferredSize().width) {
            maxWidthButton = getAgreeButton();
        }

        if (getDeclineButton().getPreferredSize().width > maxWidthButton.getPreferredSize().width) {
            maxWidthButton = getDeclineButton();
        }

        getSaveButton().setPreferredSize(maxWidthButton.getPreferredSize());
        getAgreeButton().setPreferredSize(maxWidthButton.getPreferredSize());
        getDeclineButton().setPreferredSize(maxWidthButton.getPreferredSize());
    }

    private void layoutComponents() {
        contentPanel.add(new JScrollPane(getLicenseBrowser()), BorderLayout.CENTER);
        contentPanel.add(makeButtonsPanel(), BorderLayout.SOUTH);
    }

    private JPanel makeButtonsPanel() {
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setOpaque(false);
        buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.X_AXIS));

        buttonsPanel.add(getSaveButton());
        buttonsPanel.add(Box.createHorizontalGlue());
        buttonsPanel.add(getAgreeButton());
        buttonsPanel.add(Box.createHorizontalStrut(BUTTON_HORIZONTAL_GAP));
        buttonsPanel.add(getDeclineButton());

        return buttonsPanel;
    }
}
