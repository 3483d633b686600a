/*
 * Chooses the dialog when it is constructed: on any Mac it uses the EULADialog from the mac
 * package, and elsewhere it uses the EULADialog from this package. It passes itself in, so the
 * options the dialog reports carry this component. It also forwards getComponent and save to that
 * dialog.
 */
package com.callavo.gaia.eula.ui.v2.windows;

import com.jidesoft.utils.SystemInfo;
import com.callavo.gaia.eula.impl.EULAImpl;
import com.callavo.gaia.eula.ui.v2.AbstractEULAComponent;
import com.callavo.gaia.eula.ui.v2.EULAOptionListener;
import com.callavo.gaia.eula.ui.v2.IEULADialog;

import java.awt.Component;
import java.awt.Frame;

public class EULAComponent extends AbstractEULAComponent {
	private IEULADialog eulaDialog;
	
	public EULAComponent(EULAImpl eulaIn, Frame owner, EULAOptionListener optionListener) {
		
		if(SystemInfo.isAnyMac())
		{
			eulaDialog = new com.callavo.gaia.eula.ui.v2.mac.EULADialog(this, eulaIn, owner, optionListener);
		}
		else
		{
			eulaDialog = new EULADialog(this, eulaIn, owner, optionListener);	
		}
		
	}
	
	@Override
	public Component getComponent() {
		return eulaDialog.getComponent();
	}
	
	@Override
	public void save() {
		eulaDialog.save();
	}
}
