/*
 * Builds the Windows language chooser dialog at a fixed 600 by 500 size, titled with the localized
 * set-language text and filled directly with a WindowsLanguageChooserPanel.
 */
package com.callavo.gaia.gaiaapplicationtext.ui.windows;

import com.callavo.gaia.gaiaapplicationtext.resources.Messages;
import com.callavo.gaia.gaiaapplicationtext.ui.AbstractMessageDialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.List;

public class WindowsMessageDialog extends AbstractMessageDialog {

	private static final long serialVersionUID = 8058411239869468769L;

    protected static final Dimension SIZE = new Dimension(600, 500);
    
    public WindowsMessageDialog(Frame windowsParent, List<String> supportedLocales, String defaultLocale) {
        super(windowsParent, Messages.getLocalizedText("com.callavo.i18n.common.setLanguage"), false, true, Dialog.ModalityType.DOCUMENT_MODAL);

        setPreferredSize(SIZE);
        setMinimumSize(SIZE);
        setMaximumSize(SIZE);
        
        // buttonLabel holds the localized select text, which the caller passes to
        // addConfirmActionListener to wire the confirm action.
        buttonLabel = Messages.getLocalizedText("com.callavo.i18n.common.select");
        panel = new WindowsLanguageChooserPanel(supportedLocales, defaultLocale);
        
        setContent(panel);
    }
}
