/*
 * Shows a centred audio-notes icon only for rows whose model has a non-empty audio-notes
 * collection. Other rows render as a blank panel in the row background.
 */
package com.callavo.gaia.view.text.renderes;

import com.callavo.gaia.view.text.datamodel.TextViewDataModel;
import com.callavo.gaia.view.text.resources.TextViewResourcesManager;

import java.awt.BorderLayout;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Audio notes render component.
 *
 */
public class AudioNotesCellRenderer extends AbstractPropertyGridCellRenderer {

	private static final long serialVersionUID = -5586951016289089652L;

	private final transient JLabel label;

	public AudioNotesCellRenderer() {
		// The image is loaded once per renderer and shared by every row it paints.
		BufferedImage image = TextViewResourcesManager.getImage("audio_24.png");
		label = new JLabel(new ImageIcon(image));
		setLayout(new BorderLayout());
		add(label, BorderLayout.CENTER);
	}

	@Override
	public final void paintCell(TextViewDataModel data) {
		// Hiding the label here matters because the panel is reused, so it would otherwise keep
		// the icon from the previous row.
		if (data == null) {
			label.setVisible(false);
			return;
		}
		if (data.getAudioNotes() != null && !data.getAudioNotes().isEmpty()) {
			label.setVisible(true);
		} else {
			label.setVisible(false);
		}
	}

}
