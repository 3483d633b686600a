package com.callavo.gaia.export.unlicensed;

import javax.swing.JComponent;

import com.callavo.chaos.internationalization.I18n;
import com.callavo.gaia.export.BasicExportPanel;

/**
 * The panel every exporter shows in the export dialog when the user's licence state for it is trial: it tells that
 * the export can't run.
 */
public final class TrialExporterPanel {

	private static JComponent instance;

	private TrialExporterPanel() {
	}

	public static synchronized JComponent getInstance(I18n i18n) {
		if (instance == null) {
			instance = new BasicExportPanel(i18n.getLocalizedText("com.callavo.i18n.export.trial"), false);
		}
		return instance;
	}
}
