/*
 * Shows a centred notes icon for any row whose model has a non-null notes value. Rows with null
 * data or null notes render as a blank panel in the row background.
 */
package com.callavo.gaia.view.text.renderes;

import com.callavo.gaia.view.text.datamodel.TextViewDataModel;
import com.callavo.gaia.view.text.resources.TextViewResourcesManager;

import java.awt.BorderLayout;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Notes render component.
 *
 */
public class NotesCellRenderer extends AbstractPropertyGridCellRenderer {

	private static final long serialVersionUID = -5586951016289089652L;

	private final transient JLabel label;

	public NotesCellRenderer() {
		// The image is loaded once per renderer instance and reused for all rows.
		BufferedImage image = TextViewResourcesManager.getImage("branch-icon-note.png");
		label = new JLabel(new ImageIcon(image));
		setLayout(new BorderLayout());
		add(label, BorderLayout.CENTER);
	}

	@Override
	public final void paintCell(TextViewDataModel data) {
		if (data == null) {
			label.setVisible(false);
			return;
		}
		// Only null hides the icon; there is no emptiness test here, so any non-null notes value
		// shows it.
		if (data.getNotes() != null) {
			label.setVisible(true);
		} else {
			label.setVisible(false);
		}
	}
}
