package com.callavo.gaia.eula.ui.mac;

import com.callavo.gaia.eula.impl.EULAImpl;
import com.callavo.gaia.eula.ui.AbstractEULAConfirmDialog;
import com.callavo.gaia.eula.ui.AbstractEULADialog;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Mac style dialog.
 */
public final class MacEULADialog extends AbstractEULADialog {

    private static final long serialVersionUID = -7934985683465301905L;

    private static final Border CONTENT_PANEL_BORDER = new EmptyBorder(10, 10, 10, 10);
    private static final int VERTICAL_GAP = 14;
    private static final int BUTTON_HORIZONTAL_GAP = 2;
    private transient JPanel contentPanel;
    private transient AbstractEULAConfirmDialog confirmDialog;

    public MacEULADialog(JFrame parentFrame, EULAImpl eula) {
        super(parentFrame, eula);
        initComponents();
        layoutComponents();
        setContentPane(contentPanel);
        // Decline, not Agree, is the default button, so pressing Return never accepts the license.
        getRootPane().setDefaultButton(getDeclineButton());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected AbstractEULAConfirmDialog getConfirmDialog() {
    	return confirmDialog;
    }

    /**
     * The confirm dialog is created here with this dialog as parent, so getConfirmDialog returns
     * it only after this method has run.
     */
    private void initComponents() {
    	confirmDialog = new MacEULAConfirmDialog(this);
        contentPanel = new JPanel(new BorderLayout(0, VERTICAL_GAP));
        contentPanel.setBorder(CONTENT_PANEL_BORDER);

        // Pick the button with the widest preferred size among Save, Copy, Agree and Decline. Its
        // whole preferred size, height included, is then copied to all four so they render the
        // same size.
        JButton maxWidthButton = getSaveButton();

        if (getCopyButton().getPreferredSize().width > maxWidthButton.getPreferredSize().width) {
            maxWidthButton = getCopyButton();
        }
        if (getAgreeButton().getPreferredSize().width > maxWidthButton.getPreferredSize().width) {
            maxWidthButton = getAgreeButton();
        }
        if (getDeclineButton().getPreferredSize().width > maxWidthButton.getPreferredSize().width) {
            maxWidthButton = getDeclineButton();
        }

        getSaveButton().setPreferredSize(maxWidthButton.getPreferredSize());
        getCopyButton().setPreferredSize(maxWidthButton.getPreferredSize());
        getAgreeButton().setPreferredSize(maxWidthButton.getPreferredSize());
        getDeclineButton().setPreferredSize(maxWidthButton.getPreferredSize());
    }

    private void layoutComponents() {
        contentPanel.add(new JScrollPane(getLicenseBrowser()), BorderLayout.CENTER);
        contentPanel.add(makeButtonsPanel(), BorderLayout.SOUTH);
    }

    /**
     * Save and Copy sit at the left, and the glue pushes Agree and Decline to the right edge.
     * Struts put 2 px between the buttons of each pair.
     */
    private JPanel makeButtonsPanel() {
        JPanel buttonsPanel = new JPanel();
        
        buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.X_AXIS));
        
        buttonsPanel.add(getSaveButton());
        buttonsPanel.add(Box.createHorizontalStrut(BUTTON_HORIZONTAL_GAP));
        buttonsPanel.add(getCopyButton());
        buttonsPanel.add(Box.createHorizontalGlue());
        buttonsPanel.add(getAgreeButton());
        buttonsPanel.add(Box.createHorizontalStrut(BUTTON_HORIZONTAL_GAP));
        buttonsPanel.add(getDeclineButton());

        return buttonsPanel;
    }
}
