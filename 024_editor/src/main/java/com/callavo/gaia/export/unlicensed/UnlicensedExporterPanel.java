package com.callavo.gaia.export.unlicensed;

import javax.swing.JComponent;

import com.callavo.chaos.internationalization.I18n;
import com.callavo.gaia.export.BasicExportPanel;

/**
 * The panel every exporter shows in the export dialog when the user's licence state for it is unlicensed: it tells that
 * the export can't run.
 */
public final class UnlicensedExporterPanel {

	private static JComponent instance;

	private UnlicensedExporterPanel() {
	}

	public static synchronized JComponent getInstance(I18n i18n) {
		if (instance == null) {
			instance = new BasicExportPanel(i18n.getLocalizedText("com.callavo.i18n.export.unlicensed"), false);
		}
		return instance;
	}
}
