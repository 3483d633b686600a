/*
 * Shows a centred task icon for rows whose model holds a non-null task, and a blank panel
 * otherwise. The label's visibility is reset on every call because one instance paints all rows.
 */
package com.callavo.gaia.view.text.renderes;

import com.callavo.gaia.view.text.datamodel.TextViewDataModel;
import com.callavo.gaia.view.text.resources.TextViewResourcesManager;

import java.awt.BorderLayout;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Task render component.
 *
 */
public class TaskCellRenderer extends AbstractPropertyGridCellRenderer {

	private static final long serialVersionUID = -5586951016289089652L;

	private final transient JLabel label;

	public TaskCellRenderer() {
		// The image is loaded once and shared by every row this renderer paints.
		BufferedImage image = TextViewResourcesManager.getImage("task_24.png");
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
		if (data.getTask() != null) {
			label.setVisible(true);
		} else {
			label.setVisible(false);
		}
	}
}
