/*
 * Shows a modal language chooser and returns the locale string the user picked. It builds the Mac
 * dialog when SystemInfo reports any Mac and the Windows dialog otherwise. In both cases the
 * confirm action sets the option to ACCEPT and hides the dialog, which releases the blocking
 * setVisible(true) call so that the option can be read.
 */
package com.callavo.gaia.gaiaapplicationtext.ui.factory;

import com.jidesoft.utils.SystemInfo;
import com.callavo.apollo.ui.core.win.component.ModalOptionDialog.SelectedModalOptionDialogOption;
import com.callavo.gaia.gaiaapplicationtext.ui.AbstractMessageDialog;
import com.callavo.gaia.gaiaapplicationtext.ui.mac.MacMessageDialog;
import com.callavo.gaia.gaiaapplicationtext.ui.windows.WindowsMessageDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * Factory for UI components.
 */
public final class UIFactory {
	
	/**
	 * Private, so the class is only used through its static method.
	 */
	private UIFactory(){
		
	}
	
	public static String showLanguageChooserDialog(List<String> licensedLocales, String defaultLocale){
		final AbstractMessageDialog messageDialog;
		
		if(SystemInfo.isAnyMac()){
			messageDialog = new MacMessageDialog(null, licensedLocales, defaultLocale);
			((MacMessageDialog) messageDialog).getButton().addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					messageDialog.setOption(SelectedModalOptionDialogOption.ACCEPT);
					messageDialog.setVisible(false);
				}
			});
		}else{
			messageDialog = new WindowsMessageDialog(null, licensedLocales, defaultLocale);
			messageDialog.addConfirmActionListener(messageDialog.getButtonLabel(), new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					messageDialog.setOption(SelectedModalOptionDialogOption.ACCEPT);
					messageDialog.setVisible(false);
				}
			});
		}
		
		messageDialog.setAlwaysOnTop(true);
		messageDialog.setModal(true);
		// The option is preset to ACCEPT, so the locale from getResult is returned unless
		// something changes the option before the dialog closes; otherwise defaultLocale is
		// returned.
		messageDialog.setOption(SelectedModalOptionDialogOption.ACCEPT);
		messageDialog.setVisible(true);
		
		if(SelectedModalOptionDialogOption.ACCEPT.equals(messageDialog.getOption())){
			return messageDialog.getResult();
		}
		
		return defaultLocale;
	}
}
