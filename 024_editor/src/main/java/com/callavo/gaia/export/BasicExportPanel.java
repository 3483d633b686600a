package com.callavo.gaia.export;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * The panel of a licensed exporter in the export dialog: a text telling what the exporter writes.
 */
public class BasicExportPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** @param opaque whether the panel paints its own background */
	public BasicExportPanel(String text, boolean opaque) {
		super(new BorderLayout());
		JTextArea area = new JTextArea(text);
		area.setEditable(false);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setOpaque(false);
		add(area, BorderLayout.CENTER);
		setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		setOpaque(opaque);
	}
}
