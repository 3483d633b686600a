/*
 * Provides a modal confirmation window, opened over another dialog, whose result is read through
 * getOption after it closes. Subclasses lay out the lazily built OK and Cancel buttons and the
 * message label. Both buttons route back to actionPerformed, which records OK or CANCEL and
 * disposes the window; closing it any other way leaves the result NONE.
 */
package com.callavo.gaia.eula.ui;

import com.callavo.gaia.eula.messages.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

public abstract class AbstractEULAConfirmDialog extends JDialog implements ActionListener
{
    private static final long serialVersionUID = -3807100333983146796L;

    private static final int DEFAULT_WIDTH = 400;

    private transient JButton okButton;
    private transient JButton cancelButton;
    private transient MultilineLabel messageLabel;

    /**
     * Stays NONE when the window is closed from its title bar, because DISPOSE_ON_CLOSE ends the
     * dialog without firing an action event.
     */
    private transient Option option;

    public AbstractEULAConfirmDialog(final JDialog parent)
    {
        // The modal flag makes setVisible(true) block the caller until the dialog is disposed, so
        // getOption can be read as soon as that call returns.
        super(parent, true);
        this.option = Option.NONE;

        this.setTitle(Messages.getLocalizedText("com.callavo.i18n.eula.confirm.title"));
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        this.setResizable(false);
    }

    public final Option getOption()
    {
        return this.option;
    }

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        // Any other action command leaves the option unchanged and the dialog open.
        if (e.getActionCommand().equals("ok"))
        {
            this.option = Option.OK;
            this.dispose();
        }
        else if (e.getActionCommand().equals("cancel"))
        {
            this.option = Option.CANCEL;
            this.dispose();
        }
    }

    protected final JButton getOKButton()
    {
        // Built once, on the first call; the button registers this dialog as its listener, and its
        // action command is the string actionPerformed compares against.
        if (this.okButton == null)
        {
            this.okButton = new JButton(Messages.getLocalizedText("com.callavo.i18n.common.ok"));
            this.okButton.setActionCommand("ok");
            this.okButton.addActionListener(this);
            this.okButton.setName("ok");
        }

        return this.okButton;
    }

    protected final JButton getCancelButton()
    {
        if (this.cancelButton == null)
        {
            this.cancelButton = new JButton(Messages.getLocalizedText("com.callavo.i18n.common.cancel"));
            this.cancelButton.setActionCommand("cancel");
            this.cancelButton.addActionListener(this);
            this.cancelButton.setName("cancel");
        }

        return this.cancelButton;
    }

    protected final MultilineLabel getMessageLabel()
    {
        if (this.messageLabel == null)
        {
            this.messageLabel = new MultilineLabel(Messages.getLocalizedText("com.callavo.i18n.eula.confirm.message"));
            this.messageLabel.setSize(DEFAULT_WIDTH, 1); // any number as the height parameter will do
            this.messageLabel.setName("message");
        }

        return this.messageLabel;
    }
}
